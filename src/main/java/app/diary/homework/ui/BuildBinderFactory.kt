/*
 * Inflates item_homework_build using parent only for layout params and leaves the view unattached,
 * because RecyclerView adds rows itself. It then wraps the view in ItemHomeworkBuildBinding.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkBuildBinding

object BuildBinderFactory :
    (LayoutInflater, ViewGroup) -> ItemHomeworkBuildBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemHomeworkBuildBinding {
        return ItemHomeworkBuildBinding.bind(
            inflater.inflate(
                R.layout.item_homework_build,
                parent,
                false
            )
        )
    }
}
