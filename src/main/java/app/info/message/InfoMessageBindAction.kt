/*
 * Fills one info message page's views each time the adapter binds the holder: the background shows
 * only for pages of type "mobileApp", the picture tilts by (-1)^numberInList × 11 degrees (page 3
 * gets -11, page 4 gets +11), and the message HTML is rendered with links made tappable. The OK
 * button is shown per page and reaches the item callbacks' onOkClick through OkButtonListener.
 */
package app.info.message

import android.text.util.Linkify
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.network.info.messages.InfoMessagePageUIModel
import ru.talrilix.school.databinding.ItemInfoMessageBinding
import kotlin.math.pow

class InfoMessageBindAction(
    val callbacks: InfoMessageItemInitializer,
    private val holder: AdapterDelegateViewBindingViewHolder<InfoMessagePageUIModel, ItemInfoMessageBinding>
) : (List<Any>) -> Unit {
    override fun invoke(it: List<Any>) {
        holder.binding.run {
            // isInvisible hides the background but keeps its layout space, so the page size does
            // not change between page types.
            bgInfoMessageView.isInvisible = holder.item.type != "mobileApp"
            infoPictureView.setImageBitmap(holder.item.picture)
            // Alternate the tilt of the picture from page to page
            infoPictureView.rotation = (-1).toDouble().pow(
                holder.item.numberInList
            ).toFloat() * 11
            textInfoTitle.text = holder.item.title.orEmpty()
            // Drop images and empty markup, then render the rest as HTML
            textInfoMessage.text = HtmlCompat.fromHtml(
                holder.item.message.orEmpty().replace("<img src=.*?\">".toRegex(), "").replace("<br>", "").
                replace("<div></div>", ""), HtmlCompat.FROM_HTML_MODE_LEGACY)

            LinkifyCompat.addLinks(textInfoMessage, Linkify.ALL)

            textInfoMessage.movementMethod = me.saket.bettermovementmethod.BetterLinkMovementMethod.newInstance()
            // Setting a movement method makes the TextView clickable again, so these flags must be
            // cleared after it, not before.
            textInfoMessage.isClickable = false
            textInfoMessage.isLongClickable = false

            btnOk.isVisible = holder.item.isOkShow

            btnOk.setOnClickListener(OkButtonListener(this@InfoMessageBindAction))
        }
    }
}
