package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import ru.talrilix.school.library.mvp.models.CompilationSearchParamsDTO
import com.google.gson.annotations.SerializedName as b

/**
 * Общая модель подборки материалов
 */
@Keep
data class GeneralCompilationDTO(
    @b("id")
    val id: Long = -1,
    @b("subject_id")
    val subjectId: Long?,
    @b("education_level_id")
    val educationLevelId: Long?,
    @b("name")
    val name: String?,
    @b("materials_type")
    val materialType: String?,
    @b("search_params")
    val searchParams: CompilationSearchParamsDTO?,
    @b("total_materials_count")
    val total: Long?,
    @b("created_at")
    val createdAt: String?,
    @b("priority")
    val priority: Long,
    @b("profile_type")
    val profileType: String?,
    @b("class_level_id")
    val classLevelId: Long?,
    @b("compilation_type")
    val compilationType: String?,
    @b("api")
    val api: String
) {
    /**
     * True only when api is exactly "compilations"; any other value, including an empty string,
     * counts as not custom. The comparison is case-sensitive, so "Compilations" does not match.
     */
    val isCustomCompilation: Boolean
        get() = api == "compilations"
}
