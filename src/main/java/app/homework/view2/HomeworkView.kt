/*
 * Moxy view contract that adds a homework display command to the loading and error commands it
 * inherits. Under AddToEndSingleStrategy, only the latest showHomework call stays in the view
 * state and is replayed.
 */
package app.homework.view2

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.homework.core.model.HomeworkDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface HomeworkView : LoadingView {
    fun showHomework(homework: HomeworkDTO)
}
