/*
 * Body of the start request, whose fields are named for their JSON keys through SerializedName.
 * The no-arg constructor leaves every field null. The secondary constructor copies values out of
 * the profile, lesson template and school, and stores the start type as its name string.
 */
package ru.talrilix.school.library.lesson_conduction.report.entity

import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.mvp.models.SchoolDTO
import com.google.gson.annotations.SerializedName

open class LessonStartReport() {

    enum class StartType { Mono, Lesson, Board }

    @SerializedName("start_time")
    var startTime: Long? = null
    @SerializedName("start_type")
    var startType: String? = null
    @SerializedName("school_id")
    var schoolId: Long? = null
    @SerializedName("school_name")
    var schoolName: String? = null
    @SerializedName("subject_id")
    var subjectId: Int? = null
    @SerializedName("subject_name")
    var subjectName: String? = null
    @SerializedName("teacher_profile_id")
    var teacherProfileId: Int? = null
    @SerializedName("teacher_name")
    var teacherName: String? = null
    @SerializedName("lesson_template_id")
    var lessonTemplateId: Int? = null
    @SerializedName("lesson_template_name")
    var lessonTemplateName: String? = null
    /**
     * Holds the calendar lesson id under the JSON key lesson_id; the value may be null.
     */
    @SerializedName("lesson_id")
    var calendarLessonId: Int? = null

    /**
     * Only calendarLessonId, subjectName and school may be absent; the other arguments are
     * required.
     */
    constructor(
        userProfile: UserProfile,
        lessonTemplate: LessonTemplate,
        calendarLessonId: Int?,
        subjectId: Int,
        subjectName: String?,
        school: SchoolDTO?,
        startType: StartType,
        startTime: Long
    ) : this() {
        this.startTime = startTime
        // The enum's name, for example "Board", is the value written to start_type.
        this.startType = startType.name
        // The school id is converted to Long; with no school, both school fields stay null.
        this.schoolId = school?.id?.toLong()
        this.schoolName = school?.name
        this.subjectId = subjectId
        this.subjectName = subjectName
        this.teacherProfileId = userProfile.profileId
        this.teacherName = userProfile.formattedNameAsFullName
        this.lessonTemplateId = lessonTemplate.id
        this.lessonTemplateName = lessonTemplate.name
        this.calendarLessonId = calendarLessonId
    }
}
