/*
 * Holds one scheduled lesson as Gson reads it from snake_case JSON keys, and turns its raw integer
 * lists for date and time into threeten values and formatted strings. The date list is read as
 * year, month, day and the time list as hour, minute. When a list is missing or too short, the
 * getters fall back to the current moment instead. Teacher and room fields sit outside the
 * constructor, so they are set after parsing. Ordering follows the combined date-time, while
 * equality and hashing use only id.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep
import app.lesson.modal.DateFormats
import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import ru.talrilix.school.library.homework.core.model.HomeworkJobDTO
import java.io.Serializable
import java.util.Locale

@Keep
data class ScheduleItemDTO(
    @SerializedName("id") val id: Long = -1,
    @SerializedName("day_number") val dayNumber: Int? = null,
    @SerializedName("lesson_number") val lessonNumber: Int? = null,
    @SerializedName("study_ordinal") val studyOrdinal: Int? = null,
    @SerializedName("group_id") val groupId: Int? = null,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("subject_id") val subjectId: Int? = null,
    @SerializedName("subject_name") val subjectName: String? = null,
    @SerializedName("class_unit_id") val classUnitId: Int? = null,
    @SerializedName("schedule_id") val scheduleId: Int? = null,
    @SerializedName("teacher_id") val teacherId: Int? = null,
    @SerializedName("room_id") val roomId: Int? = null,
    @SerializedName("room_name") val roomName: String? = null,
    @SerializedName("ordinal") val ordinal: Int? = null,
    @SerializedName("building_id") val buildingId: Int? = null,
    @SerializedName("bell_day_timetable_id") val bellDayTimetableId: Int? = null,
    @SerializedName("bell_timetable_id") val bellTimetableId: Int? = null,
    @SerializedName("bell_id") val bellId: Int? = null,
    @SerializedName("date") val date: List<Int>? = null,
    @SerializedName("time") val time: List<Int>? = null,
    @SerializedName("calendar_lesson_id") val calendarLessonId: Int? = null,
    @SerializedName("lesson_id") val lessonId: Int? = null,
    @SerializedName("lesson_name") val lessonName: String? = null,
    @SerializedName("topic_id") val topicId: Int? = null,
    @SerializedName("topic_name") val topicName: String? = null,
    @SerializedName("module_id") val moduleId: Int? = null,
    @SerializedName("module_name") val moduleName: String? = null,
    @SerializedName("lesson_plan_id") val lessonPlanId: Int? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("calendar_plan_id") val calendarPlanId: Int? = null,
    @SerializedName("periods_schedule_id") val periodsScheduleId: Int? = null,
    @SerializedName("homeworks_to_give") var homeworksToGive: List<HomeworkJobDTO>? = null,
    @SerializedName("homeworks_to_verify") val homeworksToVerify: List<HomeworkJobDTO>? = null,
    @SerializedName("controllable_items") val controllableItems: Any? = null,
    @SerializedName("current") val current: Boolean? = null,
    @SerializedName("replaced") val replaced: Boolean? = null,
    @SerializedName("is_transferred") val isTransferred: Boolean? = null,
    @SerializedName("transferring_id") val transferringId: Any? = null,
    @SerializedName("transferred_to_date") val transferredToDate: Any? = null,
    @SerializedName("transferred_from_date") val transferredFromDate: Any? = null,
    @SerializedName("is_home_based") val isHomeBased: Boolean? = null,
    @SerializedName("home_base_period_id") val homeBasePeriodId: Any? = null,
    @SerializedName("comment") var comment: String? = null,
    @SerializedName("lesson_type") val lessonType: String? = null
) : Comparable<ScheduleItemDTO>, Serializable {

    // Only the first three elements are used and any extra ones are ignored; a null or short list
    // yields today. LocalDate.of throws on out-of-range parts such as month 13.
    val dateFormatDate: LocalDate
        get() {
            val date = date ?: emptyList()
            return if (date.size < 3) {
                LocalDate.now()
            } else {
                LocalDate.of(date[0], date[1], date[2])
            }
        }

    // For example, [9, 30] gives 09:30, and a third element such as seconds is dropped. A null
    // list or one with a single element yields the current time.
    val dateFormatTime: LocalTime
        get() {
            val time = time ?: emptyList()
            return if (time.size < 2)
                LocalTime.now()
            else
                LocalTime.of(time[0], time[1])
        }

    // This and the next two strings inherit the "now" fallback, so an item with no date still
    // prints today's date rather than failing.
    val dottedFormatDate: String
        get() = dateFormatDate.format(DateFormats.dottedDateFormat)

    val dottedShortFormatDate: String
        get() = dateFormatDate.format(DateFormats.dayMonthFormat)

    val dottedFormatTime: String
        get() = DateFormats.timeFormat.format(dateFormatTime)

    // Declared in the body rather than the constructor, so copy() resets it to 0 and it plays no
    // part in equality.
    var lessonNumberHint = 0
    // With last name L, first name "anna" and middle name "b", this gives "L A.B.,", trailing
    // comma included. If either initial is missing, only the last name is returned. If the last
    // name is null or empty, the result is "".
    val teacherNameWithInitials: String
        get() {
            if (teacherLastName.isNullOrEmpty())
                return ""
            var firstNameInitial = teacherFirstName?.takeIf { it.isNotEmpty() }?.substring(0, 1)
                ?: ""
            var middleNameInitial = teacherMiddleName?.takeIf { it.isNotEmpty() }?.substring(0, 1)
                ?: ""
            var name = teacherLastName ?: ""
            if (firstNameInitial.isNotEmpty() && middleNameInitial.isNotEmpty()) {
                firstNameInitial = firstNameInitial.uppercase(Locale.getDefault())
                middleNameInitial = middleNameInitial.uppercase(Locale.getDefault())
                name = String.format(Locale.getDefault(), "%s %s.%s.,", name, firstNameInitial, middleNameInitial)
            }
            return name
        }

    // These four are set after deserialization and, like lessonNumberHint, are not carried over by
    // copy().
    var roomNumber: String? = null
    var teacherLastName: String? = null
    var teacherFirstName: String? = null
    var teacherMiddleName: String? = null

    // Both lists must be complete. An item with a date but no time therefore sorts at the current
    // moment, not at its own date.
    val dateFormatDateTime: LocalDateTime
        get() {
            val date = date ?: emptyList()
            val time = time ?: emptyList()
            return if (date.size < 3 || time.size < 2)
                LocalDateTime.now()
            else
                LocalDateTime.of(LocalDate.of(date[0], date[1], date[2]), LocalTime.of(time[0], time[1]))
        }

    // Items at the same date and time compare as 0 even when their ids differ.
    override operator fun compareTo(other: ScheduleItemDTO): Int = dateFormatDateTime.compareTo(other.dateFormatDateTime)

    // The exact-class check means no subclass instance is ever equal to a ScheduleItemDTO. Because
    // only id is compared, all items left at the default id of -1 are equal to one another.
    override fun equals(other: Any?): Boolean = if (this === other) true
    else if (other == null || other.javaClass != ScheduleItemDTO::class.java) false
    else id == (other as ScheduleItemDTO).id

    override fun hashCode(): Int = id.hashCode()
    // Formats the combined date-time with the dotted date pattern and appends the comment, which
    // may print as "null".
    override fun toString(): String = "${dateFormatDateTime.format(DateFormats.dottedDateFormat)}; comment: $comment"
}
