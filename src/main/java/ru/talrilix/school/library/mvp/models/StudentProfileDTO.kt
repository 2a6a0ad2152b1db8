package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import java.io.Serializable
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.FinalMarkDTO
import com.google.gson.annotations.SerializedName as b

@Keep
data class StudentProfileDTO(
    @b("id") var id: Int = -1,
    @b("created_at") var createdAt: String? = null,
    @b("updated_at") var updatedAt: String? = null,
    @b("deleted_at") var deletedAt: Any? = null,
    @b("transferred") var transferred: Boolean? = null,
    @b("school_id") var schoolId: Int? = null,
    @b("user_id") var userId: Int? = null,
    @b("user_name") var userName: String? = null,
    @b("short_name") var shortName: String? = null,
    @b("change_password_required") var changePasswordRequired: Boolean? = null,
    @b("birth_date") var birthDate: String? = null,
    @b("left_on") var leftOn: Any? = null,
    @b("enlisted_on") var enlistedOn: Any? = null,
    @b("gusoev_login") var gusoevLogin: String? = null,
    @b("age") var age: Int? = null,
    @b("sex") var sex: String? = null,
    @b("deleted") var deleted: Boolean? = null,
    @b("email") var email: Any? = null,
    @b("phone_number") var phoneNumber: Any? = null,
    @b("class_unit") var classUnit: ClassUnitDTO? = null,
    @b("curricula") var curricula: CurriculaDTO? = null,
    @b("non_attendance") var nonAttendance: Int? = null,
    @b("mentors") var mentors: List<MentorDTO>? = null,
    @b("ispp_account") var isppAccount: Any? = null,
    @b("last_sign_in_at") var lastSignInAt: String? = null,
    @b("groups") var groups: List<StudentProfileGroupDTO>? = null,
    @b("parents") var parents: List<Any>? = null,
    @b("marks") var marks: List<Any>? = null,
    @b("final_marks") var melbeVo: List<FinalMarkDTO> = listOf(),
    @b("attendances") var attendances: List<AttendanceDTO>? = null,
    @b("lesson_comments") var lessonComments: List<Any>? = null,
    @b("home_based_periods") var homeBasedPeriods: List<Any>? = null,
    @b("subjects") var subjects: List<Any>? = null,
    @b("ae_attendances") var aeAttendances: List<Any>? = null,
    @b("ec_attendances") var ecAttendances: List<Any>? = null,
) : Serializable {

    // Comma-separated group ids, or null when there are no groups.
    fun extractGroupIds(): String? = groups
        ?.map { it.id }
        ?.takeIf { it.isNotEmpty() }
        ?.joinToString(",") { it.toString() }

    // Both fields are optional, so a curriculum with only an id or only a name still loads.
    @Keep
    data class CurriculaDTO(
        @b("id") var id: Int? = null,
        @b("name") var name: String? = null,
    ) : Serializable

    // Serializable like the outer class, which holds a list of these.
    @Keep
    data class MentorDTO(
        @b("id") var id: Int? = null,
        @b("name") var name: String? = null,
    ) : Serializable

    // Unlike the other nested types, id here is a non-null Long with no default, and
    // extractGroupIds joins these ids directly, e.g. groups with ids 12 and 40 give "12,40".
    @Keep
    data class StudentProfileGroupDTO(
        @b("id") val id: Long,
        @b("name") val name: String?,
    ) : Serializable

}
