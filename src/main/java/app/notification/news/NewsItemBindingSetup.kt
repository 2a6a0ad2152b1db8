/*
 * Adapter delegate setup that registers a NewsItemBinder as each holder's bind callback, so the
 * binder fills that holder every time the adapter binds it.
 */
package app.notification.news

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.notification.NewsUiModel
import ru.talrilix.school.databinding.ItemNewsBinding

object NewsItemBindingSetup :
    (AdapterDelegateViewBindingViewHolder<NewsUiModel, ItemNewsBinding>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<NewsUiModel, ItemNewsBinding>) {
        holder.bind(NewsItemBinder(holder))
    }

}
