/*
 * Keeps only base entries whose status is LOADED; their ids are the ones passed to textbook
 * mapping.
 */
package app.lesson.repository

import app.factory.network.BaseCacheManager.BaseAndVersion
import ru.talrilix.school.library.model.TextbookComponent

internal object StatusLoadedPredicate : (BaseAndVersion) -> Boolean {

    override fun invoke(sl: BaseAndVersion): Boolean {
        return sl.status == TextbookComponent.ComponentStatus.LOADED
    }
}
