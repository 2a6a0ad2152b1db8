/*
 * Builds a QrReaderFragment for Cicerone with the lesson stored as a parcelable under "lesson",
 * the key the diary details and homework history creators also use.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.qrreader.ui.QrReaderFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.data.model.ui.diary.LessonUiModel

class QrReaderFragmentCreator(private val lesson: LessonUiModel) :
    Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putParcelable("lesson", lesson)
        }
        return QrReaderFragment().apply { arguments = args }
    }
}
