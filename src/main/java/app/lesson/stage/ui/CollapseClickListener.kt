/*
 * Resets the owning adapter's expanded row to -1, which matches no position, then redraws every
 * row so all rows collapse.
 */
package app.lesson.stage.ui

import android.view.View

class CollapseClickListener(private val viewHolder: DistributionAdapter.DistributionViewHolder): View.OnClickListener {

    override fun onClick(v: View) {
        viewHolder.adapter.apply {
            expandedPosition = -1
            notifyDataSetChanged()
        }
    }
}
