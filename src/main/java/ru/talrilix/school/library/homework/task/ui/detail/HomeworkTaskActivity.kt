/*
 * Shows a single homework task and picks the title and fragment by device type. Tablets get
 * HomeworkTabletFragment and other devices get HomeworkTaskFragment, and either one receives the
 * intent extras as its arguments.
 */
package ru.talrilix.school.library.homework.task.ui.detail

import android.os.Bundle
import app.journal.homework.HomeworkTabletFragment
import app.journal.homework.HomeworkTaskFragment
import app.fragment.base.ToolbarLayoutActivity
import app.lesson.modal.UiUtils
import ru.talrilix.school.R

class HomeworkTaskActivity : ToolbarLayoutActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // While a login redirect is pending, no title is set and no fragment is added.
        if (needsLoginRedirect) return

        if (UiUtils.isTablet()) {
            setTitle(R.string.homework_single)
        } else {
            setTitle(R.string.task)
        }

        // Only on first creation, because after a recreation the fragment manager restores the
        // existing fragment and replacing it would discard its state.
        if (savedInstanceState == null) {
            val fragment =
                if (UiUtils.isTablet()) {
                    HomeworkTabletFragment().apply { arguments = intent.extras }
                } else {
                    HomeworkTaskFragment().apply { arguments = intent.extras }
                }

            supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                .commit()
        }
    }
}
