/*
 * Event kinds for leaveEvent; BugsnagReporter turns each uppercased name into a BreadcrumbType.
 */
package app.log

enum class EventType {
    Error,
    Log,
    Manual,
    Navigation,
    Process,
    Request,
    State,
    User,
}
