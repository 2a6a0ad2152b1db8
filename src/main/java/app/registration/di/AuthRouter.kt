/*
 * Exposes one shared PublishSubject of FastLoginItem. Subscribers receive only the items emitted
 * after they subscribe.
 */
package app.registration.di

import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.library.user.model.FastLoginItem

class AuthRouter {

    val fastLoginSubject: PublishSubject<FastLoginItem> = PublishSubject.create<FastLoginItem>()
}
