/*
 * Holds one materials compilation as read from JSON, with each property bound to its snake_case
 * key through SerializedName. Keep stops code shrinking from removing or renaming the class, so
 * reflection-based mapping still finds its fields. Only isCustomCompilation is derived; it is
 * computed from api.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import ru.talrilix.school.library.mvp.models.CompilationSearchParamsDTO
import com.google.gson.annotations.SerializedName

/**
 * Общая модель подборки материалов
 */
@Keep
data class GeneralCompilationDTO(
    @SerializedName("id")
    val id: Long = -1,
    @SerializedName("subject_id")
    val subjectId: Long?,
    @SerializedName("education_level_id")
    val educationLevelId: Long?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("materials_type")
    val materialType: String?,
    @SerializedName("search_params")
    val searchParams: CompilationSearchParamsDTO?,
    @SerializedName("total_materials_count")
    val total: Long?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("priority")
    val priority: Long,
    @SerializedName("profile_type")
    val profileType: String?,
    @SerializedName("class_level_id")
    val classLevelId: Long?,
    @SerializedName("compilation_type")
    val compilationType: String?,
    @SerializedName("api")
    val api: String
) {
    /**
     * Recomputed on every read from api. True only when api is exactly "compilations", so case
     * matters: "Compilations" gives false.
     */
    val isCustomCompilation: Boolean
        get() = api == "compilations"
}
