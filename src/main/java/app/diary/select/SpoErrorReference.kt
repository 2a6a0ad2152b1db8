/*
 * When invoked, shows the fragment's error message with the error_SPO string resource.
 */
package app.diary.select

import ru.talrilix.school.R

class SpoErrorReference(
        private val receiver: DiarySelectFragment
) : Function0<Unit> {
    override fun invoke() {
        receiver.showError(receiver.getString(R.string.error_SPO))
    }
}
