/*
 * Describes one lesson date in the journal, linking the lesson, schedule item and group ids with
 * that lesson's homework, class work, comments and theme.
 */
package ru.talrilix.school.data.model.ui.journal

import java.time.LocalDate
import java.util.Date

import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.journal.LessonComment

/**
 * Only date, lessonId, lessonScheduleItemId and groupId are required; the work and comment lists
 * default to empty, and lastDatePeriod takes the current date at construction.
 */
data class JournalDateUiModel(
    var date: Date,
    val lessonId: Int,
    val lessonScheduleItemId: Int,
    var subjectId: Int? = null,
    val homeWorkIds: List<Int>? = null,
    var homeWork: List<Homework> = listOf(),
    var classWork: List<Homework> = listOf(),
    var ecHomeWork: List<EcHomework> = listOf(),
    var aeHomeWork: List<AeHomework> = listOf(),
    var comments: List<LessonComment> = listOf(),
    var lessonTheme: String? = null,
    val groupId: Int,
    var lastDatePeriod: LocalDate = LocalDate.now(),
)
