/*
 * Binds one chat-member row from its ChatMemberUiModel: the name goes in the title, the type in
 * the subtitle and the selection flag in the checkbox. A tap on the checkbox first writes the new
 * checked state back into that same model, then passes the model and state to bindAction. The
 * avatar is a tinted copy of a user icon, colored by adapter position from AvatarColors. It is
 * handed to the image loader as request data so that it lands in the avatar view.
 */
package app.chat.creation

import android.content.Context
import coil.imageLoader
import coil.request.ImageRequest
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.databinding.ItemChatMembersBinding
import app.auth.session.setOnSingleClickListener

class MemberDelegateInit(
    private val bindAction: (model: ChatMemberUiModel, isChecked: Boolean) -> Unit
) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind {
            val binding = holder.binding as ItemChatMembersBinding
            binding.title.text = (holder.item as ChatMemberUiModel).name
            binding.subtitle.text = (holder.item as ChatMemberUiModel).type
            binding.checkBox.isChecked = (holder.item as ChatMemberUiModel).isSelected
            // Writing isSelected back into the model means that a later rebind of this item
            // restores the state the user chose, not the state it was first bound with.
            binding.checkBox.setOnSingleClickListener {
                (holder.item as ChatMemberUiModel).isSelected = binding.checkBox.isChecked
                bindAction(
                    holder.item as ChatMemberUiModel,
                    binding.checkBox.isChecked
                )
            }
            binding.loadAvatar(holder.context, holder.adapterPosition)
        }
    }

    private fun ItemChatMembersBinding.loadAvatar(
        context: Context,
        position: Int
    ) {
        // With three colors, position 4 gives 4 % 3 = 1, so the row uses green_light; the colors
        // repeat every three rows.
        val avatarColor = AvatarColors.colors[position % AvatarColors.colors.size]

        val avatar = context.getDrawable(
            R.drawable.ic_user_avatar
        )?.let {
            val color = context.getColor(avatarColor)
            var wrapDrawable = DrawableCompat.unwrap<Drawable>(it)
            wrapDrawable = DrawableCompat.wrap(wrapDrawable)
            // mutate gives this drawable its own state, so the tint is not shared with other
            // drawables loaded from ic_user_avatar.
            wrapDrawable.mutate()
            DrawableCompat.setTint(wrapDrawable, color)
            // SRC_IN keeps the icon's shape (its alpha) and fills it with the tint color.
            DrawableCompat.setTintMode(
                wrapDrawable,
                PorterDuff.Mode.SRC_IN
            )
            wrapDrawable
        }

        // загрузка аватара (или пустого значения) в avatar
        val imageView = this.avatar
        val imageLoader = imageView.context.imageLoader
        val request = ImageRequest.Builder(imageView.context)
            .data(avatar)
            .target(imageView)
            .build()
        // enqueue returns at once; the drawable reaches imageView when the request completes.
        imageLoader.enqueue(request)
    }
}
