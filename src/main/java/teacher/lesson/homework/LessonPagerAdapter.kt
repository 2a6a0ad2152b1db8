package teacher.lesson.homework

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.teacher.homework.add.AddHomeworkFragment
import app.journal.comment.AddCommentFragment
import ru.talrilix.school.R
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalColumnEducationType
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

/**
 * Page count, titles and fragments are each chosen by education type; all three branches must list
 * the same positions in the same order.
 */
class LessonPagerAdapter(
    fm: FragmentManager,
    private val context: Context,
    private val columnHeader: JournalNormalColumnHeader?
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        // Throws if no header was passed, so the fragment's argument is required.
        return when (columnHeader!!.educationType) {
            // School mobile has homework, classwork and comment pages; school electronic has only
            // homework; both SPO types have homework and comment.
            JournalColumnEducationType.SCHOOL_MOBILE -> 3
            JournalColumnEducationType.SCHOOL_ELECTRONIC -> 1
            JournalColumnEducationType.SPO_MOBILE -> 2
            JournalColumnEducationType.SPO_ELECTRONIC -> 2
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (columnHeader!!.educationType) {
            JournalColumnEducationType.SCHOOL_MOBILE ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    // Unknown organisation types fall back to the school classwork title.
                    1 ->
                        context.getString(
                            when (columnHeader.orgType) {
                                "spoType" -> R.string.teacher_classwork_title_SPO
                                "schoolType" -> R.string.teacher_classwork_title
                                else -> R.string.teacher_classwork_title
                            }
                        )
                    2 -> context.getString(R.string.teacher_homework_comment)
                    else -> null
                }
            JournalColumnEducationType.SCHOOL_ELECTRONIC ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    else -> null
                }
            JournalColumnEducationType.SPO_MOBILE ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    1 -> context.getString(R.string.teacher_homework_comment)
                    else -> null
                }
            JournalColumnEducationType.SPO_ELECTRONIC ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    1 -> context.getString(R.string.teacher_homework_comment)
                    else -> null
                }
        }
    }

    override fun getItem(position: Int): Fragment {
        return when (columnHeader!!.educationType) {
            JournalColumnEducationType.SCHOOL_MOBILE -> {
                when (position) {
                    // The first two school mobile pages share one fragment type; only the date
                    // flag separates homework from classwork.
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    1 -> AddHomeworkFragment.newInstance(columnHeader, withDate = false)
                    2 -> AddCommentFragment.newInstance(columnHeader)
                    else -> error("Page on position $position was not found")
                }
            }
            JournalColumnEducationType.SCHOOL_ELECTRONIC -> {
                when (position) {
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    else -> error("Page on position $position was not found")
                }
            }
            JournalColumnEducationType.SPO_MOBILE -> {
                when (position) {
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    1 -> AddCommentFragment.newInstance(columnHeader)
                    else -> error("Page on position $position was not found")
                }
            }

            JournalColumnEducationType.SPO_ELECTRONIC -> {
                when (position) {
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    1 -> AddCommentFragment.newInstance(columnHeader)
                    else -> error("Page on position $position was not found")
                }
            }
        }
    }
}
