/*
 * Event subclass with no data; subscribers learn only from its type.
 */
package app.data

class EmptyEvent : Event()
