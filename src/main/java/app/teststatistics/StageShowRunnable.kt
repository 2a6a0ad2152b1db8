/*
 * Puts the conduction fragment into its content-stub state: the content view and the stub are
 * shown, while the content frame and the test results frame are hidden. requireView throws if the
 * fragment has no view when this runs.
 */
package app.teststatistics

import android.view.View
import android.widget.FrameLayout
import app.auth.session.setVisible
import ru.talrilix.school.R
import ru.talrilix.school.library.fragments.TeacherLessonConductionFragment

class StageShowRunnable(private val fragment: TeacherLessonConductionFragment) : Runnable {

    override fun run() {
        val contentFragment = fragment.contentFragment
        // If the content fragment has no view, this step is skipped, but the frames below are
        // still changed.
        contentFragment.view?.visibility = View.VISIBLE

        val contentStub = fragment.requireView().findViewById<FrameLayout>(R.id.contentStub)
        contentStub.setVisible(true)

        val contentFrame = fragment.requireView().findViewById<FrameLayout>(R.id.contentFrame)
        contentFrame.setVisible(false)

        val frameForTestResults = fragment.requireView().findViewById<FrameLayout>(R.id.frameForTestResults)
        frameForTestResults.setVisible(false)
    }
}
