/*
 * Shows one journal lesson on a phone. The header holds the class, group, lesson number, date,
 * comment icon and homework colour, and below it is a list of per-student rows. Callers fill
 * students, marks and attendances, then bind a lesson. refreshAdapter joins those collections to
 * the bound lesson and installs a fresh MobileJournalAdapter. Header taps go to classClickListener
 * and dateClickListener, and row taps go to MobileJournalClickHandler. Once a
 * HomeworkScheduleStore is set, each of its emissions recolours the homework label.
 */
package ru.talrilix.school.library.journal.mobilejournal.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.areIntegersEqual
import app.journal.grid.view.schedule.HomeworkScheduleStore
import app.journal.model.MobileJournalPair
import app.journal.ui.MobileJournalClickHandler
import app.journal.ui.adapter.MobileJournalAdapter
import java.util.Locale
import kotlinx.android.synthetic.main.view_mobile_journal.view.*
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import io.reactivex.functions.Consumer

class MobileJournalView : LinearLayout {
    /**
     * Filled by callers; changes appear only after refreshAdapter or bindLesson rebuilds the rows.
     */
    val students = ArrayList<StudentProfileDTO>()
    var marks: HashSet<MarkDTO> = LinkedHashSet()
    val attendances = ArrayList<AttendanceDTO>()
    /**
     * Null until bindLesson runs; while null the list is empty and the date text is blank.
     */
    private var scheduleItem: ScheduleItemDTO? = null
    private var classUnit: ClassUnitDTO? = null
    private var journalViewModel: HomeworkScheduleStore? = null

    var adapter: MobileJournalAdapter? = null

    var classClickListener: ((classUnit: ClassUnitDTO?) -> Unit)? = null
    var dateClickListener: ((view: View?, scheduleItem: ScheduleItemDTO) -> Unit)? = null
    var journalClickListener: ((position: Int, journalPair: MobileJournalPair?, view: View) -> Unit)? = null

    private val journalClickHandler: (position: Int, journalPair: MobileJournalPair, view: View) -> Unit = MobileJournalClickHandler(this)


