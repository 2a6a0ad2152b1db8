/*
 * Converts any CharSequence into a plain String through its toString.
 */
package app.school.report.mapping

object ToStringMapperFive : (CharSequence) -> String {
    override fun invoke(cs: CharSequence): String {
        return cs.toString()
    }
}
