/*
 * Gson request body listing materials, each one a nested id and type pair sent under "id" and
 * "type".
 */
package ru.talrilix.school.library.library.detail.sharing.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MaterialsFoldersInfoRequestDTO(
    @SerializedName("materials")
    val materials: List<MaterialInfoDTO>
) {
    @Keep
    class MaterialInfoDTO(
        @SerializedName("id")
        val materialId: Long,
        @SerializedName("type")
        val materialType: String
    )
}
