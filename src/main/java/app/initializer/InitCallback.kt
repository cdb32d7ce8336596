/*
 * Empty marker type passed to Initializer.setup; it declares no members.
 */
package app.initializer

interface InitCallback
