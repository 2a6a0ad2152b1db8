/*
 * Forwards any click to the fragment's back-arrow listener and ignores which view was clicked.
 */
package app.lesson.stats.ui

import android.view.View
import ru.talrilix.school.library.ui.lessons.fragments.TestRespondentStatisticsTeacherFragment

class StatisticsClickListener(
    private val fragment: TestRespondentStatisticsTeacherFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.backArrowListener.consumeBack()
    }
}
