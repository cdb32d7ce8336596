package app.di.factory

/** Holds the application component that an activity's component was built from. */
class ComponentHolder(val component: ApplicationInjector)
