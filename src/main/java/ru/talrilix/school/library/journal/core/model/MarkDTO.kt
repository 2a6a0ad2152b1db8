/*
 * Holds one mark as exchanged through Gson, with JSON keys fixed by the SerializedName
 * annotations, plus views derived from its raw fields. The date strings stay as text and are
 * parsed with DateFormats.dottedDateFormat on each read. Marks sort by their parsed date.
 * setControlForm copies a control form's settings in, and setPointDate keeps the point flag in
 * step with the point date.
 */
package ru.talrilix.school.library.journal.core.model

import android.text.TextUtils

import androidx.annotation.Keep

import org.threeten.bp.LocalDate

import app.lesson.modal.DateFormats

import java.io.Serializable

import ru.talrilix.school.library.journal.mark.core.model.GradeOriginDTO

import com.google.gson.annotations.SerializedName

@Keep
data class MarkDTO(
        @SerializedName("id")
        var id: Int? = null,

        @SerializedName("student_profile_id")
        var studentProfileId: Int = 0,

        @SerializedName("weight")
        var weight: Int = 0,

        @SerializedName("teacher_id")
        var teacherId: Int = 0,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("comment")
        var comment: String? = null,

        @SerializedName("control_form_id")
        var controlFormId: Long = 0,

        @SerializedName("deleted_by")
        var deletedBy: String? = null,

        @SerializedName("grade_id")
        var gradeId: Int? = null,

        @SerializedName("schedule_lesson_id")
        var scheduleLessonId: Long = 0,

        @SerializedName("is_exam")
        var exam: Boolean = false,

        @SerializedName("group_id")
        var groupId: Int = 0,

        @SerializedName("date")
        var date: String? = null,

        @SerializedName("is_point")
        var isPoint: Boolean = false,

        @SerializedName("point_date")
        private var pointDate: String? = null,

        @SerializedName("subject_id")
        var subjectId: Int = 0,

        @SerializedName("grade_system_id")
        var gradeSystemId: Long = 0,

        @SerializedName("grade_system_type")
        var gradeSystemType: String? = null,

        @SerializedName("grade_system_name")
        var gradeSystemName: String? = null,

        @SerializedName("values")
        val values: List<Value>? = null,

        @SerializedName("grade_origins")
        var gradeOrigins: List<GradeOriginDTO>? = null,

        @SerializedName("is_criterion")
        private var isCriterion: Boolean? = null,

        @SerializedName("created_at")
        val createdAt: String? = null
) : Comparable<MarkDTO>, Serializable {

    // Parsed on every access: date must be non-null and match the dotted format, or the read
    // throws.
    private val localDate: LocalDate
        get() = LocalDate.parse(date!!, DateFormats.dottedDateFormat)

    // Same contract as localDate, applied to pointDate.
    val pointLocalDate: LocalDate
        get() = LocalDate.parse(pointDate!!, DateFormats.dottedDateFormat)

    // Falls back to the grade system type when the flag was not sent
    fun isCriterion(): Boolean {
        // The property is copied to a local because a mutable property cannot be smart-cast. An
        // explicit false wins even when the type is "criterial".
        val criterion = this.isCriterion
        return if (criterion != null) criterion
        else null != gradeSystemType && "criterial" == gradeSystemType
    }

    val isUnsatisfactory: Boolean
        get() {
            // Only the first value is checked, on its five-point grade: 2.0 counts, 2.5 does not.
            // A point mark counts only once its point date is today or earlier, and a point mark
            // with no point date never counts. A non-point mark needs only the grade test.
            return values != null && values.isNotEmpty() && values[0].grade != null &&
                    values[0].grade?.five != null && values[0].grade?.five!! <= 2 &&
                    if (isPoint) pointDate?.let { !LocalDate.parse(it, DateFormats.dottedDateFormat).isAfter(LocalDate.now()) } ?: false else true
        }

    // "4.5" gives "4", a name with no dot comes back whole, and a null name gives null.
    fun nameBeforeDot(): String? = name?.split("\\.".toRegex())?.get(0)

    fun setPointDate(date: String?) {
        pointDate = date
        // A null or empty date clears the flag, so isPoint and pointDate never disagree after this
        // call.
        isPoint = !TextUtils.isEmpty(date)
    }

    fun setControlForm(controlForm: ControlFormDTO) {
        this.controlFormId = controlForm.id
        this.exam = controlForm.isExam
        this.gradeSystemId = controlForm.gradeSystemId
        this.gradeSystemType = controlForm.gradeSystem?.type
        this.gradeSystemName = controlForm.gradeSystem?.name
        // The flag is set explicitly here, so isCriterion() stops falling back to the type. A
        // control form with no grade system yields false.
        this.isCriterion = "criterial" == this.gradeSystemType
        this.weight = controlForm.weight
    }

    // Chronological order; both marks need a parsable date.
    override fun compareTo(other: MarkDTO): Int = localDate.compareTo(other.localDate)

    override fun toString(): String = String.format("id: %d", id)

    @Keep
    data class Value(
            @SerializedName("grade_system_id")
            var gradeSystemId: Int? = null,

            @SerializedName("name")
            var name: String? = null,

            @SerializedName("nmax")
            var nmax: Int? = null,

            @SerializedName("grade_system_type")
            var gradeSystemType: String? = null,

            @SerializedName("grade")
            var grade: Grade? = null
    ) : Serializable {

        // five feeds isUnsatisfactory; origin and hundred are carried as received.
        @Keep
        data class Grade(
                @SerializedName("origin")
                var origin: String? = null,

                @SerializedName("five")
                var five: Float? = null,

                @SerializedName("hundred")
                var hundred: Float? = null
        ) : Serializable
    }
}
