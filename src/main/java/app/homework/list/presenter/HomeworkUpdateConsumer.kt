/*
 * Applies an updated homework to the presenter's current list and then redraws it. A homework due
 * on the list's schedule date is replaced in place or appended. Any other homework is removed by
 * id. If the presenter has no params, nothing happens.
 */
package app.homework.list.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.homeworks.core.presenter.HomeworkListPresenter

class HomeworkUpdateConsumer(private val presenter: HomeworkListPresenter) : Consumer<Any> {

    override fun accept(hw: Any) {
        hw as HomeworkDTO
        presenter.params?.let { params ->
            val works = params.homeworks

            // With a null schedule item, this matches only when the homework's date is also null.
            val isChanged = hw.datePreparedFor == params.scheduleItem?.dottedFormatDate
            if (isChanged) {
                // replace the first homework with the same id, or append it
                var inserted = false
                // Example: ids [3, 5] and an update for 5 replace index 1; an update for 7 gives
                // [3, 5, 7].
                for (i in works.indices) {
                    if (hw.id == works[i].id) {
                        works[i] = hw
                        inserted = true
                        break
                    }
                }
                if (!inserted) {
                    works.add(hw)
                }
            } else {
                // Removes every entry with this id, since the homework no longer belongs to this
                // date.
                HomeworkIdPredicate(hw).let { predicate ->
                    works.removeAll(predicate)
                }
            }
            // The list was changed in place, so params.homeworks already holds the new state.
            presenter.viewState.showHomeworks(works)
        }
    }

}
