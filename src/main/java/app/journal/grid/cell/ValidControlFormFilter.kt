/*
 * An RxJava mapping function that keeps only the control forms whose hasValidGradeSystemType() is
 * true, in their input order. An empty input gives an empty list.
 */
package app.journal.grid.cell

import io.reactivex.functions.Function
import ru.talrilix.school.library.journal.core.model.ControlFormDTO

object ValidControlFormFilter : Function<List<ControlFormDTO>, List<ControlFormDTO>> {
    override fun apply(it: List<ControlFormDTO>): List<ControlFormDTO> {
        val valids = arrayListOf<ControlFormDTO>()
        it.forEach {
            if (it.hasValidGradeSystemType()) {
                valids.add(it)
            }
        }
        return valids
    }

}
