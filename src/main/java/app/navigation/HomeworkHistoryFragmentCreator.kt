/*
 * Builds a HomeworkHistoryFragment for Cicerone with the same lesson and isQrInfoWasSent
 * arguments, under the same keys, as DiaryDetailsFragmentCreator.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ui.homework.history.HomeworkHistoryFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.data.model.ui.diary.LessonUiModel

class HomeworkHistoryFragmentCreator(
    private val lesson: LessonUiModel,
    private val isQrInfoWasSent: Boolean,
) : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putParcelable("lesson", lesson)
            putBoolean("isQrInfoWasSent", isQrInfoWasSent)
        }

        // The fragment is made with its no-argument constructor and gets its data only from this
        // bundle, which Android also restores when it recreates the fragment.
        return HomeworkHistoryFragment().apply { arguments = args }
    }
}
