/*
 * Binds each NotificationMessageDTO in messages to one layout with a title and a colored
 * plain-text body with tappable web URLs. Below the body it shows a link detail row, shared folder
 * rows, or neither. Taps on the detail row or a folder row go through LinkClickListener or
 * FolderClickListener. These reach back through the holder's adapter property to the onUrlClick or
 * onFolderClick callback given to the constructor.
 */
package app.notification.adapter

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.recycler.BaseViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.library.notification.core.model.NotificationDataDTO
import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO

class NotificationAdapter(
    val onUrlClick: (String) -> Unit,
    val onFolderClick: (NotificationDataDTO.SharedFolderDTO) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Read directly by getItemCount and onBindViewHolder. The adapter sends no change
     * notifications itself, so whoever edits this list must notify it.
     */
    val messages = mutableListOf<NotificationMessageDTO>()
    
    /**
     * LinkMovementMethod.getInstance returns a shared instance, so one object serves every bound
     * body view.
     */
    private val movementMethod by lazy {
        LinkMovementMethod.getInstance()
    }
    
    override fun getItemCount(): Int {
        return messages.size
    }
    
    /**
     * viewType is ignored because every row uses the same holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageViewHolder(parent)
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as MessageViewHolder) {
            val notificationMessage = messages[position]
            containerView.findViewById<TextView>(R.id.tvNotificationTitle).text =
                notificationMessage.data?.title
            val fontColor = notificationMessage.data?.styles?.content?.fontColor
            // Color.parseColor throws on a null or malformed value: "#FF0000" parses, but "#12" or
            // null falls back to defaultTextColor.
            val color = try {
                Color.parseColor(fontColor)
            } catch (e: Exception) {
                containerView.context.getColor(R.color.defaultTextColor)
            }
            containerView.findViewById<TextView>(R.id.tvNotificationBody).setTextColor(color)
            // A null or empty body yields "". Otherwise the HTML is parsed and toString keeps only
            // the text, dropping markup and spans. From Android N the flags separate paragraphs,
            // list items, headings and other block elements with single line breaks; older
            // versions use the one-argument overload.
            val textBody = notificationMessage.data?.body?.let {
                if (it.isNotEmpty()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Html.fromHtml(it).toString()
                    } else {
                        Html.fromHtml(
                            it, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
                        ).toString()
                    }
                } else {
                    ""
                }
            } ?: ""
            containerView.findViewById<TextView>(R.id.tvNotificationBody).text = textBody
            
            // Because toString dropped any HTML anchors, Linkify finds plain web URLs in the text
            // again and turns them into link spans. The movement method set below is what makes
            // those spans respond to taps.
            Linkify.addLinks(
                containerView.findViewById<TextView>(R.id.tvNotificationBody),
                Linkify.WEB_URLS
            )
            val textView = containerView.findViewById<TextView>(R.id.tvNotificationBody)
            textView.movementMethod = movementMethod
            
            // Link data wins over shared folders when both are present. Each branch sets the
            // visibility of both views, since a recycled holder keeps whatever its previous item
            // showed.
            if (notificationMessage.data?.isLinkData() == true) {
                val notificationData = notificationMessage.data
                containerView.findViewById<TextView>(R.id.tvNotificationDetail).visibility = View.VISIBLE
                containerView.findViewById<LinearLayout>(R.id.llSharedFolders).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvNotificationDetail).text =
                    notificationData.linkText
                containerView.findViewById<TextView>(R.id.tvNotificationDetail).setOnClickListener(
                    LinkClickListener(this, notificationData)
                )
            } else if (notificationMessage.data?.existSharedFolders() == true) {
                val notificationData = notificationMessage.data
                containerView.findViewById<TextView>(R.id.tvNotificationDetail).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.llSharedFolders).visibility = View.VISIBLE
                // A recycled holder still holds the folders of its previous item
                containerView.findViewById<LinearLayout>(R.id.llSharedFolders).removeAllViews()
                // One row is inflated per folder. Inflating with attachToRoot false takes layout
                // params from the container, and addView then attaches the row.
                notificationData.sharedFolders?.forEach {
                    val container = containerView.findViewById<LinearLayout>(R.id.llSharedFolders)
                    val textView = with(containerView.findViewById<LinearLayout>(R.id.llSharedFolders)) {
                        LayoutInflater.from(containerView.context).inflate(
                            R.layout.notification_shared_folder_item,
                            this,
                            false
                        ) as TextView
                    }
                    textView.text = it.name
                    textView.setOnClickListener(FolderClickListener(this, it))
                    container.addView(textView)
                }
            } else {
                containerView.findViewById<TextView>(R.id.tvNotificationDetail).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.llSharedFolders).visibility = View.GONE
            }
        }
    }
    
    /**
     * Inner so it can hand out the enclosing adapter, which the click listeners use to reach the
     * callbacks.
     */
    inner class MessageViewHolder(parent: ViewGroup) :
        BaseViewHolder<NotificationMessageDTO>(R.layout.notification_message_page, parent) {

        val adapter: NotificationAdapter
            get() = this@NotificationAdapter
    }
    
}
