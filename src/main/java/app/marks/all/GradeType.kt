package app.marks.all

/**
 * The grade scales that UserPreferences.getGradeType returns; the profile screen stores them under
 * "grade_type".
 */
object GradeType {
    const val FIVE = "five"
    const val HUNDRED = "hundred"
    const val ORIGINAL = "original"
}
