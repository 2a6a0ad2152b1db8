/*
 * Holds a subject and an education level, each as an id and a name, with its controllable items,
 * all mapped from JSON keys by Gson.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so missing keys keep them.
 */
@Keep
data class MaterialEducationAreaDTO(
    @SerializedName("id") var id: Long = -1L,
    @SerializedName("subject_id") var subjectId: Int? = null,
    @SerializedName("subject_name") var subjectName: String = "",
    @SerializedName("education_level_id") var educationLevelId: Int? = null,
    @SerializedName("education_level_name") var educationLevelName: String = "",
    @SerializedName("controllable_items") var controllableItems: List<ControllableItemDTO> = emptyList()
)
