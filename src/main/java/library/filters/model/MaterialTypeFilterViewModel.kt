/*
 * Pairs a material type with whether it is checked in the filter.
 */
package library.filters.model

import app.filter.model.MaterialTypeForFilter

data class MaterialTypeFilterViewModel(val materialTypeForFilter: MaterialTypeForFilter, val checked: Boolean)
