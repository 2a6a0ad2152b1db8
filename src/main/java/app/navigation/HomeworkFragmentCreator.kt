/*
 * Builds a LessonHomeworkFragment for Cicerone, passing the JournalNormalColumnHeader as a
 * parcelable argument.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import teacher.lesson.homework.LessonHomeworkFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

class HomeworkFragmentCreator(private val header: JournalNormalColumnHeader) :
    Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            // The key is "item", the same key JournalFragmentCreator uses for a different type, so
            // a reader must expect this header type under it here.
            putParcelable("item", header)
        }

        return LessonHomeworkFragment().apply { arguments = args }
    }
}
