package app.ui.util

import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * itemView defaults to the binding's root, so the holder and the binding share one view.
 */
abstract class BindingViewHolder<V : ViewBinding>(
        val binding: V,
        itemView: View = binding.root
) : t2.f.a.c.d.g.a(itemView) {
    val context: Context = itemView.context
}
