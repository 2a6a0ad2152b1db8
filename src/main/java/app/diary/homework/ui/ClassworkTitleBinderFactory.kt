/*
 * Inflates item_classwork_title using parent only for layout params and leaves the view
 * unattached, because RecyclerView adds rows itself. It then wraps the view in
 * ItemClassworkTitleBinding.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemClassworkTitleBinding

object ClassworkTitleBinderFactory :
    (LayoutInflater, ViewGroup) -> ItemClassworkTitleBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemClassworkTitleBinding {
        return ItemClassworkTitleBinding.bind(
            inflater.inflate(
                R.layout.item_classwork_title,
                parent,
                false
            )
        )
    }
}
