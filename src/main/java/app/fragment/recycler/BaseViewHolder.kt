/*
 * Base RecyclerView holder that inflates itemLayout against parent without attaching it, as
 * RecyclerView requires. The inflated root is exposed as containerView.
 */
package app.fragment.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemLayout: Int, parent: ViewGroup)
	: RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
		.inflate(itemLayout, parent, false)) {

	val containerView: View = itemView
}
