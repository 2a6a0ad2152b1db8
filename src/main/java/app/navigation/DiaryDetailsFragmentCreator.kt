/*
 * Builds a DiaryDetailsFragment for Cicerone from a lesson and the isQrInfoWasSent flag, both
 * stored in its arguments; HomeworkHistoryFragmentCreator uses the same two keys.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.diary.details.DiaryDetailsFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.data.model.ui.diary.LessonUiModel

class DiaryDetailsFragmentCreator(
    private val lesson: LessonUiModel,
    private val isQrInfoWasSent: Boolean,
) : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putParcelable("lesson", lesson)
            // The flag is always written, so a reader finds an explicit false rather than a
            // missing key.
            putBoolean("isQrInfoWasSent", isQrInfoWasSent)
        }

        return DiaryDetailsFragment().apply { arguments = args }
    }
}
