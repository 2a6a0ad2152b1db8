/*
 * Lists the book items of a lesson stage as rows showing the variant number, the number of added
 * students and optional title, arrow and show controls. Items and quantities are parallel lists:
 * addItem and setStage always change both together, and onBindViewHolder reads both at the same
 * index. Row taps and "show" taps go to the optional callbacks passed in, and showStats gates the
 * show control both when a row is drawn and when it is tapped. BookStatsObserver redraws all rows
 * on any stage event, and detachModel unregisters it from a model.
 */
package app.lesson.stage.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.visibleBy
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.modal.UiUtils
import f.a.a.a.n2.logging.CrashReporter
import app.lesson.modal.ContentTypes.ContentKind as LessonStageType
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.model.BroadcastInfo
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.TeacherLessonModel

class StageBookAdapter(
    context: Context,
    private val onArrowClick: ((itemType: Int, item: LessonStageBookItem) -> Unit)? = null,
    private val onShowClick: ((itemType: Int, item: LessonStageBookItem) -> Unit)? = null,
    items: MutableList<LessonStageBookItem> = mutableListOf()
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: ArrayList<LessonStageBookItem> = ArrayList(items)
    /**
     * Per-row student counts, index-aligned with items and starting at 0; each value feeds the
     * plural string in onBindViewHolder.
     */
    val quantities = ArrayList(items.map { 0 })
    private val inflater = LayoutInflater.from(context)
    private val resources = context.resources
    val statsObserver = BookStatsObserver()

    var showStats = false

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BookViewHolder
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).apply {
            // The title is shown only for TEST material, but its text is still set below for every
            // row.
            visibleBy(item.materialType == LessonStageBookItem.MaterialType.TEST)
        }
        with(holder) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.bookItem.title
            itemView.findViewById<TextView>(R.id.tvVariant).text =
                resources.getString(R.string.variant, position + 1)
            // Example: a quantity of 3 selects the plural form for 3 and formats it into the
            // string.
            val quantity = quantities[position]
            itemView.findViewById<TextView>(R.id.tvStudentsAdded).text =
                resources.getQuantityString(R.plurals.added_to_students_num, quantity, quantity)
            // Visibility follows showStats at bind time, so changing showStats needs a rebind
            // before rows update.
            itemView.findViewById<TextView>(R.id.tvShow).visibility =
                if (showStats) View.VISIBLE else View.GONE
        }
        // The safe call skips this step when the inflated layout has no ivArrow view. The arrow is
        // shown only when a row-tap callback exists.
        holder.itemView.findViewById<ImageView>(R.id.ivArrow)?.visibility =
            if (onArrowClick != null) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The callback receives the bind-time position as its first argument, so it can be
            // stale if rows move without a rebind.
            onArrowClick?.invoke(position, item)
        }
        holder.itemView.findViewById<TextView>(R.id.tvShow).setOnClickListener {
            // showStats is read again at tap time, so a control left visible after showStats
            // turned false does nothing.
            if (this@StageBookAdapter.showStats)
                onShowClick?.invoke(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BookViewHolder(
            inflater.inflate(
                if (UiUtils.isTablet()) R.layout.item_lesson_stage_test_preview_tablet
                else R.layout.item_lesson_stage_test,
                parent,
                false
            )
        )

    /**
     * Appends to both parallel lists and notifies only the new last row. With 3 rows, the item
     * lands at index 3 and notifyItemInserted(3) is sent.
     */
    fun addItem(item: LessonStageBookItem) {
        items.add(item)
        quantities.add(0)
        notifyItemInserted(items.size - 1)
    }

    fun setStage(stage: LessonStage) {
        items.clear()
        quantities.clear()
        // As in the distribution list, a HOMEWORK stage is only reported and leaves the list
        // empty; other stages load every book item with a count of 0.
        when (stage.type) {
            LessonStageType.HOMEWORK -> {
                CrashReporter.reportMessage("Homework is not supported", "IN_LESSON")
            }
            else -> {
                items.addAll(stage.lessonStageBookItems)
                quantities.addAll(stage.lessonStageBookItems.map { _ -> 0 })
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null without doing anything when the model is null.
     */
    fun detachModel(model: TeacherLessonModel?) = model?.unregisterObserver(statsObserver)

    inner class BookViewHolder(containerView: View) :
        RecyclerView.ViewHolder(containerView)

    inner class BookStatsObserver : EmptyLessonStageListener() {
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
