package app.chat.creation

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.databinding.ItemChatMembersBinding
import app.auth.session.setOnSingleClickListener

/**
 * Binds a chat member row; bindAction receives the model and its new checked state after each
 * checkbox click.
 */
class MemberDelegateInit(
    private val bindAction: (model: ChatMemberUiModel, isChecked: Boolean) -> Unit
) : (t2.k.a.e.a<*, *>) -> Unit {

    override fun invoke(holder: t2.k.a.e.a<*, *>) {
        holder.y {
            val binding = holder.E as ItemChatMembersBinding
            binding.textViewTitle.text = (holder.A() as ChatMemberUiModel).name
            binding.textViewSubtitle.text = (holder.A() as ChatMemberUiModel).type
            binding.checkBox.isChecked = (holder.A() as ChatMemberUiModel).isSelected
            // The model is updated before bindAction runs, so the callback and later rebinds see
            // the new isSelected.
            binding.checkBox.setOnSingleClickListener {
                (holder.A() as ChatMemberUiModel).isSelected = binding.checkBox.isChecked
                bindAction(
                    holder.A() as ChatMemberUiModel,
                    binding.checkBox.isChecked
                )
            }
            binding.loadAvatar(holder.C, holder.f())
        }
    }

    private fun ItemChatMembersBinding.loadAvatar(
        context: Context,
        position: Int
    ) {
        // Position modulo three: positions 0, 3, 6 get purple, 1 and 4 green_light.
        val avatarColor = AvatarColors.colors[position % AvatarColors.colors.size]

        val avatar = context.getDrawable(
            R.drawable.ic_user_avatar
        )?.let {
            val color = context.getColor(avatarColor)
            // Unwrap then wrap and mutate so the tint applies to this copy, not the shared
            // drawable from getDrawable.
            var wrapDrawable = DrawableCompat.unwrap<Drawable>(it)
            wrapDrawable = DrawableCompat.wrap(wrapDrawable)
            wrapDrawable.mutate()
            DrawableCompat.setTint(wrapDrawable, color)
            // SRC_IN keeps the icon's shape and replaces its pixels with the tint colour.
            DrawableCompat.setTintMode(
                wrapDrawable,
                PorterDuff.Mode.SRC_IN
            )
            wrapDrawable
        }

        // загрузка аватара (или пустого значения) в ivUserAvatar
        val imageView = ivUserAvatar
        val imageLoader = s2.a.a(imageView.context)
        val request = s2.t.h.a(imageView.context)
        // If the drawable is missing, avatar is null and the request loads an empty image.
        request.c_3 = avatar
        request.b(imageView)
        imageLoader.a(request.a())
    }
}
