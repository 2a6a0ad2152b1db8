package app.journal.grid.module

import ru.talrilix.school.library.mvp.models.ModuleDTO

/**
 * Returns a read-only list with the same modules in the same order.
 */
object ModuleListMapper : (List<ModuleDTO>) -> List<ModuleDTO> {
    override fun invoke(it: List<ModuleDTO>): List<ModuleDTO> {
        return it.toList()
    }

}
