/*
 * Feeds a spreadsheet-style panel of final marks. Periods form the column headers, students form
 * the row headers, and each cell shows one student's average and final mark for one period. Each
 * cell binding stores its AttestationCell as the tag of the final-mark TextView. The click handler
 * and selectCell both read that cell back through findCellForView. A click sets lastClickedView
 * and then calls finalCellListener, while highlighting follows selectedCell, with selectedView
 * holding the one view currently marked selected.
 */
package app.journal.marks.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.attestation.model.AttestationCell
import app.attestation.model.PeriodItem
import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter
import ru.talrilix.school.R
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class JournalGridAdapter(val context: Context, var group: GroupDTO?, var finalCellListener: (AttestationCell) -> Unit, var leftTopClickListener: View.OnClickListener?) : BaseExcelPanelAdapter<PeriodItem, StudentProfileDTO, AttestationCell>(context) {

    /**
     * View currently marked selected; selectCell clears it before marking a new one.
     */
    var selectedView: View? = null
    /**
     * Cell to highlight. Nothing in this class assigns it, and selectCell compares it by equality
     * with each bound view's tagged cell.
     */
    var selectedCell: AttestationCell? = null
    /**
     * Assigned by the cell click handler just before finalCellListener is invoked, so it already
     * holds the clicked TextView during that call.
     */
    var lastClickedView: View? = null

    override fun onCreateLeftViewHolder(parent: ViewGroup, row: Int): RecyclerView.ViewHolder {
        return StudentHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_left_header, parent, false))
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, row: Int): RecyclerView.ViewHolder {
        return FinalCellHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_final_normal_cell, parent, false))
    }

    override fun onCreateTopLeftView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_journal_top_left, null)
        // With no group, both labels keep the text from the layout; the click listener is attached
        // either way.
        group?.let {
            view.findViewById<TextView>(R.id.tvClassName).text = it.classUnitName + " " + context.getString(R.string.klasss)
            view.findViewById<TextView>(R.id.tvGroupName).text = it.shortName + " " + context.getString(R.string.group)
        }
        view.setOnClickListener(leftTopClickListener)
        return view
    }

    override fun onCreateTopViewHolder(parent: ViewGroup, row: Int): RecyclerView.ViewHolder {
        return PeriodHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_period_top_header, parent, false))
    }

    class StudentHeaderHolder(containerView: View) : RecyclerView.ViewHolder(containerView), KotlinViewHolder {
        override val containerView = containerView
        override val viewCache = HashMap<Int, View?>()
    }

    inner class PeriodHeaderHolder(containerView: View) : RecyclerView.ViewHolder(containerView), KotlinViewHolder {
        override val containerView = containerView
        override val viewCache = HashMap<Int, View?>()
    }

    inner class FinalCellHolder(containerView: View) : RecyclerView.ViewHolder(containerView), KotlinViewHolder {
        override val containerView = containerView
        override val viewCache = HashMap<Int, View?>()

        /**
         * The handler is attached once per holder, not on every bind. It reads the cell from the
         * view's tag at click time, so a recycled holder reports the cell it was last bound to. A
         * view without an AttestationCell tag ignores clicks.
         */
        init {
            findChildView<TextView>(R.id.tvFinal).setOnClickListener { view: View? ->
                findCellForView(view)?.let {
                    lastClickedView = view
                    finalCellListener.invoke(it)
                }
            }
        }
    }

    // Marks the view as selected when it shows the currently selected cell.
    fun selectCell(view: View?) {
        // Example: with selectedCell A, a view tagged A is marked and replaces the previous
        // selectedView. A view tagged B only has its own flag cleared, which removes a highlight
        // left over from that view's earlier cell. A null selectedCell never matches, because the
        // cell must be non-null.
        val cell = findCellForView(view)
        if (cell != null && cell == selectedCell) {
            selectedView?.let { it.isSelected = false }
            view?.let { it.isSelected = true }
            selectedView = view
        } else {
            view?.let { it.isSelected = false }
        }
    }

    /**
     * Safe cast: a null view, a missing tag or a tag of another type all give null.
     */
    fun findCellForView(view: View?): AttestationCell? {
        return view?.tag as? AttestationCell
    }

    override fun onBindTopViewHolder(holder: RecyclerView.ViewHolder, column: Int) {
        // A null period, or a holder of another type, leaves the header showing whatever it was
        // last bound to.
        val period = getTopItem(column)

        if (holder is PeriodHeaderHolder && period != null) {
            with(holder) {
                findChildView<ConstraintLayout>(R.id.clPeriodContainer).tag = period
                findChildView<TextView>(R.id.tvAverageGrade).apply {
                    text = this@JournalGridAdapter.context.getString(R.string.average_mark)
                }

                findChildView<TextView>(R.id.tvPeriodFinal).apply {
                    text = this@JournalGridAdapter.context.getString(R.string.final_mark)
                }

                findChildView<TextView>(R.id.tvPeriodName).apply {
                    // Priority order is study year, then attestation period, then schedule period,
                    // then module, else an empty string. For example, a period with both an
                    // attestation period and a module shows the attestation period's name.
                    text = if (period.isStudyYear) {
                        this@JournalGridAdapter.context.getString(R.string.study_year)
                    } else if (period.attestationPeriod != null) {
                        period.attestationPeriod!!.name
                    } else if (period.schedulePeriod != null) {
                        period.schedulePeriod!!.name
                    } else if (period.module != null) {
                        period.module!!.name
                    } else {
                        ""
                    }
                }
            }
        }

    }

    override fun onBindLeftViewHolder(holder: RecyclerView.ViewHolder, row: Int) {
        val profile = getLeftItem(row)

        if (holder is StudentHeaderHolder && profile != null) {
            with(holder) {
                findChildView<TextView>(R.id.tvSurname).apply {
                    text = profile.shortName
                }

                findChildView<TextView>(R.id.tvStudentOrder).apply {
                    // Numbering comes from adapterPosition rather than the row argument, so the
                    // first row reads 1.
                    text = (adapterPosition + 1).toString()
                }

            }
        }

    }

    override fun onBindCellViewHolder(holder: RecyclerView.ViewHolder, column: Int, row: Int) {

        val cell = getMajorItem(column, row)
        if (holder is FinalCellHolder && cell != null) {
            with(holder) {
                findChildView<TextView>(R.id.tvFinal).apply {
                    // Set first because both selectCell at the end of this bind and the click
                    // handler read it.
                    tag = cell

                }

                findChildView<TextView>(R.id.tvAverage).apply {
                    text = cell.averageValue.toString()
                }

                val finalMark = cell.finalMark
                findChildView<TextView>(R.id.tvFinal).apply {
                    // Cleared first so a recycled view never shows the previous cell's mark when
                    // this cell has no final mark or no friendly value.
                    text = ""
                    if (finalMark != null) {
                        // Reset to 20sp on every bind that has a mark, so the 14sp used for
                        // "approve" marks does not stay on a recycled view.
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                        val finalMarkStr = finalMark.getUserFriendlyValue(this@JournalGridAdapter.context.resources)
                        // Flags are checked in the order debt, no mark, not attested. The explicit
                        // true/false comparisons let a null flag fall through, so a mark with
                        // attested null still shows its friendly value.
                        if (finalMark.academicDebt == true) {
                            setText(R.string.academic_debt_short)
                        } else if (finalMark.noMark == true) {
                            setText(R.string.no_mark_short)
                        } else if (finalMark.attested == false) {
                            setText(R.string.not_attested_short)
                        } else {
                            if (finalMarkStr != null) {
                                if ("approve" == finalMark.gradeSystemType) {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                }
                                text = finalMarkStr
                            }
                        }


                    }
                }
                // Shading alternates by column: columns 0 and 2 get the darker colour and darker
                // mark background, and column 1 gets white.
                val bgResult = if (column % 2 == 0) {
                    Pair(R.color.journal_row_darker, R.drawable.journal_final_mark_background_darker)
                } else {
                    Pair(R.color.white, R.drawable.journal_final_mark_background)
                }

                findChildView<ConstraintLayout>(R.id.cellContainer).apply {
                    setBackgroundColor(this@JournalGridAdapter.context.getColor(bgResult.first))
                }
                findChildView<TextView>(R.id.tvFinal).let {
                    it.setBackgroundResource(bgResult.second)
                }
                // Runs last so the highlight matches the cell tagged during this bind.
                selectCell(findChildView(R.id.tvFinal))
            }
        }
    }
}
