/*
 * Holds one page of a named compilation of materials, read by Gson, with total, page and perPage
 * describing its place in the results. The id field has no SerializedName, is hidden from Jackson
 * by JsonIgnore, and defaults to -1. priority is the only non-null field that has no default.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnore
import ru.talrilix.school.library.mvp.models.CompilationSearchParamsDTO
import com.google.gson.annotations.SerializedName

@Keep
data class CustomCompilationDTO(
  @JsonIgnore val id: Long = -1L,
  @field:SerializedName(value = "name")
  val name: String?,
  @field:SerializedName(value = "materials")
  val materials: List<MaterialDTO>?,
  @field:SerializedName(value = "total")
  val total: Long?,
  @field:SerializedName(value = "page")
  val page: Int?,
  @field:SerializedName(value = "per_page")
  val perPage: Int?,
  @field:SerializedName(value = "search_params")
  val searchParams: CompilationSearchParamsDTO?,
  @field:SerializedName(value = "compilation_type")
  val compilationType: String?,
  @field:SerializedName(value = "priority")
  val priority: Long,
  @field:SerializedName(value = "profile_type")
  val profileType: String?
) {
  companion object {
    /**
     * A compile-time constant that can be read as CustomCompilationDTO.API without an instance.
     */
    const val API = "compilations"
  }
}
