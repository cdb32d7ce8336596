/*
 * Empty marker interface with no members.
 */
package app.plugins

interface Marker
