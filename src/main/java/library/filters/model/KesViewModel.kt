/*
 * Display item pairing a long id with a name, for showKesList.
 */
package library.filters.model

data class KesViewModel(val id: Long, val name: String)
