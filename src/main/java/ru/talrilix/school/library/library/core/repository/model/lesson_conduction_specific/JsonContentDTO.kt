/*
 * Top-level lesson content holding the used_materials list and the stages list; either stays null
 * if missing from the JSON.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JsonContentDTO (

    @SerializedName("used_materials")
    val usedMaterials: List<UsedMaterialDTO>?,
    @SerializedName("stages")
    val stages: List<LessonStageDTO>?
)
