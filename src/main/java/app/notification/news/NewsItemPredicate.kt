/*
 * Lets the news adapter delegate claim an item only when it is a NewsUiModel.
 */
package app.notification.news

import ru.talrilix.school.data.model.ui.notification.NewsUiModel

object NewsItemPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean {
        return item is NewsUiModel
    }
}
