/*
 * Fixed list of two studying levels, with ids 1 and 3.
 */
package app.filter.provider

import app.filter.model.StudyingLevelTypeForFilter

object StudyingLevelsHolder {
    val levels = listOf(
        StudyingLevelTypeForFilter("Базовый", 1),
        StudyingLevelTypeForFilter("Углублённый", 3)
    )
}
