/*
 * Holds one material's details for the additional info screen, including its list of education
 * areas.
 */
package app.additional.model

import app.material.model.EducationAreaViewModel

data class AdditionalInfoViewModel(
    val id: Long,
    val author: String,
    val createdAt: String,
    val updatedAt: String,
    val uploadedBy: String,
    val studyLevel: String,
    val educationAreas: List<EducationAreaViewModel>,
    val publisherName: String
) {

}
