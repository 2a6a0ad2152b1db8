/*
 * Takes a lesson plan's modules and keeps, in order, those for which isValid() returns true.
 */
package app.journal.grid.module

import ru.talrilix.school.library.journal.grid.core.repository.model.LessonPlanDTO
import ru.talrilix.school.library.mvp.models.ModuleDTO

object ValidModuleFilter : (LessonPlanDTO) -> List<ModuleDTO> {
    override fun invoke(it: LessonPlanDTO): List<ModuleDTO> {
        return it.modules.filter { it.isValid() }
    }

}
