/*
 * Declares the commands the homework list presenter sends to its view. Under Moxy's
 * AddToEndSingleStrategy, the latest call of each command is kept and replayed to a re-attached
 * view. showError uses OneExecutionStateStrategy, so its message is never replayed.
 */
package app.homework.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.homework.core.model.HomeworkDTO

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface HomeworkListView : MvpView {

    fun removeEntry(idPair: Pair<Long, Long>)

    fun showHomeworks(homeworks: List<HomeworkDTO>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(message: String)

    fun showProgress()

    fun hideProgress()

    fun removeHomework(id: Long)

    fun notifyEntryRemoved(idRemove: Long)

    fun notifyHomeworkRemoved(idRemove: Long)
}
