/*
 * Holds one final mark entry; only changed, existsOnServer, gradeSystemType and value can be
 * reassigned.
 */
package app.journal.finalmark

data class FinalMarkViewModel(
    val cachePosition: Int,
    val averageValue: String,
    val periodName: String,
    var changed: Boolean = false,
    var existsOnServer: Boolean = false,
    var gradeSystemType: String,
    var value: String = ""
)
