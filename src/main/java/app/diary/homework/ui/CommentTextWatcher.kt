/*
 * Keeps the bottom row's comment in its model: after every edit, the whole field text is written
 * to the item's comment. The typed text therefore stays on the item and not only in the view. Only
 * afterTextChanged does any work.
 */
package app.diary.homework.ui

import android.text.Editable
import android.text.TextWatcher
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding

class CommentTextWatcher(
    val binding: ItemHomeworkBottomBinding,
    val owner: HomeworkBottomBindAction
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        val diaryDetailsScheduleUIModel = owner.holder.item as HomeworkBottomUIModel
        diaryDetailsScheduleUIModel.comment = binding.textInputComment.text.toString()
    }
}
