/*
 * Event subclass with no fields; subscribers learn only from its type.
 */
package app.data

class ResetEvent : Event()
