/*
 * Gives empty bodies for four TextbookComponentListener callbacks, so a subclass overrides only
 * the ones it needs.
 */
package app.lesson.loading.presenter

import lesson.content.TextbookComponentListener
import ru.talrilix.school.library.model.TextbookComponent

abstract class EmptyComponentListener : TextbookComponentListener {
    override fun onComponentPositioned(component: TextbookComponent, position: Int) {}
    override fun onComponentUpdated(component: TextbookComponent) {}
    override fun onComponentAdded(component: TextbookComponent) {}
    override fun onComponentSelected(component: TextbookComponent) {}
}
