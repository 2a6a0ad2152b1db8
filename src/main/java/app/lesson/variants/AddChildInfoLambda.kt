/*
 * Replaces the fragment's entry at variantIndex with a ChildInfo for the same child, using the
 * chosen variant plus one and pupil index -1.
 */
package app.lesson.variants

import ru.talrilix.school.library.model.ChildInfo

class AddChildInfoLambda(val presenter: VariantDistributionFragment, val childInfo: ChildInfo, val variantIndex: Int) : Function1<Int, Unit> {

    override fun invoke(variant: Int) {
        val newInfo = ChildInfo(childInfo.child, variant + 1, -1)
        presenter.replaceChildInfo(variantIndex, newInfo)
    }
}
