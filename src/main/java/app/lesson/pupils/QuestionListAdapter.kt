/*
 * Feeds an ExpandableListView with one group per test variant of the current lesson stage and one
 * child per question in that variant, asking the stage on every call. Rows show only one-based
 * numbers, while getGroup and getChild return the stage's question paths. With no stage there are
 * zero groups and the getters return empty placeholders.
 */
package app.lesson.pupils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage

/**
 * Question list, grouped by variant
 */
class QuestionListAdapter(private val aware: LessonStage.CurrentStageAware) : BaseExpandableListAdapter() {

    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        aware.currentStage?.getQuestionPath(groupPosition, childPosition) ?: ""

    /**
     * Ids are plain positions and hasStableIds is false, so they only identify a row within the
     * current data.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val ctx = parent.context
        // A recycled row is reused as it is; only its text is replaced.
        val view = convertView ?: LayoutInflater.from(ctx).inflate(R.layout.item_child_list_mobile, parent, false)
        val itemChildView = view.findViewById<View>(R.id.item_child_textView) as TextView
        // Child position 0 is labelled as question 1.
        itemChildView.text = String.format(ctx.getString(R.string.question_number_mobile), childPosition + 1)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int =
        aware.currentStage?.getQuestionCountFor(groupPosition) ?: 0

    override fun getGroup(groupPosition: Int): Any = aware.currentStage?.getQuestionPaths(groupPosition) ?: emptyMap<Any, Any>()

    override fun getGroupCount(): Int = aware.currentStage?.variantsCount ?: 0

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: run {
            val ctx = parent.context
            LayoutInflater.from(ctx).inflate(R.layout.item_title_child_list_mobile, parent, false)
        }
        if (view != null) {
            val groupTitleView = view.findViewById<View>(R.id.item_title_child_textView) as TextView
            // Group position 0 is titled as variant 1.
            groupTitleView.text = String.format(parent.context.getString(R.string.variant), groupPosition + 1)
        }
        return view!!
    }

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
