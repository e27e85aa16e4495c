/*
 * Event that carries a file name, which may be null.
 */
package app.data

class FileNameEvent(val fileName: String?) : Event()
