/*
 * Hides the conduction fragment's content view and its test results frame. requireView throws if
 * the fragment has no view when this runs.
 */
package app.teststatistics

import android.widget.FrameLayout
import app.auth.session.setVisible
import ru.talrilix.school.R
import ru.talrilix.school.library.fragments.TeacherLessonConductionFragment

class StageHideRunnable(private val fragment: TeacherLessonConductionFragment) : Runnable {

    override fun run() {
        val contentFragment = fragment.contentFragment
        contentFragment.view?.setVisible(false)

        val frameForTestResults = fragment.requireView().findViewById<FrameLayout>(R.id.frameForTestResults)
        frameForTestResults.setVisible(false)
    }
}
