/*
 * Moxy view contract for the test stages screen, covering variants, specification, child info,
 * distribution and loading state.
 */
package app.lesson.stage.ui

import app.homework.view2.LoadingView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.model.ChildInfo
import ru.talrilix.school.library.model.testing_system.GeneratedVariant
import ru.talrilix.school.library.model.testing_system.Specification

/**
 * AddToEndSingleStrategy applies to every method here. The view state keeps only the latest call
 * of each command and replays it to a reattached view.
 */
@StateStrategyType(
    AddToEndSingleStrategy::class
)
interface TestStagesView: LoadingView, MvpView {
    fun showGeneratedVariants(variants: List<GeneratedVariant>)
    fun showSpecification(spec: Specification, startTest: Boolean)
    fun disableDistributeButton()
    fun onTestingFinished()
    fun showChildInfo(children: MutableList<ChildInfo>)
    fun onVariantsDistributed()
    fun setGeneratedVariantsId(generatedVariantId: Int)
}
