/*
 * Rx mapping step that wraps an emitted Contact in a UserInfo. It holds no state, so one shared
 * INSTANCE serves every caller.
 */
package app.login.di

import io.reactivex.functions.Function
import ru.talrilix.school.library.user.model.Contact
import ru.talrilix.school.library.user.model.UserInfo

internal class UserInfoMapper<T, R> : Function<T, R> {
	override fun apply(o: T & Any): R {
		val contact: Contact = o as Contact
		return UserInfo(contact) as R
	}

	companion object {
		@JvmField
		val INSTANCE = UserInfoMapper<Any, Any>()
	}
}
