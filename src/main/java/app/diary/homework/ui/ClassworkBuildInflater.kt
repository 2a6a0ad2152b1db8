/*
 * Inflates item_classwork_build with root supplying only layout params, not attached, then wraps
 * the view with ItemClassworkBuildBinding.bind to get the same binding the generated inflate call
 * would.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemClassworkBuildBinding

object ClassworkBuildInflater : (LayoutInflater, ViewGroup) -> ItemClassworkBuildBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemClassworkBuildBinding =
        ItemClassworkBuildBinding.bind(
            layoutInflater.inflate(
                R.layout.item_classwork_build,
                root,
                false
            )
        )

}
