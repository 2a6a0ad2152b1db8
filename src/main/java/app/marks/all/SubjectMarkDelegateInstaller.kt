package app.marks.all

import app.auth.session.onClick
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel

class SubjectMarkDelegateInstaller(
    private val onSubjectClick: (SubjectMarkUiModel) -> Unit
) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        // Registers the binder once per view holder; it runs on every bind.
        holder.bind(SubjectMarkBinder(holder))
        // A tap on the row hands the subject it shows now to the details pane.
        holder.itemView.onClick { onSubjectClick(holder.item as SubjectMarkUiModel) }
    }
}
