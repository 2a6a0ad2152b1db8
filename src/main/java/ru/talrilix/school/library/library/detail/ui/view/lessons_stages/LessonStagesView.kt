/*
 * A frame layout that inflates the lesson-stages layout and shows the given stage models as a
 * vertical list. Each setData call installs a fresh layout manager and adapter.
 */
package ru.talrilix.school.library.library.detail.ui.view.lessons_stages

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.session.dpToPx
import app.cover.lessonstages.LessonStagesAdapter
import app.library.layout.SpacingDecoration
import app.material.model.LessonStageModel
import kotlinx.android.synthetic.main.library_lesson_stages_info.view.*
import ru.talrilix.school.R

class LessonStagesView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    init {
        inflate(context, R.layout.library_lesson_stages_info, this)
    }

    fun setData(items: List<LessonStageModel>) {
        rvLessonStages.layoutManager = LinearLayoutManager(context)
        // Without this count check, repeated setData calls would stack another 10dp spacing
        // decoration each time; only the first call adds one.
        if (rvLessonStages.itemDecorationCount == 0) {
            rvLessonStages.addItemDecoration(SpacingDecoration(0, 10.dpToPx(), 0))
        }
        rvLessonStages.adapter =
            LessonStagesAdapter(items)
    }
}
