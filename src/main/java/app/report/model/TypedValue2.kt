package app.report.model

/**
 * A file chosen for a support ticket: name is its local path, type its MIME type.
 */
class TypedValue2(
    val name: String,
    val type: String
)
