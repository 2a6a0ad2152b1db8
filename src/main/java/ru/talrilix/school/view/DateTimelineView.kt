package ru.talrilix.school.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.auth.session.isSameDay
import app.widget.DateClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ViewDateTimelineBinding
import ru.talrilix.school.databinding.ViewDateTimelineDayBinding
import unnamed.DateTimelineNavigationListener

/**
 * A week of days starting on Monday with the selected day marked. The arrows step one week back
 * or forward, "today" jumps to the current date and the date title opens a date picker.
 */
class DateTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val locale = Locale.forLanguageTag("ru")

    private val binding: ViewDateTimelineBinding =
        ViewDateTimelineBinding.bind(LayoutInflater.from(context).inflate(R.layout.view_date_timeline, this, false).also { addView(it) })

    /** Monday of the week shown. */
    @JvmField
    var currentDate: Date = weekStart(Date())

    var selectedDate: Date = Date()
        private set

    /** Called with the day the user selects. */
    var selectionListener: ((Date) -> Unit)? = null

    /** The selected day; setting it shows its week and selects it. */
    var date: Date
        get() = selectedDate
        set(value) {
            moveToWeek(this, value)
            selectDate(value)
            refresh()
        }

    init {
        binding.buttonPrev.setOnClickListener(DateTimelineNavigationListener(0, this))
        binding.buttonNext.setOnClickListener(DateTimelineNavigationListener(1, this))
        binding.textViewToday.setOnClickListener(DateTimelineNavigationListener(2, this))
        binding.textViewSelectedDate.setOnClickListener(DateTimelineNavigationListener(3, this))
        updateDays()
    }

    fun selectDate(date: Date) {
        selectedDate = date
        selectionListener?.invoke(date)
    }

    fun refresh() = updateDays()

    /** Rebuilds the day cells of the shown week and the title with the selected date. */
    fun updateDays() {
        val layout = binding.layoutTimeline
        layout.removeAllViews()
        val inflater = LayoutInflater.from(context)
        val calendar = Calendar.getInstance(locale).apply { time = currentDate }
        val dayFormat = SimpleDateFormat("d", locale)
        val weekDayFormat = SimpleDateFormat("EE", locale)
        repeat(DEFAULT_DAY_COUNT) {
            val day = calendar.time
            val dayBinding = ViewDateTimelineDayBinding.bind(
                inflater.inflate(R.layout.view_date_timeline_day, layout, false)
            )
            dayBinding.dateTextView.text = dayFormat.format(day)
            dayBinding.weekDayTextView.text = weekDayFormat.format(day)
            dayBinding.root.isSelected = isSameDay(day, selectedDate)
            dayBinding.root.setOnClickListener(DateClickListener(this, day))
            layout.addView(dayBinding.root, android.widget.LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        binding.textViewSelectedDate.text = SimpleDateFormat("LLLL yyyy", locale).format(selectedDate)
        binding.textViewToday.isEnabled = !isSameDay(selectedDate, Date())
    }

    private fun weekStart(date: Date): Date =
        Calendar.getInstance(locale).apply {
            time = date
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }.time

    companion object {
        const val DEFAULT_DAY_COUNT = 7

        /** Shows the week (from its Monday) that contains date. */
        @JvmStatic
        fun moveToWeek(view: DateTimelineView, date: Date) {
            view.currentDate = view.weekStart(date)
        }
    }
}
