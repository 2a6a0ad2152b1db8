/*
 * Wraps a view binding in a table view holder whose item view defaults to the binding's root, and
 * caches that view's context.
 */
package app.ui.util

import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder

abstract class BindingViewHolder<V : ViewBinding>(
        val binding: V,
        itemView: View = binding.root
) : AbstractViewHolder(itemView) {
    val context: Context = itemView.context
}
