package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * AtomicDTO{
 * key* 	string
 *
 * material_id*
 *
 * material_type*
 *
 * file
 * }
 */
@Keep
data class BindAtomicDTO(
    @SerializedName("key") override val key: String?,
    @SerializedName("material_id") override val materialId: Long?,
    @SerializedName("material_type") override val materialType: MaterialType?,
    @SerializedName("file") val file: String?
) : UsedMaterialDTO()
