package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * TestSpecDTO{
 * key* 	string
 * material_id*
 * material_type*
 * }
 */
@Keep
data class BindTestSpecificationDTO(
    @SerializedName("key") override val key: String?,
    @SerializedName("material_id") override val materialId: Long?,
    @SerializedName("material_type") override val materialType: MaterialType?
) : UsedMaterialDTO()
