/*
 * Holds a code and name pair for one kes entry.
 */
package app.material.model

data class KesViewModel(val code: String, val name: String)
