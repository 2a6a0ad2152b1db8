package app.pupil.distribution

import io.reactivex.functions.Predicate

/**
 * Rx predicate that drops values equal to the store's empty variant preview. != uses data-class
 * equality, not identity.
 */
object VariantNotPlaceholderFilter : Predicate<DistributionStore.VariantPreviewData> {
    override fun test(t: DistributionStore.VariantPreviewData): Boolean {
        return t != DistributionStore.emptyVariantPreview
    }
}
