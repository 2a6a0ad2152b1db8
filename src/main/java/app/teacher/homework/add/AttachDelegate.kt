/*
 * Binds an attachment row that cannot be removed. With a URI, the row shows the file name, and
 * tapping it hands the URI and the row context to AttachmentClickListener. Without a URI, only the
 * no-file label shows.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkAttachUIModel
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnClick
import app.auth.session.setVisible
import ru.talrilix.school.databinding.ItemAttachmentBinding
import android.net.Uri

class AttachDelegate(
    val onBind: (Uri, String) -> Unit
) : (AdapterDelegateViewBindingViewHolder<TeacherHomeworkAttachUIModel, ItemAttachmentBinding>) -> Unit {

    override operator fun invoke(vh: AdapterDelegateViewBindingViewHolder<TeacherHomeworkAttachUIModel, ItemAttachmentBinding>) {
        vh.bind {
            // Rows bound here are read-only, so the remove button is hidden on every bind.
            vh.binding.btnRemove.setVisible(false)
            val attach = vh.item.uri
            if (attach != null) {
                // Both labels are set on every bind because recycled holders may carry visibility
                // from an earlier item.
                vh.binding.tvFileName.setVisible(true)
                vh.binding.tvNoFileName.setVisible(false)

                vh.binding.tvFileName.setText(vh.item.name)
                // Passes this delegate, which carries the onBind callback, and the holder, which
                // carries the current item, to the listener.
                vh.binding.tvFileName.setOnClick(AttachmentClickListener(attach, vh.binding, TeacherAttachBinder(this, vh)))
            } else {
                vh.binding.tvFileName.setVisible(false)
                vh.binding.tvNoFileName.setVisible(true)
            }
        }
    }

}

/**
 * The attachment row being bound, as the file-name click listener sees it: the delegate with the
 * preview callback and the holder with the current item.
 */
class TeacherAttachBinder(
    val delegate: AttachDelegate,
    val holder: AdapterDelegateViewBindingViewHolder<TeacherHomeworkAttachUIModel, ItemAttachmentBinding>
)
