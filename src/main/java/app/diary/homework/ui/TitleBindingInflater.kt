/*
 * Builds the title row's binding by inflating its layout against the parent without attaching it,
 * then binding the resulting view, so the parent lends only layout parameters.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkTitleBinding

object TitleBindingInflater : (LayoutInflater, ViewGroup) -> ItemHomeworkTitleBinding {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemHomeworkTitleBinding {
        val view = layoutInflater.inflate(R.layout.item_homework_title, root, false)
        return ItemHomeworkTitleBinding.bind(view)
    }
}
