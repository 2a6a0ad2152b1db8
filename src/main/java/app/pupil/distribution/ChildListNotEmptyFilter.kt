/*
 * Rx predicate that rejects empty child lists. != compares contents, so any empty list fails, not
 * only the store's placeholder.
 */
package app.pupil.distribution

import io.reactivex.functions.Predicate
import ru.talrilix.school.library.model.ChildInfo

object ChildListNotEmptyFilter : Predicate<List<ChildInfo>> {
    override fun test(t: List<ChildInfo>): Boolean {
        return t != DistributionStore.emptyChildList
    }
}
