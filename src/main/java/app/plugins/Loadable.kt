package app.plugins

/**
 * Something that is loaded once with an argument, such as a Context or an Activity.
 */
interface Loadable<T> {
    fun load(arg: T)
}
