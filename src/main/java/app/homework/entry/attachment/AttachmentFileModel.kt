/*
 * One attachment row: its type and the text shown beside it.
 */
package app.homework.entry.attachment

data class AttachmentFileModel(val type: AttachmentType, val name: String)
