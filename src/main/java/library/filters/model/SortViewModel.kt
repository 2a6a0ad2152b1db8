/*
 * Sort choice passed to showSort, descending unless another order is given.
 */
package library.filters.model

data class SortViewModel(val sortType: SortType, val order: String = "desc")
