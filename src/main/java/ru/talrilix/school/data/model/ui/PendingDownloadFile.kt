/*
 * Pairs a file's display name with a storage path that may be null.
 */
package ru.talrilix.school.data.model.ui

data class PendingDownloadFile(
    val path: String?,
    val name: String
)
