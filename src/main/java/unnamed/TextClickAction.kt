package unnamed

import app.diary.homework.ui.TitleBinder

/**
 * A tapped link in a classwork title row: 0 is the task text, 1 the teacher's comment. Both hand
 * the link to the row setup's action.
 */
class TextClickAction(private val source: Int, private val binder: TitleBinder) : (String) -> Unit {
    override fun invoke(link: String) {
        when (source) {
            0, 1 -> binder.setup.action(link)
        }
    }
}
