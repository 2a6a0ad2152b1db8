package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/**
 * All fields have defaults, so the DTO can be built empty. An id of -1, null ids and empty names
 * stand for absent values.
 */
@Keep
data class MaterialEducationAreaDTO(
    @b("id") var id: Long = -1L,
    @b("subject_id") var subjectId: Int? = null,
    @b("subject_name") var subjectName: String = "",
    @b("education_level_id") var educationLevelId: Int? = null,
    @b("education_level_name") var educationLevelName: String = "",
    @b("controllable_items") var controllableItems: List<ControllableItemDTO> = emptyList()
)
