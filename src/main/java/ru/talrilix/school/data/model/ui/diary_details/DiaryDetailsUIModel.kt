/*
 * Gathers what one lesson's detail view shows into one value: where and with whom the lesson is,
 * its theme and comments, homework and classwork lists, and optional grade comments.
 */
package ru.talrilix.school.data.model.ui.diary_details

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.network.lesson.LessonComments
import ru.talrilix.school.data.model.ui.diary.LessonUiModel

/**
 * Homework and classwork hold any Identifiable items and are var, so the lists can be replaced
 * after construction.
 */
data class DiaryDetailsUIModel(
        val roomNumber: String,
        val roomName: String,
        val lessonType: String,
        val orgType: String,
        val building: String,
        val teacher: String,
        val theme: String?,
        val comment: List<LessonComments>?,
        var homeworks: ArrayList<Identifiable>,
        var classworks: ArrayList<Identifiable>,
        val lesson: LessonUiModel,
        val gradesComments: List<MarkCommentUiModel>? = null
)
