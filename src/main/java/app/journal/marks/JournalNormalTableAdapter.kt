/*
 * Builds a TableView journal grid: one column header per lesson day, one row header per student,
 * and one cell per student and day. One of the three bind*Table methods turns day and student UI
 * models into header and cell lists and passes them to setAllItems. The library then calls the
 * onCreate* and onBind* overrides to build and fill the views. Every view type getter returns the
 * same value, so the constructor's educationType picks the column header holder and
 * fastMarkEnabled picks the cell holder. The bind methods differ mainly in how a student's marks
 * are matched to a day column: by local date, by exact Date value, or by lesson schedule item id.
 */
package app.journal.marks

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import journal.table.cells.AeColumnHeaderViewHolder
import journal.table.cells.CellClickListener
import journal.table.cells.EcColumnHeaderViewHolder
import journal.table.cells.MarkCellViewHolder
import journal.table.cells.NormalCellViewHolder
import journal.table.cells.NormalColumnHeaderViewHolder
import journal.table.cells.RowHeaderViewHolder
import app.journal.melbevo2.JournalRowHeader
import java.time.LocalDate
import java.util.Date
import app.auth.session.formatDate
import app.auth.session.toLocalDate
import app.auth.session.setVisible
import app.auth.session.getColorFromAttr
import app.auth.session.setOnSingleClickListener
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.JournalDateUiModel
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel
import ru.talrilix.school.databinding.ItemAeJournalNormalTableColumnHeaderBinding
import ru.talrilix.school.databinding.ItemEcJournalNormalTableColumnHeaderBinding
import ru.talrilix.school.databinding.ItemJournalNormalTableCellBinding
import ru.talrilix.school.databinding.ItemJournalNormalTableColumnHeaderBinding
import ru.talrilix.school.databinding.ItemJournalTableCornerBinding
import ru.talrilix.school.databinding.ItemJournalTableRowHeaderBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

/**
 * The callbacks are not called here; they are passed into the view holders, which call them on
 * user input. educationType picks the column header layout for every column this adapter creates.
 * The cells built by each bind*Table method also copy it.
 */