    /**
     * Passed to scrollToPosition on every rebuild, so it must be a valid row index or -1.
     */
    var selectedPosition = -1

    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.view_mobile_journal, null)
        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL,
                false)
        rvMarks.layoutManager = linearLayoutManager
        refreshAdapter()

        llHeaderClass.setOnClickListener {
            classClickListener?.invoke(classUnit)
        }
        llHeaderDay.setOnClickListener {
            // Throws if the date header is tapped before any lesson has been bound.
            dateClickListener?.invoke(llHeaderDay, scheduleItem!!)
        }

    }

    private fun getDate(): String {
        return scheduleItem?.dottedShortFormatDate ?: ""
    }

    /**
     * Builds one row per student, in student order, even for students with no marks. Each row
     * holds that student's marks and first attendance for the bound lesson. For example, if
     * student 5 has marks for lessons 7 and 8 and lesson 7 is bound, the row for student 5 holds
     * only the lesson-7 mark.
     */
    private fun getJournalPairs(): List<MobileJournalPair> {
        val result: MutableList<MobileJournalPair> = ArrayList<MobileJournalPair>()
        val curScheduleItem = scheduleItem
        if (curScheduleItem != null) {
            for (student in students) {
                val studentsMarks: MutableList<MarkDTO> = ArrayList<MarkDTO>()
                for (mark in marks) {
                    if (student.id == mark.studentProfileId && mark.scheduleLessonId == curScheduleItem.id) {
                        studentsMarks.add(mark)
                    }
                }
                val attendance: AttendanceDTO? = attendances.firstOrNull {
                    it.studentProfileId == student.id && it.scheduleLessonId == curScheduleItem.id
                }

                val mobileJournalPair = MobileJournalPair(student, studentsMarks.toList(), attendance)
                mobileJournalPair.scheduleItem = curScheduleItem
                result.add(mobileJournalPair)
            }
        }
        return result
    }

    /**
     * Creates a new adapter on every call instead of updating the old one. Any state held only by
     * the previous adapter is dropped.
     */
    fun refreshAdapter() {
        val newAdapter = MobileJournalAdapter(context)
        val journalPairs = getJournalPairs()
        newAdapter.items.addAll(journalPairs)
        newAdapter.notifyDataSetChanged()
        newAdapter.onItemClickListener = journalClickHandler
        adapter = newAdapter
        rvMarks.adapter = adapter
        rvMarks.scrollToPosition(selectedPosition)
    }

    /**
     * Removes every held mark whose id matches, via areIntegersEqual, the id of any given mark,
     * then rebuilds the list.
     */
    fun removeMarks(markItems: List<MarkDTO>) {
        this.marks.apply {
            val iterator = this.iterator()
            while(iterator.hasNext()) {
                val mark = iterator.next()
                markItems.filter {
                    areIntegersEqual(it.id, mark.id)
                }.forEach {
                    iterator.remove()
                }
            }
        }
        this.refreshAdapter()
    }

    fun bindLesson(scheduleItem: ScheduleItemDTO, lessonPosition: Int) {
        // this.scheduleItem is null until the first lesson is bound
        val lessonChanged = scheduleItem != this.scheduleItem
        this.scheduleItem = scheduleItem

        if (lessonChanged) {
            // Position 0 means no number, so the label is cleared.
            if (lessonPosition != 0) {
                tvLessonNumber.text = context.getString(R.string.lesson_number, lessonPosition)
            } else {
                tvLessonNumber.text = ""
            }
        }

        refreshAdapter()
        tvDate.setText(getDate())

        val commentImageResourseId =
                if (scheduleItem.comment.isNullOrEmpty()) {
                    R.drawable.ic_comment_empty_phone
                } else {
                    R.drawable.ic_comment_phone
                }
        ivComment.setImageResource(commentImageResourseId)

        updateHomeTaskColor()
    }

    fun updateHomeTaskColor() {
        val scheduleItem = scheduleItem
        tvHomeTask.setTextColor(
            context.getColor(
                if (scheduleItem != null && journalViewModel?.getHomeworksFor(scheduleItem)?.isNotEmpty() != false) {
                    R.color.mobile_journal_header_blue_text
                } else {
                    R.color.mobile_journal_hometask_text
                }
            )
        )

    }

    fun setClassUnit(classUnit: ClassUnitDTO) {
        this.classUnit = classUnit

        // Splits the name wherever digits meet non-digits and joins the parts with single spaces,
        // then appends the class word. A part that already starts with whitespace gets no extra
        // space. For example, "10А" becomes "10 А", which is then followed by the class word.
        tvClass.text = buildString {
            for (part in (classUnit.name ?: "").split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)".toRegex())
                .dropLastWhile { it.isEmpty() }) {
                if (isNotEmpty() && part.isNotEmpty() && !part[0].isWhitespace())
                    append(" ")
                append(part)
            }

            // A null or empty name leaves only the class word, with no leading space.
            if (isNotEmpty()) {
                append(" ")
            }

            append(context.resources.getString(R.string.classs))
        }
    }

    fun setGroup(group: GroupDTO) {
        // A metagroup replaces the class text with its own name and hides the group label.
        if (group.isMetagroup) {
            tvClass.text = group.name
            tvGroup.visibility = GONE
        } else {
            tvGroup.text = String.format(
                Locale.getDefault(), "%s %s", group.shortName,
                context.getString(R.string.group)
            )
            tvGroup.visibility = VISIBLE
        }

    }

    /**
     * Every list the store emits triggers a recolour of the homework label for the currently bound
     * lesson.
     */
    fun setJournalViewModel(journalViewModel: HomeworkScheduleStore) {
        this.journalViewModel = journalViewModel
        this.journalViewModel?.subscribe(object : Consumer<List<ScheduleItemDTO>> {
            @SuppressLint("CheckResult")
            override fun accept(t: List<ScheduleItemDTO>) {
                t as List<*>

                updateHomeTaskColor()
            }
        })
    }

    /**
     * Binds with position 0, so the lesson-number label is cleared whenever the lesson changes.
     */
    fun setScheduleItem(dto: ScheduleItemDTO) {
        bindLesson(dto, 0)
    }
}
