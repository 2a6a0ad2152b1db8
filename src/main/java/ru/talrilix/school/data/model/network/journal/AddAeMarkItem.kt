package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.lesson.ControlForm

/**
 * @param aeControlForm контрольная форма
 * @param aeControlFormId Id контрольной формы
 * @param aeGroupId Id группы
 * @param aeLessonId Id занятия
 * @param comment комментарий
 * @param commentForParent комментарий для отправки родителю
 * @param commentForStudent комментарий для отправки студенту
 * @param courseCalendarLessonId Id занятия курса календаря
 * @param createdAt дата создания
 * @param criterionId Id критерии
 * @param criterionName имя критерии
 * @param deletedAt дата удаления
 * @param deletedBy автор удаления
 * @param gradeSystem система суммирования оценок
 * @param gradeSystemId Id системы суммирования оценок
 * @param gradeSystemName имя системы суммирования оценок
 * @param gradeSystemType тип системы суммирования оценок
 * @param id Id
 * @param isApprove Одобрен
 * @param isCriterion Является ли критерием
 * @param isExam Является ли экзаменом
 * @param isPoint Является ли баллом
 * @param name название
 * @param parentId Id родительского элемента
 * @param pointDate дата получения оценки
 * @param schoolId Id школы
 * @param studentProfileId Id профиля ученика
 * @param teacherId Id учителя
 * @param updatedAt дата обновления
 * @param value значение оценки
 * @param weight вес оценки (коэфф.)
 * @see ControlForm
 * **/
@JsonClass(generateAdapter = true)
data class AddAeMarkItem(
    @Json(name = "ae_control_form") val aeControlForm: ControlForm? = null,
    @Json(name = "ae_control_form_id") val aeControlFormId: Int? = null,
    @Json(name = "ae_group_id") val aeGroupId: Int? = null,
    @Json(name = "ae_lesson_id") val aeLessonId: Int? = null,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "comment_for_parent") val commentForParent: String? = null,
    @Json(name = "comment_for_student") val commentForStudent: String? = null,
    @Json(name = "course_calendar_lesson_id") val courseCalendarLessonId: Int? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "criterion_id") val criterionId: Int? = null,
    @Json(name = "criterion_name") val criterionName: Int? = null,
    @Json(name = "deleted_at") val deletedAt: Int? = null,
    @Json(name = "deleted_by") val deletedBy: Int? = null,
    @Json(name = "id") val id: Int? = null,
    @Json(name = "is_criterion") val isCriterion: Boolean? = null,
    @Json(name = "is_point") val isPoint: Boolean? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "parent_id") val parentId: Int? = null,
    @Json(name = "point_date") val pointDate: String? = null,
    @Json(name = "school_id") val schoolId: Int? = null,
    @Json(name = "student_profile_id") val studentProfileId: Int? = null,
    @Json(name = "teacher_id") val teacherId: Int? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "value") val value: Float? = null,
    @Json(name = "weight") val weight: Int? = null,
    @Json(name = "grade_origins") val gradeSystem: List<GradeSystem>? = null,
    @Json(name = "grade_system_id") val gradeSystemId: Int?,
    @Json(name = "grade_system_name") val gradeSystemName: String? = null,
    @Json(name = "grade_system_type") val gradeSystemType: String? = null,
    @Json(name = "is_exam") val isExam: Boolean? = null,
    @Json(name = "is_approve") val isApprove: Boolean? = null
)
