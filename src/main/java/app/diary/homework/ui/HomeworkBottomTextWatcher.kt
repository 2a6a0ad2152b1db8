/*
 * Writes the comment field's full text into the bound HomeworkBottomUIModel after every edit. The
 * other two callbacks do nothing.
 */
package app.diary.homework.ui

import android.text.Editable
import android.text.TextWatcher
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding

class HomeworkBottomTextWatcher(
    private val binding: ItemHomeworkBottomBinding,
    private val binder: HomeworkBottomBinder,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Reads the field rather than the text argument. An empty field stores an empty string, not
     * null.
     */
    override fun afterTextChanged(text: Editable?) {
       (binder.holder.item as HomeworkBottomUIModel).comment = binding.textInputComment.text.toString()
    }
}
