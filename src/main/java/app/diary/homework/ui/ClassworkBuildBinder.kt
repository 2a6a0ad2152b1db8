/*
 * Fills a classwork build row from a HomeworkBuildUIModel. The title string depends on orgType,
 * and the optional comment view shows only when the comment is non-null.
 */
package app.diary.homework.ui

import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBuildUIModel
import ru.talrilix.school.databinding.ItemClassworkBuildBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setVisible

class ClassworkBuildBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemClassworkBuildBinding) {
            // Only "spoType" selects the SPO title. "schoolType", any other value and null all get
            // the default classwork title.
            when ((holder.item as HomeworkBuildUIModel).orgType) {
                "schoolType" ->
                    buildTitle.text = holder.getString(R.string.diary_details_build_classwork_title)

                "spoType" ->
                    buildTitle.text = holder.getString(R.string.diary_details_build_classwork_title_SPO)

                else ->
                    buildTitle.text = holder.getString(R.string.diary_details_build_classwork_title)
            }

            // A null comment hides the view, and a non-null comment makes it visible again.
            if ((holder.item as HomeworkBuildUIModel).comment != null) {
                // An empty but non-null comment still makes the view visible, with no text in it.
                comment.text = (holder.item as HomeworkBuildUIModel).comment
                comment.setVisible(true)
            } else
                comment.setVisible(false)
        }
    }
}
