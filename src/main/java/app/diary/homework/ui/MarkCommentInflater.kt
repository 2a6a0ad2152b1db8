/*
 * Inflates item_mark_comment with root for layout params only, leaving attachment to the list, and
 * binds the view as ItemMarkCommentBinding.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemMarkCommentBinding

object MarkCommentInflater : (LayoutInflater, ViewGroup) -> ItemMarkCommentBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemMarkCommentBinding =
        ItemMarkCommentBinding.bind(
            layoutInflater.inflate(
                R.layout.item_mark_comment,
                root,
                false
            )
        )
}
