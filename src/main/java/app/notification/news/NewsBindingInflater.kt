/*
 * Inflates the item_news layout and wraps it in an ItemNewsBinding for the news adapter delegate.
 */
package app.notification.news

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemNewsBinding

object NewsBindingInflater : (LayoutInflater, ViewGroup) -> ItemNewsBinding {
    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup): ItemNewsBinding {
        // The parent supplies layout params only; attachToRoot is false because RecyclerView
        // attaches holder views itself.
        return ItemNewsBinding.bind(
            layoutInflater.inflate(
                R.layout.item_news,
                viewGroup,
                false
            )
        )
    }
}
