/*
 * Rx mapping step that adds an emitted discipline list to the profile's role and emits that role.
 * The casts are unchecked, so callers must choose matching T and R.
 */
package app.login.di

import io.reactivex.functions.Function
import ru.talrilix.school.library.model.Subject as Discipline
import ru.talrilix.school.library.user.model.Contact as Role
import ru.talrilix.school.library.user.model.Profile

internal class RoleDisciplinesMapper<T, R>(private val profile: Profile) : Function<T, R> {
	override fun apply(o: T & Any): R {
		val disciplines = o as List<Discipline?>
		val role: Role = profile.role
		role.addDisciplines(disciplines)
		return profile.role as R
	}
}
