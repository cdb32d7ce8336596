/*
 * Exposes a nullable ApplicationInjector, so callers must handle its absence.
 */
package app.di.factory

interface ComponentProvider {
    val component: ApplicationInjector?
}
