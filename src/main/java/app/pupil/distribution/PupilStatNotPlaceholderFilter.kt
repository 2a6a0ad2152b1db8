/*
 * Rx predicate that passes pupil stats unless the value is the store's placeholder instance. !==
 * compares identity, so equal copies pass.
 */
package app.pupil.distribution

import io.reactivex.functions.Predicate

object PupilStatNotPlaceholderFilter : Predicate<DistributionStore.PupilStatPreviewData> {
    override fun test(t: DistributionStore.PupilStatPreviewData): Boolean {
        return t !== DistributionStore.emptyPupilStat
    }
}
