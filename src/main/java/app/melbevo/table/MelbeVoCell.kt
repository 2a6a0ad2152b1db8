package app.melbevo.table

/**
 * Represents the content of a single cell containing the final mark in the table.
 *
 * @property mark The mark string to display.
 */
data class MelbeVoCell(val mark: String)
