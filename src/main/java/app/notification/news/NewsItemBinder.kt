package app.notification.news

import android.text.TextUtils
import android.text.util.Linkify
import androidx.core.text.HtmlCompat
import app.auth.session.setOnClick
import app.auth.session.setVisible
import app.auth.session.toDisplayDate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import java.util.regex.Pattern
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import ru.talrilix.school.data.model.ui.notification.NewsUiModel
import ru.talrilix.school.databinding.ItemNewsBinding

class NewsItemBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<NewsUiModel, ItemNewsBinding>
) : (List<Any>) -> Unit {
    /**
     * Payloads are ignored, so every bind redraws the whole item.
     */
    override fun invoke(payloads: List<Any>) {
        val binding = holder.binding

        val item = holder.item

        var txt = item.content ?: ""
        // Greedy match: removes from the first image tag to the last quote-angle pair, including
        // any text between.
        val p = Pattern.compile("<img src=.*\">")
        val m = p.matcher(txt)
        txt = m.replaceAll("")
        txt = txt.replace("<br>", "").replace("<div></div>", "")

        with(binding) {
            textViewIndicator.setVisible(false)
            // HTML is parsed only after the image and break tags are stripped, so they never
            // render.
            textViewContent.text = HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Linkify runs after fromHtml and can replace the spans that came from the HTML.
            Linkify.addLinks(textViewContent, Linkify.ALL)
            textViewContent.movementMethod = BetterLinkMovementMethod.getInstance()
            // Turned off after the movement method is set, so a tap on plain text reaches the
            // item's toggle listener.
            textViewContent.isClickable = false
            textViewContent.isLongClickable = false
            textViewTitle.text = item.title
            textViewDate.text = item.date.toDisplayDate()
            textViewCategory.text = item.category
            holder.itemView.setOnClick(
                ContentToggleListener(binding)
            )
            // A collapsed item is not reset to two lines here, so a recycled view keeps whatever
            // maxLines it last had.
            if (item.mustBeBig) {
                textViewContent.maxLines = Int.MAX_VALUE
                textViewContent.ellipsize = TextUtils.TruncateAt.END
            }
        }
    }
}
