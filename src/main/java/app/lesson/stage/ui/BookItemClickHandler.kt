/*
 * Opens a preview of the tapped book item's test in the host's child container, numbering the
 * variant from the zero-based row position.
 */
package app.lesson.stage.ui

import android.view.View
import kotlinx.android.synthetic.main.fragment_lesson_stages.*
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.model.content_fragment_data.BookItemContentFragmentData

class BookItemClickHandler(private val host: TestStagesFragment) : (Int, LessonStageBookItem) -> Unit {

    override fun invoke(pos: Int, item: LessonStageBookItem) {
        val testContentEntry = BookItemContentFragmentData(item).contentEntry
        // Row 0 becomes variant 1. The whole test is shown only when the lesson model is in
        // preview, and not when there is no model.
        TestPreviewFragment.newInstance(testContentEntry = testContentEntry,
                showWholeTest = host.teacherLessonModel?.isPreview ?: false,
                variantNo = pos + 1)
                .let { fragment ->
                    host.childFragmentManager.beginTransaction()
                            .replace(R.id.flChildContent, fragment, null)
                            .commit()
                    host.flChildContent.visibility = View.VISIBLE
                }
    }
}
