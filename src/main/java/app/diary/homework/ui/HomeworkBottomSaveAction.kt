/*
 * Handles the save click of a HomeworkBottomBinder row. Empty text sets a field error; otherwise
 * the text and the bound item go to fallbackMatcher with true.
 */
package app.diary.homework.ui

import android.view.View
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding

class HomeworkBottomSaveAction(
    private val binding: ItemHomeworkBottomBinding,
    private val binder: HomeworkBottomBinder
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Null or empty text counts as empty, but whitespace-only text passes.
        if (binding.textInputComment.text.isNullOrEmpty()) {
            binding.commentLayout.error = binder.holder.getString(R.string.error_empty_field)
        } else {
            binder.parent.fallbackMatcher.invoke(
                binding.textInputComment.text.toString(),
                binder.holder.item!!,
                true
            )
        }
    }
}
