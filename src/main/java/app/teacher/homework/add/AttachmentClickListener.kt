/*
 * Click handler for an attachment row that passes the row's uri and the item's name to the
 * holder's delegate.
 */
package app.teacher.homework.add

import android.net.Uri
import android.view.View
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkAttachUIModel
import ru.talrilix.school.databinding.ItemAttachmentBinding

class AttachmentClickListener(
    private val uri: Uri,
    binding: ItemAttachmentBinding,
    private val holder: TeacherAttachBinder
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Throws ClassCastException if the bound item is not a TeacherHomeworkAttachUIModel.
        holder.delegate.onBind(uri, (this.holder.holder.item as TeacherHomeworkAttachUIModel).name)
    }

}
