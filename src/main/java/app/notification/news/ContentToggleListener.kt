/*
 * Click handler that switches a news item's content text between a two-line preview and unlimited
 * lines.
 */
package app.notification.news

import android.text.TextUtils
import android.view.View
import ru.talrilix.school.databinding.ItemNewsBinding

class ContentToggleListener(
    private val binding: ItemNewsBinding
) : (View) -> Unit {
    override fun invoke(view: View) {
        with(binding) {
            textViewContent.maxLines = if (textViewContent.maxLines == 2) Int.MAX_VALUE else 2
            // This reads the maxLines just changed above, so collapsing adds an end ellipsis and
            // expanding clears it.
            textViewContent.ellipsize = if (textViewContent.maxLines == 2) TextUtils.TruncateAt.END else null
        }
    }
}
