/*
 * Shows a paged chat list with two row kinds, messages and date headers, diffed by
 * ChatDiffCallback. onCreateViewHolder picks the holder by view type and gives the message holder
 * this adapter's callbacks plus getMessageItem, so it can look at a neighbouring row.
 * onBindViewHolder sets a message row's visibility, text and click listeners on each bind, so a
 * recycled row shows the new item and not the previous one.
 */
package app.chat.list

import app.auth.session.setVisible as setVisibleOrGone
import app.ui.util.setTextWithLinks as setTextWithLinkSupport
import android.view.LayoutInflater
import java.util.Locale
import java.text.SimpleDateFormat
import app.auth.session.themeColor
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.setVisible
import coil.load
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel
import ru.talrilix.school.data.model.ui.chat.ChatDateHeader
import ru.talrilix.school.data.model.ui.chat.ChatItem
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import ru.talrilix.school.databinding.ItemChatDateHeaderBinding
import ru.talrilix.school.databinding.ItemChatMessageBinding

/**
 * canReport goes to each message holder and also hides the report marker when true; the callbacks
 * are passed on unchanged to MessageViewHolder.
 */
class ChatAdapter(
    val onFileClick: (attachment: ChatAttachmentUiModel) -> Unit,
    val onItemLongClick: (message: ChatMessageUiModel) -> Unit,
    val canReport: Boolean,
    val onLinkClick: (url: String) -> Unit
) : PagingDataAdapter<ChatItem, RecyclerView.ViewHolder>(ChatDiffCallback) {

    /**
     * 0 is a message and 1 a date header; onCreateViewHolder must use the same numbers. Any other
     * item, null included, reaches else and throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ChatMessageUiModel -> 0
            is ChatDateHeader -> 1
            else -> throw IllegalStateException("Unsupported view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ChatMessageUiModel -> {
                if (holder is MessageViewHolder) {
                    holder.currentItem = item
                    val attachment = item.attachment
                    val isImage = attachment?.isImageAttachment == true
                    // The row at the next index counts as the preceding message, and the avatar
                    // shows when it is null (a header, or past the end) or from another sender.
                    // Example: rows 4 and 5 from one sender, row 6 a header: row 4 hides the
                    // avatar, row 5 shows it.
                    val previousMessage = holder.messageRetriever(holder.adapterPosition + 1)
                    val displayAvatar = previousMessage?.sender == null || previousMessage.sender.id != item.sender.id
                    // Right-to-left mirrors the row, so the current user's messages sit on the
                    // other side from everyone else's.
                    holder.binding.root.layoutDirection = if (item.isFromCurrentUser) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
                    // sender avatar
                    holder.binding.viewAvatar.run {
                        // setVisible and setVisibleOrGone are one imported function under two
                        // names; only this call passes showInvisible as true.
                        setVisible(displayAvatar, showInvisible = true)
                        if (displayAvatar)
                            setUserName(item.sender.name)
                    }
                    // sender name / date
                    holder.binding.textViewDate.run {
                        setVisible(displayAvatar)
                        text = if (item.isFromCurrentUser) item.createdAtFormatted else "${item.sender.name} ${item.createdAtFormatted}"
                    }
                    // avatar & sender name top spacing
                    holder.binding.root.run {
                        // Half the default margin goes above the first message of a run and none
                        // above the rest, so one sender's messages sit close together.
                        updatePadding(top = if (displayAvatar) context.resources.getDimensionPixelSize(R.dimen.default_margin_half) else 0)
                    }

                    holder.updateBackground(item)

                    if (!item.isSystem) {
                        holder.setupLongClick(holder.binding.layoutContent)
                        holder.setupLongClick(holder.binding.textViewMessage)
                        holder.setupLongClick(holder.binding.imageView)
                    }

                    // was edited
                    holder.binding.wasEditedView.run {
                        setVisibleOrGone(item.isEdited && !item.isAttachmentMessage())
                        text = context.getString(R.string.chat_message_edited)
                    }

                    // reported
                    holder.binding.reportMarker.run {
                        // Shown only for a reported, undeleted message from someone else, and only
                        // when canReport is false.
                        setVisibleOrGone(item.isReported && !item.isFromCurrentUser && !canReport && !item.isDeleted)
                    }

                    // if message is not deleted then show content
                    holder.binding.layoutContent.setVisibleOrGone(!item.isDeleted)

                    // deleted message text
                    holder.binding.deletedView.setVisibleOrGone(item.isDeleted)

                    // message text
                    holder.binding.textViewMessage.run {
                        if (item.isAttachmentMessage()) {
                            // isAttachmentMessage() is expected to imply a non-null attachment; this
                            // throws otherwise.
                            val messageAttachment = attachment!!
                            text = SpannableStringBuilder().apply {
                                // length.let captures the length before append, so the span covers
                                // just the appended text. Example: a four-character label spans 0
                                // to 4, the newline takes index 4 and the name span starts at 5.
                                length.let {
                                    length: Int -> append(holder.context.getString(R.string.chat_file))
                                    setSpan(ForegroundColorSpan(holder.context.themeColor(androidx.appcompat.R.attr.colorAccent)),
                                            length,
                                            this.length,
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                }
                                append("\n")
                                length.let {
                                    length: Int -> append(messageAttachment.name)
                                    // Only the name is underlined; the builder is then copied into
                                    // an immutable SpannedString.
                                    setSpan(UnderlineSpan(),
                                            length,
                                            this.length,
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                }
                            }.run { SpannedString(this) }
                        } else {
                            // A tapped link goes to the adapter's onLinkClick through the holder.
                            setTextWithLinkSupport(item.text.toString()) {
                                holder.onLinkClick(it)
                            }
                        }

                        setVisible(!isImage)

                        // tapping a file message opens its attachment
                        setOnClickListener {
                            // Replaced on each bind, so it uses this item's attachment; taps on
                            // plain text messages do nothing.
                            if (item.isAttachmentMessage() && attachment != null) holder.fileClickListener(attachment)
                        }
                    }

                    holder.binding.imageView.run {
                        // tapping an image opens its attachment
                        setOnClickListener {
                            if (attachment != null) holder.fileClickListener(attachment)
                        }
                        setVisible(isImage)
                        if (isImage) {
                            // isImage needs a non-null attachment, so the assertion holds here;
                            // coil loads the path into the view.
                            val url = attachment!!.path
                            load(url)
                        }
                    }
                }
            }
            is ChatDateHeader -> {
                (holder as? DateHeaderViewHolder)?.apply {
                    // Day number and full month name in Russian, no year; a new formatter is built
                    // on each bind.
                    binding.dateText.text = SimpleDateFormat("d MMMM", Locale.forLanguageTag("ru")).format(item.date)
                }
            }
            null -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Rows are inflated without attaching to parent, since RecyclerView adds them itself.
        0 -> MessageViewHolder(ItemChatMessageBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false)),
                this::getMessageItem,
                onFileClick,
                onItemLongClick,
                canReport,
                onLinkClick
        )
        1 -> DateHeaderViewHolder(ItemChatDateHeaderBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_date_header, parent, false)))
        else -> throw IllegalStateException("Unsupported view")
    }

    /**
     * peek reads what is loaded without asking Paging to load more pages. Returns null for
     * NO_POSITION, an index at or past itemCount, a date header or an unloaded placeholder.
     */
    fun getMessageItem(position: Int): ChatMessageUiModel? {
        if (position != RecyclerView.NO_POSITION && position < itemCount) {
            return peek(position) as? ChatMessageUiModel
        }
        return null
    }
}
