/*
 * Student id and name, made Parcelable by @Parcelize so it can be passed in Android bundles.
 */
package ru.talrilix.school.data.model.ui.journal

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JournalStudentShortUIModel(
    val id: Int,
    val name: String,
) : Parcelable
