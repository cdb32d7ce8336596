package app.log.component

/**
 * The error-reporting part of the app's object graph, held by [app.log.Analytics.component].
 */
interface ErrorReportingComponent
