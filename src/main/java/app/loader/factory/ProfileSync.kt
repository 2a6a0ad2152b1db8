/*
 * Holds an assignable profile and a data provider fixed at construction, and declares the
 * callbacks a loader such as CalendarLessonSync uses to report updated or received items, or a
 * failed sync, per entity type.
 */
package app.loader.factory

import app.session2.TextBookProvider
import ru.talrilix.school.library.model.EntityType
import ru.talrilix.school.library.user.model.Contact

class ProfileSync(dataProvider: TextBookProvider) {
    /**
     * Starts as null, and this class never assigns it.
     */
    var profile: Contact? = null
    val dataProvider: TextBookProvider

    init {
        this.dataProvider = dataProvider
    }

    interface Callbacks {
        fun <T : Any?> onItemsUpdated(items: List<T>?, entityType: EntityType?)

        fun <T : Any?> onItemsReceived(items: List<T>?, entityType: EntityType?)

        fun onSyncFailed(entityType: EntityType?)
    }
}
