package app.notification.news

import android.text.SpannableString
import android.text.TextUtils
import android.text.style.URLSpan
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
        // Lazy match: removes from each image tag to the nearest following quote-angle pair.
        val p = Pattern.compile("<img src=.*?\">")
        val m = p.matcher(txt)
        txt = m.replaceAll("")
        txt = txt.replace("<br>", "").replace("<div></div>", "")

        with(binding) {
            textViewIndicator.setVisible(false)
            // HTML is parsed only after the image and break tags are stripped, so they never
            // render.
            val html = HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val content = SpannableString(html)
            // Linkify runs after fromHtml; the spans that came from the HTML are put back after it.
            Linkify.addLinks(content, Linkify.ALL)
            html.getSpans(0, html.length, URLSpan::class.java).forEach {
                content.setSpan(it, html.getSpanStart(it), html.getSpanEnd(it), html.getSpanFlags(it))
            }
            textViewContent.text = content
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
            // A collapsed item is reset to two lines here, so a recycled view does not keep the
            // maxLines it last had.
            if (item.mustBeBig) {
                textViewContent.maxLines = Int.MAX_VALUE
                textViewContent.ellipsize = TextUtils.TruncateAt.END
            } else {
                textViewContent.maxLines = 2
            }
        }
    }
}
