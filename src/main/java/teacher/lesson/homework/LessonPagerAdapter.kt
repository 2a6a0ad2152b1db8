/*
 * Chooses the lesson tabs from the column header's education type: general lessons get homework,
 * classwork and comment pages; extracurricular lessons get only homework; additional and sport
 * lessons get homework and comment. getCount, getPageTitle and getItem each branch on the same
 * type and must agree on page count and order. Classwork is a second AddHomeworkFragment created
 * with withDate = false.
 */
package teacher.lesson.homework

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.teacher.homework.add.AddHomeworkFragment
import app.journal.comment.AddCommentFragment
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the selected page reach RESUMED, while the
 * others stay STARTED.
 */
class LessonPagerAdapter(
    fm: FragmentManager,
    private val context: Context,
    private val columnHeader: JournalNormalColumnHeader?
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        // columnHeader must not be null, or the !! throws NullPointerException. The when has no
        // else, so a new EducationType constant needs a branch in all three methods.
        return when (columnHeader!!.educationType) {
            EducationType.GENERAL -> 3
            EducationType.EXTRACURRICULAR -> 1
            EducationType.ADDITIONAL -> 2
            EducationType.SPORT -> 2
        }
    }

    /**
     * Positions past the page count give a null title instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (columnHeader!!.educationType) {
            EducationType.GENERAL ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    // columnHeader is smart-cast to non-null here after the !! above; "spoType"
                    // picks the SPO classwork title, and other values get the school one.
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
            EducationType.EXTRACURRICULAR ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    else -> null
                }
            EducationType.ADDITIONAL ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    1 -> context.getString(R.string.teacher_homework_comment)
                    else -> null
                }
            EducationType.SPORT ->
                when (position) {
                    0 -> context.getString(R.string.teacher_homework_title)
                    1 -> context.getString(R.string.teacher_homework_comment)
                    else -> null
                }
        }
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, and
     * afterward reuses the fragment built here.
     */
    override fun getItem(position: Int): Fragment {
        return when (columnHeader!!.educationType) {
            EducationType.GENERAL -> {
                // Any position outside the page count throws IllegalStateException through
                // error().
                when (position) {
                    // Example: a GENERAL header gives position 0 a homework page with a date,
                    // position 1 a classwork page without a date and position 2 a comment page.
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    1 -> AddHomeworkFragment.newInstance(columnHeader, withDate = false)
                    2 -> AddCommentFragment.newInstance(columnHeader)
                    else -> error("Page on position $position was not found")
                }
            }
            EducationType.EXTRACURRICULAR -> {
                when (position) {
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    else -> error("Page on position $position was not found")
                }
            }
            EducationType.ADDITIONAL -> {
                when (position) {
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    1 -> AddCommentFragment.newInstance(columnHeader)
                    else -> error("Page on position $position was not found")
                }
            }

            EducationType.SPORT -> {
                when (position) {
                    0 -> AddHomeworkFragment.newInstance(columnHeader, withDate = true)
                    1 -> AddCommentFragment.newInstance(columnHeader)
                    else -> error("Page on position $position was not found")
                }
            }
        }
    }
}
