/*
 * Inflates item_subject_mark against the parent without attaching it, leaving RecyclerView to add
 * it, and wraps it in its binding.
 */
package app.marks.all

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemSubjectMarkBinding

object SubjectMarkBindingInflater :
    (LayoutInflater, ViewGroup) -> ItemSubjectMarkBinding {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup) =
        ItemSubjectMarkBinding.bind(
            layoutInflater.inflate(R.layout.item_subject_mark, root, false)
        )
}
