package ru.talrilix.school.data.model.ui.diary

import android.os.Parcelable
import app.lesson.types.LessonType
import app.ui.adapter.Identifiable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * File-private, so this identifier is visible only within LessonUiModel.kt.
 */
private const val ID = "ITEM_LESSON"

/**
 * One lesson of the diary's day list, for every kind of schedule (general, extracurricular,
 * additional education, sport). It is handed to the lesson details, homework history and QR
 * screens as the "lesson" argument, so it is Parcelable.
 *
 * hasHomework / homeworkIds are the ordinary homeworks of the lesson, hasClasswork / classworkIds
 * the classroom jobs; the group fields are those the teacher's journal is opened with.
 */
@Parcelize
data class LessonUiModel(
    override val id: Int,
    val name: String,
    val roomId: Int,
    val placeAddress: String? = null,
    val placeTitle: String? = null,
    val roomName: String = "",
    val roomNumber: String = "",
    val schoolName: String? = null,
    val startTime: Date? = null,
    val endTime: Date? = null,
    val duration: Int = 0,
    val grades: List<GradeUiModel> = emptyList(),
    val hasComment: Boolean = false,
    val lessonType: LessonType,
    val orgType: String? = null,
    val hasClasswork: Boolean = false,
    val hasHomework: Boolean = false,
    val homeworkIds: List<Int>? = null,
    val classworkIds: List<Int>? = null,
    val teacherId: Int,
    val teacherFio: String? = null,
    val subjectId: Int? = null,
    val attestationPeriodsScheduleId: Int? = null,
    val classUnitId: Int? = null,
    val classLevelId: Int? = null,
    val groupId: Int? = null,
    val lessonName: String? = null,
    val replaced: Boolean = false,
    val isNoJournals: Boolean = false,
    val isNoHomeworks: Boolean = false,
    val isMetaGroup: Boolean? = null,
    val subGroupIds: List<Int>? = null,
    val metaGroupClassLevelIds: List<Int>? = null,
    val studentIds: List<Int>? = null,
    val isCanceled: Boolean = false,
    val educationType: EducationType = EducationType.GENERAL,
    val aeGroupId: Int? = null
) : Identifiable, Parcelable
