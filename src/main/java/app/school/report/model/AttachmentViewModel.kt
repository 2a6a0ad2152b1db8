/*
 * Holds one attachment's image Uri as text, and equality compares that value.
 */
package app.school.report.model

data class AttachmentViewModel(val imageUri: String?)
