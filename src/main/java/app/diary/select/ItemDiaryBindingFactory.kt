/*
 * Inflates a diary row and wraps it in its view binding.
 */
package app.diary.select

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemDiaryBinding

object ItemDiaryBindingFactory : Function2<LayoutInflater, ViewGroup, ItemDiaryBinding> {
    /**
     * attachToRoot is false because the RecyclerView attaches rows itself.
     */
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemDiaryBinding = ItemDiaryBinding.bind(layoutInflater.inflate(R.layout.item_diary, root, false))
}
