package app.lesson.stage.ui

import android.view.View
import app.pupil.distribution.DistributionStore

/**
 * Clicks on a variant row: [action] 0 is the row header, which selects the variant new pupils are
 * added to; 1 is the expand arrow, which shows the pupils of that variant.
 */
class DistributionClickListener(
    private val action: Int,
    private val position: Int,
    private val viewHolder: DistributionAdapter.DistributionViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        viewHolder.adapter.apply {
            when (action) {
                0 -> {
                    selectedPosition = position
                    DistributionStore.variantSubject.onNext(selectedPosition)
                }
                1 -> expandedPosition = position
            }
            notifyDataSetChanged()
        }
    }
}
