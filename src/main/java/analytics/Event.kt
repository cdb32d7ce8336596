package analytics

/**
 * An event that [Analytics] tracks; every analytics event class implements it.
 */
interface Event
