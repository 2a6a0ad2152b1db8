/*
 * Stateless mapping function that casts each value to FolderDTO and wraps it in a FolderElement.
 */
package app.factory.context

import app.library.model.FolderElement
import ru.talrilix.school.library.library.core.repository.model.FolderDTO

object FolderMapper : (Any) -> Any {
    override fun invoke(t: Any): Any {
        val dto = t as FolderDTO
        return FolderElement(dto)
    }
}
