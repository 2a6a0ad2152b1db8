package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnore
import ru.talrilix.school.library.mvp.models.CompilationSearchParamsDTO
import com.google.gson.annotations.SerializedName as b

/**
 * Only priority has no default, so every other field may be absent or null in the payload.
 */
@Keep
data class CustomCompilationDTO(
  @JsonIgnore val id: Long = -1L,
  @field:b(value = "name")
  val name: String?,
  @field:b(value = "materials")
  val materials: List<MaterialDTO>?,
  @field:b(value = "total")
  val total: Long?,
  @field:b(value = "page")
  val page: Int?,
  @field:b(value = "per_page")
  val perPage: Int?,
  @field:b(value = "search_params")
  val searchParams: CompilationSearchParamsDTO?,
  @field:b(value = "compilation_type")
  val compilationType: String?,
  @field:b(value = "priority")
  val priority: Long,
  @field:b(value = "profile_type")
  val profileType: String?
) {
  companion object {
    /**
     * Resource path segment for compilation requests.
     */
    const val API = "compilations"
  }
}
