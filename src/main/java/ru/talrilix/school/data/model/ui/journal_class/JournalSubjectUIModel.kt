package ru.talrilix.school.data.model.ui.journal_class

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.diary.EducationType

/**
 * Label for log messages in this file.
 */
private const val TAG = "JOURNAL_SUBJECT"

/**
 * A subject in the teacher's journal list; tapping it shows or hides its groups (isShow).
 */
data class JournalSubjectUIModel(
    override val id: Int,
    val name: String,
    val groups: List<JournalGroupUIModel>,
    val educationType: EducationType,
    var isShow: Boolean = false
) : Identifiable
