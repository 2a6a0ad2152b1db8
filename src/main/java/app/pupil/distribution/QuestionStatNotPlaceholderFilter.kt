package app.pupil.distribution

import io.reactivex.functions.Predicate

/**
 * Rx predicate that passes question stats unless the value is the store's placeholder instance.
 * !== compares identity, so equal copies pass.
 */
object QuestionStatNotPlaceholderFilter : Predicate<DistributionStore.QuestionStatPreviewData> {
    override fun test(t: DistributionStore.QuestionStatPreviewData): Boolean {
        return t !== DistributionStore.emptyQuestionStat
    }
}
