/*
 * Holds the education metadata nested in a material's JSON, with every field optional.
 * timeToStudyHuman is typed Any, so it keeps whatever JSON shape arrives without interpreting it.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EducationMetadataDTO(
        @SerializedName("material_education_areas")
        val materialEducationAreas: List<MaterialEducationAreaDTO>? = null,
        @SerializedName("studying_level_name")
        val studyingLevelName: String? = null,
        @SerializedName("time_to_study_human")
        val timeToStudyHuman: Any? = null,
)
