/*
 * Holds a paragraph's name together with an integer level for display.
 */
package app.material.model

data class ParagraphViewModel(val name: String, val level: Int)