class JournalNormalTableAdapter(
    val context: Context,
    val fastMarkEnabled: Boolean,
    val cellClickAction: (JournalNormalCell) -> Unit,
    val fastMarkChangeCallback: (JournalNormalCell, View, String, Int) -> Unit,
    val columnHeaderClickAction: (JournalNormalColumnHeader) -> Unit,
    val educationType: EducationType
): com.evrencoskun.tableview.adapter.AbstractTableAdapter<JournalNormalColumnHeader, JournalRowHeader, JournalNormalCell>() {
    /**
     * Inflates the same cell layout in both cases, so only the holder's behaviour differs.
     * viewType is ignored because getCellItemViewType always returns 1.
     */
    override fun onCreateCellViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder {
        val binding= ItemJournalNormalTableCellBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_normal_table_cell,parent,false))
        // fastMarkEnabled is a constructor value, so every cell holder of one adapter is of the
        // same kind. When it is true, the mark holder gets fastMarkChangeCallback and
        // cellClickAction is not passed to it. When it is false, only cellClickAction reaches the
        // holder.
        return    if(fastMarkEnabled){
            MarkCellViewHolder(binding,fastMarkChangeCallback)
        }else{
            NormalCellViewHolder(binding,cellClickAction)
        }
    }

    /**
     * The corner layout holds the class name text and the legend button that the bind*Table
     * methods look up by id.
     */
    override fun onCreateCornerView(parent: ViewGroup): View {
        val binding= ItemJournalTableCornerBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_table_corner,parent,false))
        return binding.root
    }

    /**
     * Holders of any other class are left unbound, and a null item is passed through as is.
     */
    override fun onBindRowHeaderViewHolder(holder: com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder, item: JournalRowHeader?, position: Int) {
        (holder as? RowHeaderViewHolder)?.bindRowHeader(item)
    }

    /**
     * The branch taken depends on the holder's class, which onCreateColumnHeaderViewHolder chose
     * from educationType. A null header leaves the holder's views untouched in every branch.
     * Recycled holders therefore keep their previous content in that case.
     */
    override fun onBindColumnHeaderViewHolder(holder: com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder, item: JournalNormalColumnHeader?, position: Int) {
        val header = item
        when (holder) {
            is NormalColumnHeaderViewHolder -> {
                // The click listener captures this header, so it is set again on each bind; a
                // recycled holder then reports the header it currently shows.
                header?.let {
                    val binding = holder.binding
                    val context = holder.context
                    val tvDate: TextView = binding.textViewDate
                    val tvHomework: TextView = binding.textViewHomework
                    val tvClasswork: TextView = binding.textViewClasswork
                    val imageViewMessage: ImageView = binding.imageViewMessage
                    binding.root.setOnSingleClickListener { _ -> holder.clickAction(it) }
                    binding.root.setOnSingleClickListener { _ -> holder.clickAction(it) }
                    tvDate.text = formatDate(it.date)
                    // The message icon is cyan when the day has at least one comment. A null or
                    // empty list gives dark gray.
                    imageViewMessage.imageTintList = ColorStateList.valueOf(
                        context.getColor(
                            if (!it.comments.isNullOrEmpty()) R.color.cyan else R.color.dark_gray_a20
                        )
                    )
                    // Homework and classwork labels use the theme's primary color when the day has
                    // that kind of work, otherwise dark gray.
                    tvHomework.setTextColor(
                        if (it.hasHomeWork) context.getColorFromAttr(R.attr.themeColorPrimary)
                        else context.getColor(R.color.dark_gray_a20)
                    )
                    tvClasswork.setTextColor(
                        if (it.hasClassWork) context.getColorFromAttr(R.attr.themeColorPrimary)
                        else context.getColor(R.color.dark_gray_a20)
                    )
                    // Only "spoType" selects the SPO label. "schoolType", any other string and an
                    // unknown type all fall back to the default classwork label.
                    tvClasswork.text = context.getString(
                        when (it.orgType) {
                            "schoolType" -> R.string.journal_header_classwork
                            "spoType" -> R.string.journal_header_classwork_SPO
                            else -> R.string.journal_header_classwork
                        }
                    )
                }
            }
            is EcColumnHeaderViewHolder -> {
                // Before the views are filled, the header's own educationType field is set to
                // EXTRACURRICULAR on the shared header object. This layout has no classwork text
                // or message icon, so only the date and the homework color are bound.
                header?.let { it.educationType = EducationType.EXTRACURRICULAR
                    val binding = holder.binding
                    val context = holder.context
                    val tvDate: TextView = binding.textViewDate
                    val tvHomework: TextView = binding.textViewHomework
                    binding.root.setOnSingleClickListener { _ -> holder.clickAction(it) }
                    binding.root.setOnSingleClickListener { _ -> holder.clickAction(it) }
                    tvDate.text = formatDate(it.date)
                    tvHomework.setTextColor(
                        if (it.hasHomeWork) context.getColorFromAttr(R.attr.themeColorPrimary)
                        else context.getColor(R.color.dark_gray_a20)
                    )
                }
            }
            is AeColumnHeaderViewHolder -> {
                // Before the views are filled, the header's educationType field is set to
                // ADDITIONAL on the shared header object. This branch binds the date, the comment
                // icon tint and the homework color, but no classwork label.
                header?.let { it.educationType = EducationType.ADDITIONAL
                    val binding = holder.binding
                    val context = holder.context
                    val tvDate: TextView = binding.textViewDate
                    val tvHomework: TextView = binding.textViewHomework
                    val imageViewMessage: ImageView = binding.imageViewMessage
                    binding.root.setOnSingleClickListener { _ -> holder.clickAction(it) }
                    binding.root.setOnSingleClickListener { _ -> holder.clickAction(it) }
                    tvDate.text = formatDate(it.date)
                    imageViewMessage.imageTintList = ColorStateList.valueOf(
                        context.getColor(
                            if (!it.comments.isNullOrEmpty()) R.color.cyan else R.color.dark_gray_a20
                        )
                    )
                    tvHomework.setTextColor(
                        if (it.hasHomeWork) context.getColorFromAttr(R.attr.themeColorPrimary)
                        else context.getColor(R.color.dark_gray_a20)
                    )
                }
            }
        }
    }

    /**
     * A holder that does not implement CellClickListener is skipped. row and column are not used
     * because each cell item already carries its own rowId and day data.
     */
    override fun onBindCellViewHolder(
        holder: com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder,
        item: JournalNormalCell?,
        row: Int,
        column: Int
    ) {
        (holder as? CellClickListener)?.bindCell(
            item
        )
    }

    /**
     * viewType is ignored because getColumnHeaderItemViewType always returns 1. The layout is
     * chosen only from the adapter's educationType, so all columns share one header style.
     */
    override fun onCreateColumnHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder {
        // GENERAL and EXTRACURRICULAR get their own layouts. Every other EducationType value,
        // ADDITIONAL included, falls into the else branch and uses the AE layout.
        return when (educationType) {
            EducationType.GENERAL -> {
                val binding= ItemJournalNormalTableColumnHeaderBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_normal_table_column_header,parent,false))
                NormalColumnHeaderViewHolder(binding,columnHeaderClickAction)
            }
            EducationType.EXTRACURRICULAR -> {
                val binding= ItemEcJournalNormalTableColumnHeaderBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_ec_journal_normal_table_column_header,parent,false))
                EcColumnHeaderViewHolder(binding,columnHeaderClickAction)
            }
            else -> {
                val binding= ItemAeJournalNormalTableColumnHeaderBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_ae_journal_normal_table_column_header,parent,false))
                AeColumnHeaderViewHolder(binding,columnHeaderClickAction)
            }
        }
    }

    /**
     * A single row header layout and holder serve every education type.
     */
    override fun onCreateRowHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder {
        val binding= ItemJournalTableRowHeaderBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_table_row_header,parent,false))
        return RowHeaderViewHolder(binding)
    }
    /**
     * Builds the grid for ADDITIONAL education and replaces everything the table showed before.
     * The day list fixes both the column order and the width of every row. Row index i is used as
     * rowId in both the row header and that student's cells, which keeps them paired.
     */
    fun bindAeTable(className: String, days: List<JournalDateUiModel>, students: List<JournalStudentUiModel>, orgType: String) {
        // Each student row gets exactly this many cells. For example, 4 days and 3 students give 3
        // rows of 4 cells. An empty day list gives rows with no cells.
        val columnCount = days.size

        // --- Column headers from days ---
        val columnHeaders = days.map { day ->
            JournalNormalColumnHeader(
                date = day.date,
                hasHomeWork =  day.aeHomeWork.isNotEmpty(),
                hasClassWork = false,
                groupId = day.groupId,
                lessonScheduleItemId = day.lessonScheduleItemId,
                subjectId = day.subjectId,
                aeHomeWork = day.aeHomeWork,
                classWork = day.classWork,
                comments = day.comments,
                lessonTheme = day.lessonTheme,
                educationType = EducationType.ADDITIONAL,
                orgType = orgType
            )
        }

        // --- Row headers from students ---
        val rowHeaders = students.mapIndexed { studentIndex, studentRow ->
            JournalRowHeader(
                rowId = studentIndex,
                studentPosition = studentRow.position,
                studentName = studentRow.name
            )
        }

        // --- Cell grid – date is the join key between days and marks ---
        val contentCells: List<List<JournalNormalCell>> = students.mapIndexed { studentIndex, studentRow ->

            val marksByDate: Map<LocalDate?, List<GradeUiModel>> =
                studentRow.marks.groupBy { it.date?.toLocalDate() }

            (0 until columnCount).map { col ->
                val date = days[col].date
                val scheduleLessonId = days[col].lessonScheduleItemId
                val lastDatePeriod = days[col].lastDatePeriod
                // Marks are grouped by the local date of their Date, and the day's date is
                // converted the same way for lookup. A mark and a day with different times on the
                // same calendar day therefore share a column. A student with no marks that day
                // gets an empty list, and marks on dates that match no day do not appear in the
                // grid.
                JournalNormalCell(
                    rowId = studentIndex,
                    marks = marksByDate[date.toLocalDate()] ?: emptyList(),
                    studentName = studentRow.fullName,
                    name = studentRow.name,
                    studentId = studentRow.id,
                    subjectId = studentRow.subjectId,
                    groupId = days[col].groupId,
                    lessonScheduleItemId = scheduleLessonId,
                    lastDatePeriod = lastDatePeriod,
                    educationLevelIds = studentRow.educationLevelIds,
                    currentDate = date,
                    selectedCellLessonId = studentRow.selectedCellLessonId,
                    educationType = educationType,
                )
            }
        }

        // setAllItems passes the headers and cell rows to the table, which then creates and binds
        // holders through the overrides above. The row header list and the outer cell list have
        // the same length because both are built from students.
        setAllItems(columnHeaders, rowHeaders, contentCells)
        // The class name is trimmed and each space becomes a line break, so "10 A" becomes
        // "10\nA". If the corner view or its text view is missing, the name is not shown.
        cornerView?.findViewById<TextView>(R.id.textViewClassName)?.text = className.trim().replace(" ","\n")
        // The legend button is hidden, and a LegendPopupListener is attached with the button,
        // false and the adapter's context.
        val btnLegend = cornerView?.findViewById<ImageView>(R.id.btnLegend)
        if (btnLegend != null) {
            btnLegend.setVisible(false)
            btnLegend.setOnSingleClickListener(LegendPopupListener(btnLegend,false,context))
        }
    }
    /**
     * Follows the same steps as bindAeTable, but the headers carry only the extracurricular
     * homework. Their classwork and comment lists are empty, so hasClassWork is false and the
     * comment icon is never tinted cyan.
     */
    fun bindEcTable(className: String, days: List<JournalDateUiModel>, students: List<JournalStudentUiModel>, orgType: String) {
        val columnCount = days.size

        // --- Column headers from days ---
        val columnHeaders = days.map { day ->
            JournalNormalColumnHeader(
                date = day.date,
                hasHomeWork =  day.ecHomeWork.isNotEmpty(),
                hasClassWork = false,
                groupId = day.groupId,
                lessonScheduleItemId = day.lessonScheduleItemId,
                subjectId = day.subjectId,
                ecHomeWork = day.ecHomeWork,
                classWork = emptyList(),
                comments = emptyList(),
                lessonTheme = day.lessonTheme,
                educationType = EducationType.EXTRACURRICULAR,
                orgType = orgType
            )
        }

        // --- Row headers from students ---
        val rowHeaders = students.mapIndexed { studentIndex, studentRow ->
            JournalRowHeader(
                rowId = studentIndex,
                studentPosition = studentRow.position,
                studentName = studentRow.name
            )
        }

        // --- Cell grid – date is the join key between days and marks ---
        val contentCells: List<List<JournalNormalCell>> = students.mapIndexed { studentIndex, studentRow ->

            val marksByDate: Map<Date?, List<GradeUiModel>> =
                studentRow.marks.groupBy { it.date }

            (0 until columnCount).map { col ->
                val date = days[col].date
                val scheduleLessonId = days[col].lessonScheduleItemId
                val lastDatePeriod = days[col].lastDatePeriod
                // Marks are grouped by their Date value as is, and a day's marks are found only
                // when a mark's Date equals the day's date exactly. Different times on the same
                // day do not match.
                JournalNormalCell(
                    rowId = studentIndex,
                    marks = marksByDate[date] ?: emptyList(),
                    studentName = studentRow.fullName,
                    name = studentRow.name,
                    studentId = studentRow.id,
                    subjectId = studentRow.subjectId,
                    groupId = days[col].groupId,
                    lessonScheduleItemId = scheduleLessonId,
                    lastDatePeriod = lastDatePeriod,
                    educationLevelIds = studentRow.educationLevelIds,
                    currentDate = date,
                    selectedCellLessonId = studentRow.selectedCellLessonId,
                    educationType = educationType,
                )
            }
        }

        setAllItems(columnHeaders, rowHeaders, contentCells)
        cornerView?.findViewById<TextView>(R.id.textViewClassName)?.text = className.trim().replace(" ","\n")
        val btnLegend = cornerView?.findViewById<ImageView>(R.id.btnLegend)
        if (btnLegend != null) {
            btnLegend.setVisible(false)
            btnLegend.setOnSingleClickListener(LegendPopupListener(btnLegend,false,context))
        }
    }
    /**
     * Builds the grid for GENERAL education. Headers here report both homework and classwork, and
     * the join between marks and days uses the lesson schedule item id rather than a date.
     */
    fun bindGeneralTable(className: String, days: List<JournalDateUiModel>, students: List<JournalStudentUiModel>, orgType: String) {
        val columnCount = days.size

        // --- Column headers from days ---
        val columnHeaders = days.map { day ->
            JournalNormalColumnHeader(
                date = day.date,
                hasHomeWork =  day.homeWork.isNotEmpty(),
                hasClassWork =  day.classWork.isNotEmpty(),
                groupId = day.groupId,
                lessonScheduleItemId = day.lessonScheduleItemId,
                subjectId = day.subjectId,
                homeWork = day.homeWork,
                classWork = day.classWork,
                comments = day.comments,
                lessonTheme = day.lessonTheme,
                educationType = EducationType.GENERAL,
                orgType = orgType
            )
        }

        // --- Row headers from students ---
        val rowHeaders = students.mapIndexed { studentIndex, studentRow ->
            JournalRowHeader(
                rowId = studentIndex,
                studentPosition = studentRow.position,
                studentName = studentRow.name,
            )
        }

        // --- Cell grid – the lesson schedule item id is the join key between days and marks ---
        val contentCells: List<List<JournalNormalCell>> = students.mapIndexed { studentIndex, studentRow ->

            val marksByDate: Map<Int?, List<GradeUiModel>> =
                studentRow.marks.groupBy { it.scheduleLessonId }

            (0 until columnCount).map { col ->
                val date = days[col].date
                // This id is both the cell's lessonScheduleItemId and the key used to look up the
                // student's marks. Two day columns with the same id would show the same marks.
                // Marks whose scheduleLessonId matches no day are left out.
                val scheduleLessonId = days[col].lessonScheduleItemId
                val lastDatePeriod = days[col].lastDatePeriod
                JournalNormalCell(
                    rowId = studentIndex,
                    marks = marksByDate[scheduleLessonId] ?: emptyList(),
                    studentName = studentRow.fullName,
                    name = studentRow.name,
                    studentId = studentRow.id,
                    subjectId = studentRow.subjectId,
                    groupId = days[col].groupId,
                    lessonScheduleItemId = scheduleLessonId,
                    lastDatePeriod = lastDatePeriod,
                    educationLevelIds = studentRow.educationLevelIds,
                    currentDate = date,
                    selectedCellLessonId = studentRow.selectedCellLessonId,
                    educationType = educationType,
                )
            }
        }

        // The corner view and legend steps are the same as in the other two bind methods. Each
        // call replaces the whole table content.
        setAllItems(columnHeaders, rowHeaders, contentCells)
        cornerView?.findViewById<TextView>(R.id.textViewClassName)?.text = className.trim().replace(" ","\n")
        val btnLegend = cornerView?.findViewById<ImageView>(R.id.btnLegend)
        if (btnLegend != null) {
            btnLegend.setVisible(false)
            btnLegend.setOnSingleClickListener(LegendPopupListener(btnLegend,false,context))
        }
    }

    /**
     * All three view type getters return one constant, so the table uses one holder kind per area.
     * The choice between holder classes is made from constructor values, not per position.
     */
    override fun getCellItemViewType(position: Int): Int {
        return 1
    }

    override fun getColumnHeaderItemViewType(position: Int): Int {
        return 1
    }

    override fun getRowHeaderItemViewType(position: Int): Int {
        return 1
    }



}
