/*
 * Gson model that fills the three UsedMaterialDTO properties from the JSON keys key, material_id
 * and material_type; each is left null when absent.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BindTestTaskDTO (

    @SerializedName("key")
    override val key: String?,
    @SerializedName("material_id")
    override val materialId: Long?,
    @SerializedName("material_type")
    override val materialType: UsedMaterialDTO.MaterialType?
) : UsedMaterialDTO()
