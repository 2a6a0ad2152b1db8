/*
 * Maps each ModuleDTO to a new PeriodItem whose module is that DTO. The result is one period item
 * per module.
 */
package app.journal.grid.module

import app.attestation.model.PeriodItem
import ru.talrilix.school.library.mvp.models.ModuleDTO

class ModuleCellMapper(
        private val moduleCells: ModuleCells
) : (ModuleDTO) -> PeriodItem {
    override fun invoke(module: ModuleDTO): PeriodItem {
        val i = PeriodItem().apply {

            this.module = module
        }
        return i
    }

}
