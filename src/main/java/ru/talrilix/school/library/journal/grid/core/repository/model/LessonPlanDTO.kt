/*
 * Holds one lesson plan as Gson reads it from JSON. Each property is bound to its JSON key by
 * SerializedName on the backing field, and nested class units and modules become typed lists. Most
 * properties are nullable, so a missing key gives null instead of an error. Fields typed Any take
 * whatever shape Gson builds for that value (a string, Double, list or map), so check them before
 * use.
 */
package ru.talrilix.school.library.journal.grid.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import ru.talrilix.school.library.mvp.models.ModuleDTO

/**
 * Keep stops code shrinking from renaming or removing the fields that Gson finds by reflection.
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * keys missing from the JSON keep their defaults, such as id -1 and empty lists.
 */
@Keep
data class LessonPlanDTO(
    @field:SerializedName("id")
    val id: Long = -1L,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("is_advanced")
    val isAdvanced: Boolean? = null,

    @field:SerializedName("template_id")
    val templateId: Int? = null,

    @field:SerializedName("class_level_id")
    val classLevelId: Int? = null,

    @field:SerializedName("class_level_name")
    val classLevelName: String? = null,

    @field:SerializedName("subject_id")
    val subjectId: Int? = null,

    @field:SerializedName("subject_name")
    val subjectName: String? = null,

    @field:SerializedName("deputy_id")
    val deputyId: Int? = null,

    @field:SerializedName("deputy_name")
    val deputyName: Any? = null,

    @field:SerializedName("teacher_id")
    val teacherId: Int? = null,

    @field:SerializedName("teacher_name")
    val teacherName: Any? = null,

    @field:SerializedName("module_count")
    val moduleCount: Int? = null,

    @field:SerializedName("lesson_count")
    val lessonCount: Int? = null,

    @field:SerializedName("updated_at")
    val updatedAt: Any? = null,

    @field:SerializedName("class_units")
    val classUnits: List<ClassUnitForLessonDTO> = emptyList(),

    @field:SerializedName("modules")
    val modules: List<ModuleDTO> = emptyList(),

    @field:SerializedName("owner_ids")
    val ownerIds: List<Int>? = null,

    @field:SerializedName("book_ids")
    val bookIds: List<Any>? = null,

    @field:SerializedName("books")
    val books: Any? = null,

    @field:SerializedName("scripts")
    val scripts: Any? = null,

    @field:SerializedName("template")
    val template: Boolean? = null,

    @field:SerializedName("owner_id")
    val ownerId: Int? = null,

    @field:SerializedName("system")
    val system: Boolean? = null
) {
    // Holds the id and name of each class_units element; both stay null when the JSON omits them.
    @Keep
    data class ClassUnitForLessonDTO(
        @field:SerializedName("id")
        val id: Int? = null,

        @field:SerializedName("name")
        val name: String? = null
    )
}
