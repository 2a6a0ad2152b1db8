/*
 * Shows one row per variant of a lesson stage, each with a header, a count of added students and
 * an expandable strip of student chips. Row state lives in the adapter: selectedPosition picks the
 * highlighted header, and expandedPosition picks the one open row, with -1 meaning none. Click
 * listeners reach that state through the view holder's adapter property and trigger full redraws.
 * setStage replaces the whole list and publishes the reset selection to DistributionStore. Items
 * and studentsByVariant are parallel lists that have to stay index-aligned.
 */
package app.lesson.stage.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.bindView
import app.auth.session.setVisible
import app.pupil.distribution.DistributionStore
import app.lesson.listener.EmptyLessonStageListener
import f.a.a.a.n2.logging.CrashReporter
import app.lesson.modal.ContentTypes.ContentKind as LessonStageType
import com.google.android.flexbox.FlexboxLayout
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.model.BroadcastInfo
import ru.talrilix.school.library.model.Contact
import ru.talrilix.school.library.model.LessonStage

class DistributionAdapter(
    private val context: Context,
    items: List<LessonStageBookItem> = emptyList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: ArrayList<LessonStageBookItem> = ArrayList(items)
    /**
     * One empty student list per constructor item, so studentsByVariant[i] belongs to items[i];
     * onBindViewHolder indexes both lists by the same position.
     */
    private val studentsByVariant = ArrayList(items.map { p -> ArrayList<Contact>() })
    private val inflater = LayoutInflater.from(context)
    private val resources = context.resources
    var selectedPosition = 0
    /**
     * Only one row can be expanded at a time; -1 matches no adapter position, so every row renders
     * collapsed.
     */
    var expandedPosition = -1
    private val statsObserver = DistributionStatsObserver()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DistributionViewHolder
        val students = studentsByVariant[position]
        holder.apply {
            // Variant labels are 1-based: position 0 renders the variant string with 1.
            variantText.text = resources.getString(R.string.variant, position + 1)
            studentsAddedText.text = resources.getQuantityString(
                R.plurals.added_to_students_num, students.size, students.size
            )
            // Both branches set a colour because the holder is recycled; without the else, a
            // highlight from an earlier binding would stay on another row.
            if (selectedPosition == position)
                headerLayout.setBackgroundColor(
                    resources.getColor(R.color.lesson_test_stage_select_background)
                )
            else
                headerLayout.setBackgroundColor(
                    resources.getColor(R.color.white)
                )
            // Chips are rebuilt from scratch on each bind so a recycled holder never keeps the
            // previous row's students.
            expandingArea.removeAllViews()
            students.forEach {
                expandingArea.addView(
                    inflater
                        .inflate(R.layout.item_lesson_stage_test_student, expandingArea, false)
                        .apply {
                            // Each chip's remove button gets its own listener bound to that
                            // contact.
                            this.findViewById<TextView>(R.id.studentName).text = it.formattedName
                            this.findViewById<ImageView>(R.id.removeButton)
                                .setOnClickListener(RemoveContactClickListener(it))
                        }
                )
            }
            // A row is open only if it is the expanded one and has students, so expanding an empty
            // row shows no area and keeps the expand arrow. These three lines repeat one
            // condition, and the two arrows always show opposite states.
            expandingArea.setVisible(expandedPosition == position && students.isNotEmpty())
            collapseArrow.setVisible(expandedPosition == position && students.isNotEmpty())
            expandArrow.setVisible(!(expandedPosition == position && students.isNotEmpty()))
            // The header and the expand arrow share a listener type; the first argument is 0 for
            // the header and 1 for the arrow, together with this row's position and holder.
            headerLayout.setOnClickListener(
                DistributionClickListener(
                    0,
                    position,
                    this
                )
            )
            expandArrow.setOnClickListener(
                DistributionClickListener(
                    1,
                    position,
                    this
                )
            )
            collapseArrow.setOnClickListener(CollapseClickListener(this))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DistributionViewHolder(
            inflater.inflate(
                R.layout.item_lesson_stage_test_distribution_tablet,
                parent,
                false
            )
        )

    /**
     * Every call drops the old rows and the open or selected state, and publishes selection 0 to
     * DistributionStore.variantSubject before any rows are re-added.
     */
    fun setStage(stage: LessonStage) {
        expandedPosition = -1
        selectedPosition = 0
        DistributionStore.variantSubject.onNext(selectedPosition)
        items.clear()
        studentsByVariant.clear()
        // A HOMEWORK stage is only reported and leaves the adapter empty. Any other stage fills
        // items and a matching empty student list per book item, which keeps the two lists
        // aligned.
        when (stage.type) {
            LessonStageType.HOMEWORK -> {
                CrashReporter.reportMessage("Homework is not supported", "IN_LESSON")
            }
            else -> {
                items.addAll(stage.lessonStageBookItems)
                studentsByVariant.addAll(stage.lessonStageBookItems.map { ArrayList() })
            }
        }
        // A full refresh is used because both the item count and the per-row state may have
        // changed.
        notifyDataSetChanged()
    }

    inner class DistributionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val variantText by bindView<TextView>(R.id.tvVariant)
        val headerLayout by bindView<LinearLayout>(R.id.headerLayout)
        val studentsAddedText by bindView<TextView>(R.id.tvStudentsAdded)
        val expandArrow by bindView<ImageView>(R.id.expandArrow)
        val collapseArrow by bindView<ImageView>(R.id.collapseArrow)
        val expandingArea by bindView<FlexboxLayout>(R.id.expandingAreaLayout)
        /**
         * Gives click listeners that only hold the view holder access to the adapter's selection
         * and expansion state.
         */
        val adapter
            get() = this@DistributionAdapter
    }

    /**
     * Each of these three callbacks redraws every row, whatever device, stat or position it
     * reports.
     */
    inner class DistributionStatsObserver : EmptyLessonStageListener() {
        override fun onDeviceStat(
            dt: LessonStageBookItem.DeviceType,
            statType: BroadcastInfo.StatType,
            totalTime: Boolean
        ) = notifyDataSetChanged()

        override fun onDeviceState(dt: LessonStageBookItem.DeviceType, state: Int, isActive: Boolean) =
            notifyDataSetChanged()

        override fun onPositionChanged(position: Int) = notifyDataSetChanged()
    }

}
