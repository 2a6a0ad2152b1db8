/*
 * Inflates item_classwork_add using parent only for layout params and leaves the view unattached,
 * because RecyclerView adds rows itself. It then wraps the view in ItemClassworkAddBinding.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemClassworkAddBinding

object ClassworkAddBinderFactory :
    (LayoutInflater, ViewGroup) -> ItemClassworkAddBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemClassworkAddBinding {
        return ItemClassworkAddBinding.bind(
            inflater.inflate(
                R.layout.item_classwork_add,
                parent,
                false
            )
        )
    }
}
