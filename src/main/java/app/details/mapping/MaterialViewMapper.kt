/*
 * Converts a detailed material into additional-info view data, replacing a missing author, dates,
 * names and education areas with empty strings or lists.
 */
package app.details.mapping

import app.util.date.DateUtils
import app.additional.model.AdditionalInfoViewModel
import app.material.model.EducationAreaViewModel
import app.material.model.KesViewModel
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import io.reactivex.functions.Function

object MaterialViewMapper : Function<DetailedMaterial, AdditionalInfoViewModel> {
    override fun apply(t: DetailedMaterial): AdditionalInfoViewModel {
        val dtoFormat = DateUtils.dtoFormat
        val id = t.id
        val author = t.author.orEmpty()
        // A null date is never formatted and becomes an empty string; a present one goes through
        // DateUtils.formatDate.
        val createdAt = t.createdAt?.let(DateUtils::formatDate).orEmpty()
        val updatedAt = t.updatedAt?.let(DateUtils::formatDate).orEmpty()
        val userName = t.userName.orEmpty()
        val educationLevelName = t.educationMetadata?.studyingLevelName.orEmpty()
        // Missing metadata or areas give an empty list. Inside each area, controllable items with
        // a null code are dropped, so items coded "A", null and "B" yield two KesViewModel entries
        // and the !! below cannot fail.
        val educationAreas = t.educationMetadata?.materialEducationAreas?.map { area ->
            EducationAreaViewModel(area.id, area.subjectName, area.educationLevelName, area.controllableItems
                    .filter { it.code != null }
                    .map { KesViewModel(it.code!!, it.name) })
        }.orEmpty()
        val publisherName = t.publisherName.orEmpty()

        return AdditionalInfoViewModel(
                id = id,
                author = author,
                createdAt = createdAt,
                updatedAt = updatedAt,
                uploadedBy = userName,
                studyLevel = educationLevelName,
                educationAreas = educationAreas,
                publisherName =  publisherName
        )
    }
}
