/*
 * A mutable holder for three PeriodItem lists, each of which starts empty.
 */
package app.journal.grid.module

import app.attestation.model.PeriodItem

class ModuleCells {
    var savedCells: List<PeriodItem> = emptyList()
    var pendingCells: List<PeriodItem> = emptyList()
    var moduleCells: List<PeriodItem> = emptyList()
}
