/*
 * Converts a Long to its decimal string, usable as a function value.
 */
package ru.talrilix.school.library.journal.pick.core.repository.model

object LongToStringMapper : (Long) -> String {
	override fun invoke(v: Long): String = v.toString()
}
