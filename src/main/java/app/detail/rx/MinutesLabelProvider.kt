/*
 * Builds a label in whole minutes. Integer division drops the remainder, so 150000 ms gives "2
 * мин.".
 */
package app.detail.rx

class MinutesLabelProvider(private val durationMillis: Long) : () -> String {
    override fun invoke(): String {
        return (durationMillis / (1000 * 60)).toString() + " мин."
    }
}
