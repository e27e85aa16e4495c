package app.chat.files

/**
 * Document types that pair a file extension with a user-facing label, and some extensions share a
 * label.
 */
enum class FileType(val extension: String, val displayValue: String) {
    PDF("pdf", "PDF"),
    DOC("doc", "Document"),
    DOCX("docx", "Document"),
    PPT("ppt", "Presentation"),
    PPTX("pptx", "Presentation"),
    XLS("xls", "Excel Sheet"),
    XLSX("xlsx", "Excel Sheet")
}
