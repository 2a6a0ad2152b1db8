/*
 * Bundles the subject list and the group list into one value.
 */
package app.material.model

import library.filters.model.SubjectViewModel

data class SubjectGroupViewModel(
    val subjects: List<SubjectViewModel>,
    val groups: List<GroupViewModel>
)
