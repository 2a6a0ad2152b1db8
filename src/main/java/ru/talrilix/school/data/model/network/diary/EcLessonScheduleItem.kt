package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @property id Ид сущности.
 * @property ecGroupId Код группы.
 * @property classUnitIds Коды подгрупп.
 * @property teacherId Код учителя.
 * @property date Дата занятия
 * @property beginTime Время начала занятия.
 * @property endTime Время окончания занятия.
 * @property duration Длительность занятия.
 * @property ecActivityId Код учебного плана.
 * @property ecCourseCalendarLessonId Код занятия.
 * @property ecCourseCalendarLessonName Название занятия.
 * @property comment Комментарий.
 * @property ordinal Порядковый номер в расписании.
 * @property roomId Код аудитории.
 * @property buildingId Код здания.
 * @property isTestPlanned Признак запланированной контрольной работы.
 * @property homeworksToGive Список ДЗ на выдачу
 * @property homeworksToVerify Список ДЗ на сдачу
 * @property ecScheduleId Код расписания.
 * @property lessonType Тип занятия.
 */
@JsonClass(generateAdapter = true)
data class EcLessonScheduleItem(

    @Json(name = "id")
    val id: Int?,

    @Json(name = "ec_group_id")
    val ecGroupId: Int?,

    @Json(name = "class_unit_ids")
    val classUnitIds: List<Int>?,

    @Json(name = "teacher_id")
    val teacherId: Int?,

    @Json(name = "date")
    val date: String?,

    @Json(name = "begin_time")
    val beginTime: String?,

    @Json(name = "end_time")
    val endTime: String?,

    @Json(name = "duration")
    val duration: String?,

    @Json(name = "ec_activity_id")
    val ecActivityId: Int?,

    @Json(name = "ec_course_calendar_lesson_id")
    val ecCourseCalendarLessonId: Int?,

    @Json(name = "ec_course_calendar_lesson_name")
    val ecCourseCalendarLessonName: String?,

    @Json(name = "comment")
    val comment: String?,

    @Json(name = "ordinal")
    val ordinal: Int?,

    @Json(name = "room_id")
    val roomId: Int?,

    @Json(name = "building_id")
    val buildingId: Int?,

    @Json(name = "is_test_planned")
    val isTestPlanned: Boolean?,

    @Json(name = "homeworks_to_give")
    val homeworksToGive: List<Int>?,

    @Json(name = "homeworks_to_verify")
    val homeworksToVerify: List<Int>?,

    @Json(name = "ec_schedule_id")
    val ecScheduleId: Int?,

    @Json(name = "lesson_type")
    val lessonType: String?

)
