/*
 * Broadcasts navigation selections through a PublishSubject, so only subscribers present at
 * publish time receive each item.
 */
package app.lesson.ui

import androidx.annotation.IdRes
import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.R

class NavigationMenuRelay {

    val subject: PublishSubject<NavigationItem> = PublishSubject.create()

    fun publish(item: NavigationItem) {
        subject.onNext(item)
    }

    enum class NavigationItem(@IdRes val menuItemId: Int) {
        JOURNAL(R.id.navigation_journal),
        LIBRARY(R.id.navigation_library),
        DOWNLOADS(R.id.navigation_downloads),
        PROFILE(R.id.navigation_profile),
        /**
         * Carries 0 instead of a menu resource id.
         */
        INVISIBLE(0)
    }

}
