/*
 * Fills a spreadsheet-style journal grid: the top row has one header per schedule item, the left
 * column one row per student, and each body cell shows a student's attendance and marks for that
 * item. The panel base class asks for views through the create and bind callbacks, and the adapter
 * reads data back through getTopItem, getLeftItem and getMajorItem. Cell and header binding both
 * call isSameDay to find runs of adjacent top items with matching first two date components; those
 * runs decide divider visibility and where the month name appears. Weekday and month names go into
 * shared companion maps, filled by the first instance constructed, and every item is compared with
 * a today date fixed at construction.
 */
package app.journal.grid2

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.auth.session.makeInvisible
import app.auth.session.setVisible
import app.auth.session.visibleBy
import app.journal.grid.cell.model.Cell

import org.apache.commons.lang3.StringUtils
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Month

import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter

import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class JournalGridAdapter constructor(
        private val context: Context,
        private var group: GroupDTO?,
        private var cellClickListener: View.OnClickListener,
        private var dayClickListener: View.OnClickListener,
        private var topLeftClickListener: View.OnClickListener,
        private var longClickListener: View.OnLongClickListener
) : BaseExcelPanelAdapter<ScheduleItemDTO, StudentProfileDTO, Cell>(context) {

    /**
     * Set once in init and never refreshed, so an adapter kept past midnight still highlights the
     * previous day.
     */
    private val today: LocalDate

    companion object ScheduleItemUtils {

        /**
         * Shared by all instances through the companion object; keyed by Month and filled from the
         * months_names string array in init.
         */
        private val monthNames = HashMap<Month, String>(12)
        /**
         * Shared by all instances; holds the capitalised short Russian weekday names used in the
         * day header titles.
         */
        private val weekdayNames = HashMap<DayOfWeek, String>(7)

        // Compares the first two components of the items' dates
        private fun isSameDay(t1: ScheduleItemDTO?, t2: ScheduleItemDTO?): Boolean {
            // A missing neighbour counts as a boundary, so the first and last items in the list
            // always start or end a run.
            return if (t1 == null || t2 == null)
                false
            else t1.date?.getOrNull(1) == t2.date?.getOrNull(1) && t1.date?.getOrNull(0) == t2.date?.getOrNull(0)
        }

    }

    /**
     * Null until observeViewModel is first called.
     */
    private var storeSubscription: io.reactivex.disposables.Disposable? = null

    /**
     * Redraws the grid whenever the store publishes schedule items whose homeworks changed; a
     * second call replaces the first subscription.
     */
    fun observeViewModel(store: app.journal.grid.view.schedule.HomeworkScheduleStore) {
        storeSubscription?.dispose()
        storeSubscription = store.scheduleSubject.subscribe(MarksLoadConsumer(this, store))
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_journal_normal_cell, parent, false)
        return CellViewHolder(itemView)
    }

    override fun onCreateTopLeftView(): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_journal_top_left, null)

        // With no group, the inflated layout's own text stays in place; a metagroup shows its
        // name, and any other group shows class unit and short name, each followed by a suffix
        // string.
        group?.let {
            val titleTextView = itemView.findViewById<TextView>(R.id.tvClassName)
            val subtitleTextView = itemView.findViewById<TextView>(R.id.tvGroupName)
            var title: String
            var subtitle: String
            if (it.isMetagroup) {
                title = it.name ?: ""
                subtitle = context.getString(R.string.metagroup)
            } else {
                title = "" + it.classUnitName + " " + context.getString(R.string.klasss)
                subtitle = "" + it.shortName + " " + context.getString(R.string.group)
            }
            titleTextView.text = title
            subtitleTextView.text = subtitle
        }

        itemView.setOnClickListener(topLeftClickListener)

        return itemView
    }

    override fun onBindCellViewHolder(holder: RecyclerView.ViewHolder, verticalPosition: Int, horizontalPosition: Int) {

        // Other holder types are ignored, as are cells that getMajorItem returns as null.
        if (holder !is JournalGridAdapter.CellViewHolder) return

        var cell = getMajorItem(verticalPosition, horizontalPosition)

        if (cell == null) return

        // The student and schedule item are copied onto the cell on every bind, so the cell stored
        // as the tag always carries its row and column data; the !! throws if the column has no
        // top item.
        cell.studentProfile = getLeftItem(verticalPosition)
        cell.scheduleItem = getTopItem(horizontalPosition)!!

        // The bound cell goes into the tag of the same view that CellViewHolder gives the click
        // and long-click listeners.
        holder.containerView.findViewById<ConstraintLayout>(R.id.cellContainer).tag = cell

        val selectionLayout = holder.containerView.findViewById<FrameLayout>(R.id.rlSelection)
        selectionLayout.setVisible(cell.isSelected)

        val attendanceTextView = holder.containerView.findViewById<TextView>(R.id.tvAttendance)
        attendanceTextView.visibleBy(cell.attendance != null)

        // Picks one of four background colours: today's column uses the selection-filter colours
        // and the white selection drawable, other columns use the row colours; within each pair,
        // even rows get the darker shade, e.g. row 0 in today's column gets
        // journal_selection_filter_darker.
        val isToday = ((cell.scheduleItem.dateFormatDateTime.toLocalDate() == today))
        val isEven = (verticalPosition % 2 == 0)

        var cellBackgroundColor = 0
        if (isToday) {
            selectionLayout.setBackgroundResource(R.drawable.journal_selection_white)
            cellBackgroundColor = if (isEven)
                context.getColor(R.color.journal_selection_filter_darker)
            else
                context.getColor(R.color.journal_selection_filter)
        } else {
            selectionLayout.setBackgroundResource(R.drawable.journal_selection)
            cellBackgroundColor = if (isEven)
                context.getColor(R.color.journal_row_darker)
            else
                context.getColor(R.color.white)
        }

        val cellContainer = holder.containerView.findViewById<ConstraintLayout>(R.id.cellContainer)
        cellContainer.setBackgroundColor(cellBackgroundColor)

        var marks = cell.marks
        val markContainerLayout = holder.containerView.findViewById<LinearLayout>(R.id.llMarks)
        // Mark views are rebuilt from scratch on each bind, so nothing from a recycled holder's
        // earlier cell stays visible.
        markContainerLayout.removeAllViews()
        if (marks.size > 0) {
            // At most three marks are drawn, e.g. a cell with five marks shows only marks[0] to
            // marks[2].
            val marksCount = if (marks.size <= 3) marks.size else 3
            for (i in 0 until marksCount) {
                var markItemLayout = holder.containerView.findViewById<LinearLayout>(R.id.llMarks)
                val mark = marks[i]
                val markItemView = holder.inflater.inflate(R.layout.mark_for_cell_layout, markContainerLayout, false)
                val markTextView = markItemView.findViewById<TextView>(R.id.markTextView)
                val markWeightTextView = markItemView.findViewById<TextView>(R.id.markWeightTextView)
                val markValue = mark.nameBeforeDot() ?: ""
                // A point mark whose pointLocalDate is after today shows only "." and its value
                // stays hidden; otherwise the value is shown, and both texts are cleared if the
                // value is empty. Point marks never set the weight text or the text size.
                if (mark.isPoint)
                    if (!mark.pointLocalDate.isAfter(today))
                        if (markValue.isNullOrEmpty()) {
                            markTextView.text = ""
                            markWeightTextView.text = ""
                        } else {
                            markTextView.text = markValue
                        }
                    else
                        markTextView.text = "."
                else {
                    if (markValue.isNullOrEmpty()) {
                        markTextView.text = ""
                    } else {
                        markTextView.text = markValue
                        // Values containing "зач" in any letter case get 14sp and every other
                        // non-empty value gets 20sp; the weight is shown only when it exceeds 1,
                        // e.g. weight 2 shows "2".
                        if (markValue.toLowerCase().contains("зач"))
                            markTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        else
                            markTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    }
                    if (mark.weight > 1)
                        markWeightTextView.text = "" + mark.weight
                    else
                        markWeightTextView.text = ""
                }
                // The colour is only ever set here, never reset; this works because every mark
                // view is freshly inflated.
                if (mark.isUnsatisfactory)
                    markTextView.setTextColor(markItemLayout.context.getColor(R.color.journal_mark_unsatisfactory))
                markContainerLayout.addView(markItemView)
            }
        }

        val previousDay = getTopItem(horizontalPosition-1)
        val day = getTopItem(horizontalPosition)

        // The left divider shows only on the first column of a run: when the previous top item
        // differs or is null, isSameDay returns false and the divider stays visible.
        val isNewDay = !(isSameDay(previousDay, day))

        val vLeft = holder.containerView.findViewById<View>(R.id.vLeft)
        vLeft.makeInvisible(!isNewDay)
    }

    override fun onBindTopViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val day = getTopItem(position)

        // Both a missing item and a foreign holder type end the bind before any view is touched.
        if (day == null) return

        if (holder !is JournalGridAdapter.DayHeaderViewHolder) return

        val date = day.dateFormatDateTime
        val dayComment = day.comment
        val hasDayComment = !(dayComment == null || dayComment.isEmpty())
        val dayContainerLayout = holder.containerView.findViewById<LinearLayout>(R.id.llDayContainer)
        // The header's schedule item goes into the tag of the container that DayHeaderViewHolder
        // gives the day click listener.
        dayContainerLayout.tag = day

        val dayCommentIconView = holder.containerView.findViewById<ImageView>(R.id.ivDayComment)
        dayCommentIconView.isActivated = hasDayComment

        // Builds the short weekday name, a dot and the day of the month, e.g. a Monday the 5th
        // becomes the Monday entry of weekdayNames followed by ". 5".
        val title = String.format(Locale("ru"), "%s. %d", weekdayNames[date.toLocalDate().dayOfWeek], date.toLocalDate().dayOfMonth)

        val dayTitleTextView = holder.containerView.findViewById<TextView>(R.id.tvDayTitle)
        dayTitleTextView.setTypeface(null, Typeface.BOLD)
        dayTitleTextView.text = title

        // The first item of a run shows the left edge and the last shows the right edge; a run of
        // one item counts as first, so it shows only the left edge.
        val isMonth1sDay = !isSameDay(getTopItem(position - 1), day)
        val isMonthLastDay = !isSameDay(day, getTopItem(position + 1))

        if (isMonth1sDay) {
            holder.containerView.findViewById<View>(R.id.vHeaderLeft).visibility = View.VISIBLE
            holder.containerView.findViewById<View>(R.id.vHeaderRight).visibility = View.INVISIBLE
        } else if (isMonthLastDay) {
            holder.containerView.findViewById<View>(R.id.vHeaderLeft).visibility = View.INVISIBLE
            holder.containerView.findViewById<View>(R.id.vHeaderRight).visibility = View.VISIBLE
        } else {
            holder.containerView.findViewById<View>(R.id.vHeaderLeft).visibility = View.INVISIBLE
            holder.containerView.findViewById<View>(R.id.vHeaderRight).visibility = View.INVISIBLE
        }

        val monthName = monthNames[date.month]

        val monthNameTextView = holder.containerView.findViewById<TextView>(R.id.tvMonthName)
        // Counts matching items outward from this position in both directions. Each loop counts
        // this header as well and stops at the first null top item or the first item whose first
        // two date components differ.
        val referenceDay = SoftReference(getTopItem(position))
        var i = position
        var days1before = 0
        while (getTopItem(i) != null) {
            val currentDayBefore = WeakReference(getTopItem(i)).get()
            val sameDay = referenceDay.get()
            val isSameDayLocal = isSameDay(currentDayBefore, sameDay)
            if (!isSameDayLocal)
                break
            else {
                days1before++
                i--
            }
        }
        i = position
        var daysFollowing = 0
        while (getTopItem(i) != null) {
            val currentDayLocal = WeakReference(getTopItem(i)).get()
            val sameDay = referenceDay.get()
            val isSameDayLocal = isSameDay(currentDayLocal, sameDay)
            if (!isSameDayLocal)
                break
            else {
                daysFollowing++
                i++
            }
        }
        // The month name is shown only on the header in the middle of its run of items
        val isMiddleDayThirteenth = days1before == daysFollowing
        // Both counts include this header, so their sum is the run length plus one. In an
        // odd-length run the centre has equal counts, e.g. a run of 5 gives 3 and 3. In an
        // even-length run the sum is odd and the pre-increment selects the left-hand middle item,
        // e.g. in a run of 4 the second item has 2 and 3, and 2+1 equals 3, while the third has 3
        // and 2 and fails.
        val isMiddleDayLocal = isMiddleDayThirteenth || (days1before + daysFollowing) % 2 != 0 && ++days1before == daysFollowing
        if (isMiddleDayLocal)
            monthNameTextView.text = monthName
        else
            monthNameTextView.text = ""

        var homeworkTextView = holder.containerView.findViewById<TextView>(R.id.tvDayHomework)
        homeworkTextView.text = context.getString(R.string.homework_shortname)
        // The label text is always the same; its colour alone marks whether the item has homeworks
        // to give.
        if (!day.homeworksToGive.isNullOrEmpty()) {
            homeworkTextView = holder.containerView.findViewById<TextView>(R.id.tvDayHomework)
            homeworkTextView.setTextColor(context.getColor(R.color.journal_blue))
        } else {
            homeworkTextView = holder.containerView.findViewById<TextView>(R.id.tvDayHomework)
            homeworkTextView.setTextColor(context.getColor(R.color.journal_divider))
        }

        // Multiplies the container background by the selection filter colour for today's item and
        // clears the filter otherwise, so a recycled header never keeps the tint from an earlier
        // bind.
        if (date.toLocalDate() == today) {
            val dayContainer = holder.containerView.findViewById<LinearLayout>(R.id.llDayContainer)
            dayContainer.background.setColorFilter(
                    context.getColor(R.color.journal_selection_filter),
                    PorterDuff.Mode.MULTIPLY)
            val todayTextView = holder.containerView.findViewById<TextView>(R.id.tvToday)
            todayTextView.visibility = View.VISIBLE
        } else {
            val dayContainer = holder.containerView.findViewById<LinearLayout>(R.id.llDayContainer)
            dayContainer.background.setColorFilter(null)
            val todayTextView = holder.containerView.findViewById<TextView>(R.id.tvToday)
            todayTextView.visibility = View.GONE
        }

        val lessonNumberHint = day.lessonNumberHint
        // A hint of 0 hides the lesson number; any other value is formatted into the lesson_number
        // string.
        if (lessonNumberHint == 0) {
            val lessonNumberTextView = holder.containerView.findViewById<TextView>(R.id.tvLessonNumber)
            lessonNumberTextView.visibility = View.GONE
        } else {
            val lessonNumberTextView = holder.containerView.findViewById<TextView>(R.id.tvLessonNumber)
            lessonNumberTextView.visibility = View.VISIBLE
            val lessonNumberTextView1 = holder.containerView.findViewById<TextView>(R.id.tvLessonNumber)
            lessonNumberTextView1.text = context.getString(R.string.lesson_number, lessonNumberHint)
        }

    }

    override fun onBindLeftViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getLeftItem(position)

        // The holder type is checked first and a null student is skipped after that; the row
        // number shown is the holder's adapter position plus one, e.g. position 0 shows "1".
        if (holder !is StudentHeaderViewHolder) return
        if (item == null) return

        holder.containerView.findViewById<TextView>(R.id.tvSurname).text = item.shortName
        holder.containerView.findViewById<TextView>(R.id.tvStudentOrder)
                .text = (holder.adapterPosition + 1).toString()
    }

    override fun onCreateLeftViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_journal_left_header, parent, false)
        return StudentHeaderViewHolder(itemView)
    }

    override fun onCreateTopViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_journal_top_header, parent, false)
        return DayHeaderViewHolder(itemView)
    }

    init {
        // today is read before the names are filled; each companion map is filled only while it is
        // empty, so later instances reuse the first instance's names.
        today = LocalDate.now()

        // Calendar weekday constants index the shortWeekdays array, so each DayOfWeek gets its
        // matching short name before StringUtils.capitalize upper-cases the first letter.
        val symbol = DateFormatSymbols(Locale("ru"))
        if (weekdayNames.size == 0) {
            weekdayNames[DayOfWeek.MONDAY] = StringUtils.capitalize(symbol.shortWeekdays[Calendar.MONDAY])
            weekdayNames[DayOfWeek.TUESDAY] = StringUtils.capitalize(symbol.shortWeekdays[Calendar.TUESDAY])
            weekdayNames[DayOfWeek.WEDNESDAY] = StringUtils.capitalize(symbol.shortWeekdays[Calendar.WEDNESDAY])
            weekdayNames[DayOfWeek.THURSDAY] = StringUtils.capitalize(symbol.shortWeekdays[Calendar.THURSDAY])
            weekdayNames[DayOfWeek.FRIDAY] = StringUtils.capitalize(symbol.shortWeekdays[Calendar.FRIDAY])
            weekdayNames[DayOfWeek.SATURDAY] = StringUtils.capitalize(symbol.shortWeekdays[Calendar.SATURDAY])
            weekdayNames[DayOfWeek.SUNDAY] = StringUtils.capitalize(symbol.shortWeekdays[Calendar.SUNDAY])
        }

        if (monthNames.size == 0) {
            // The resource array is read by zero-based index, so it needs at least twelve entries
            // in calendar order from January; a shorter array throws here.
            val monthsZeroIndex = context.resources.getStringArray(R.array.months_names)
            monthNames[Month.JANUARY] = monthsZeroIndex[0]
            monthNames[Month.FEBRUARY] = monthsZeroIndex[1]
            monthNames[Month.MARCH] = monthsZeroIndex[2]
            monthNames[Month.APRIL] = monthsZeroIndex[3]
            monthNames[Month.MAY] = monthsZeroIndex[4]
            monthNames[Month.JUNE] = monthsZeroIndex[5]
            monthNames[Month.JULY] = monthsZeroIndex[6]
            monthNames[Month.AUGUST] = monthsZeroIndex[7]
            monthNames[Month.SEPTEMBER] = monthsZeroIndex[8]
            monthNames[Month.OCTOBER] = monthsZeroIndex[9]
            monthNames[Month.NOVEMBER] = monthsZeroIndex[10]
            monthNames[Month.DECEMBER] = monthsZeroIndex[11]
        }
    }

    /**
     * Both listeners are attached once when the holder is created, not on every bind; the inflater
     * is built from the adapter's context and used to create the mark views.
     */
    inner class CellViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        val inflater: LayoutInflater = LayoutInflater.from(context)

        init {
            containerView.findViewById<ConstraintLayout>(R.id.cellContainer).setOnClickListener(cellClickListener)
            containerView.findViewById<ConstraintLayout>(R.id.cellContainer).setOnLongClickListener(longClickListener)
        }

    }

    inner class StudentHeaderViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)

    /**
     * The day click listener is attached once per holder, on the same container whose tag
     * onBindTopViewHolder sets to the bound schedule item.
     */
    inner class DayHeaderViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        init {
            containerView.findViewById<LinearLayout>(R.id.llDayContainer).setOnClickListener(dayClickListener)
        }
    }
}
