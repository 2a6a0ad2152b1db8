/*
 * Handles the comment submit tap. An empty field puts an error on the comment layout. Otherwise
 * the text and the holder's non-null item go to owner.parent.fallbackMatcher with false.
 */
package app.diary.homework.ui

import android.view.View
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding

class CommentSubmitClickListener(
    val binding: ItemHomeworkBottomBinding,
    val owner: HomeworkBottomBindAction
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Only null or zero-length text fails here; a field holding just spaces passes.
        if (binding.textInputComment.text.isNullOrEmpty()) {
            binding.commentLayout.error = owner.holder.getString(R.string.error_empty_field)
        } else {
            owner.parent.fallbackMatcher(
                binding.textInputComment.text.toString(),
                owner.holder.item!!,
                false
            )
        }
    }
}
