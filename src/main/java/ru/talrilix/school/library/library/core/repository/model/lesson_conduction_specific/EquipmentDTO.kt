/*
 * Gson model for one equipment entry: id, ratio, name, description, the display type it targets
 * and the roles listed as restricted.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EquipmentDTO (
    @SerializedName("id")
    val id: Long= -1,
    @SerializedName("ratio")
    val ratio: Double?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("display_type")
    val displayType: DisplayType?,
    @SerializedName("restricted")
    val restricted: List<Restricted>?
) {
    /**
     * Enum constants without SerializedName are matched by their exact name, so JSON must send
     * "TEACHER", not "teacher".
     */
    enum class Restricted {TEACHER,STUDENT,CONTENT_DEVELOPER,PARENT,UNKNOWN,ADMIN,AUTHOR,DEMO}

    enum class DisplayType { DASHBOARD,TEACHER_PAD,STUDENT_PAD }

}
