package app.teacher.homework.add

import app.ui.adapter.ItemViewHolder
import app.auth.session.setOnClick
import app.auth.session.setVisible
import ru.talrilix.school.databinding.ItemAttachmentBinding
import android.net.Uri

/**
 * Binds one attachment row; the remove button is always hidden, so rows are view-only here.
 */
class AttachDelegate(
    private val onBind: (Uri, String) -> Unit
) : AdapterDelegate<ItemAttachmentBinding> {

    override operator fun invoke(vh: ItemViewHolder<ItemAttachmentBinding>) {
        vh.onBind {
            vh.binding.btnRemove.setVisible(false)
            val attach = vh.item.uri
            // A null uri marks the blank placeholder row, which shows the "no file" label instead.
            if (attach != null) {
                vh.binding.tvFileName.setVisible(true)
                vh.binding.tvNoFileName.setVisible(false)

                vh.binding.tvFileName.setText(vh.item.name)
                vh.binding.tvFileName.setOnClick(AttachmentClickListener(attach, vh.binding, this))
            } else {
                vh.binding.tvFileName.setVisible(false)
                vh.binding.tvNoFileName.setVisible(true)
            }
        }
    }

}
