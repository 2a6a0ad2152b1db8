/*
 * Holds a student's profile as it arrives in JSON, with Gson mapping each snake_case key to a
 * Kotlin property through @SerializedName. Curricula, mentors and groups get small nested records,
 * while class units, final marks and attendances reuse journal model types. Everything is
 * Serializable, and @Keep stops code shrinking from removing or renaming these classes. The one
 * behaviour, extractGroupIds, turns the parsed group list into a single id string.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import java.io.Serializable
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.FinalMarkDTO
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Keys missing from the JSON then keep their defaults: id stays -1, final_marks (stored as
 * melbeVo) stays an empty list, and the rest stay null. Loosely typed fields declared as Any or
 * List<Any> keep whatever shape Gson gives them.
 */
@Keep
data class StudentProfileDTO(
    @SerializedName("id") var id: Int = -1,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("updated_at") var updatedAt: String? = null,
    @SerializedName("deleted_at") var deletedAt: Any? = null,
    @SerializedName("transferred") var transferred: Boolean? = null,
    @SerializedName("school_id") var schoolId: Int? = null,
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("user_name") var userName: String? = null,
    @SerializedName("short_name") var shortName: String? = null,
    @SerializedName("change_password_required") var changePasswordRequired: Boolean? = null,
    @SerializedName("birth_date") var birthDate: String? = null,
    @SerializedName("left_on") var leftOn: Any? = null,
    @SerializedName("enlisted_on") var enlistedOn: Any? = null,
    @SerializedName("gusoev_login") var gusoevLogin: String? = null,
    @SerializedName("age") var age: Int? = null,
    @SerializedName("sex") var sex: String? = null,
    @SerializedName("deleted") var deleted: Boolean? = null,
    @SerializedName("email") var email: Any? = null,
    @SerializedName("phone_number") var phoneNumber: Any? = null,
    @SerializedName("class_unit") var classUnit: ClassUnitDTO? = null,
    @SerializedName("curricula") var curricula: CurriculaDTO? = null,
    @SerializedName("non_attendance") var nonAttendance: Int? = null,
    @SerializedName("mentors") var mentors: List<MentorDTO>? = null,
    @SerializedName("ispp_account") var isppAccount: Any? = null,
    @SerializedName("last_sign_in_at") var lastSignInAt: String? = null,
    @SerializedName("groups") var groups: List<StudentProfileGroupDTO>? = null,
    @SerializedName("parents") var parents: List<Any>? = null,
    @SerializedName("marks") var marks: List<Any>? = null,
    @SerializedName("final_marks") var melbeVo: List<FinalMarkDTO> = listOf(),
    @SerializedName("attendances") var attendances: List<AttendanceDTO>? = null,
    @SerializedName("lesson_comments") var lessonComments: List<Any>? = null,
    @SerializedName("home_based_periods") var homeBasedPeriods: List<Any>? = null,
    @SerializedName("subjects") var subjects: List<Any>? = null,
    @SerializedName("ae_attendances") var aeAttendances: List<Any>? = null,
    @SerializedName("ec_attendances") var ecAttendances: List<Any>? = null,
) : Serializable {

    // Comma-separated group ids, or null when there are no groups.
    fun extractGroupIds(): String? = groups
        ?.map { it.id }
        ?.takeIf { it.isNotEmpty() }
        ?.joinToString(",") { it.toString() }

    // Nullable id and name pair for the profile's curriculum, defaulting to null when absent.
    @Keep
    data class CurriculaDTO(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("name") var name: String? = null,
    ) : Serializable

    // Same nullable id and name shape, one entry per mentor in the mentors list.
    @Keep
    data class MentorDTO(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("name") var name: String? = null,
    ) : Serializable

    // Unlike its sibling records, its properties are read-only and have no defaults. The Long id
    // feeds extractGroupIds: groups with ids 3 and 7 give "3,7", and an empty or null list gives
    // null.
    @Keep
    data class StudentProfileGroupDTO(
        @SerializedName("id") val id: Long,
        @SerializedName("name") val name: String?,
    ) : Serializable

}
