/*
 * Runnable that sets up the adapter of the activity's test stages fragment when run.
 */
package app.lesson.conduction

import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity

class StartTestRunnable(
    private val activity: TeacherLessonPhoneActivity
) : Runnable {
    override fun run() {
        activity.testStagesFragment.setupAdapter()
    }
}
