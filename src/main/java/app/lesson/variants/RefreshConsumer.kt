/*
 * Ignores each emitted value and makes the fragment resend its own allocation.
 */
package app.lesson.variants

import io.reactivex.functions.Consumer

class RefreshConsumer<T>(val fragment: VariantDistributionFragment) : Consumer<T> {

    override fun accept(t: T) {
        VariantDistributionFragment.sendSelfAllocation(fragment)
    }
}
