/*
 * Fixed list of three EducationLevel entries, built once and shared by every reader.
 */
package app.filter.provider

import library.filters.model.EducationLevel

object EducationLevelsHolder {
    val levels = listOf(
        EducationLevel("НОО", "1-4 кл.", 1),
        EducationLevel("ООО", "5-9 кл.", 2),
        EducationLevel("СОО", "10-11 кл.", 3)
    )
}
