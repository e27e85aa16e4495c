package app.data

/**
 * Base class for all event
 */
open class Event
