/*
 * Shows the final-marks grid on a tablet, with a settings panel and a bottom sheet for editing one
 * mark. The adapter is built in onCreate and handed to the excel panel in onViewCreated, which
 * also binds the sheet behavior, so both must exist before showStudentMarks, showMarkDetails or
 * showLoading3 runs. A cell click goes to the presenter's prepareCellClick. When that returns
 * true, showMarkDetails expands the sheet, loads a fresh SetFinalMarkTabletFragment into it and
 * marks the cell as selected in the grid. The sheet's left margin follows screen orientation and
 * is recomputed on each configuration change.
 */
package app.journal.finals.view

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.commit

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.attestation.model.AttestationCell
import app.finals.view.MelbeVoView
import app.journal.marks.ui.JournalGridAdapter
import app.session.init.AppComponentHolder

import journal.finals.ui.setmark.SetFinalMarkTabletFragment

import ru.talrilix.school.R
import ru.talrilix.school.library.journal.ui.widgets.JournalExcelPanel
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

import unnamed.SettingsClickListener

class MelbeVoTabletFragment : BaseMelbeVoFragment() {

    /**
     * Wraps the one clicked cell in a list and passes index 0, so the cell is item 0 of that list.
     * The details open only when prepareCellClick returns true, and they go through the view state
     * rather than a direct showMarkDetails call.
     */
    private val cellClickListener = { cell: AttestationCell ->
        val presenter = presenter
        val needUpdateView =
            presenter.prepareCellClick(arrayListOf(cell), 0)
        if (needUpdateView) {
            (presenter.viewState as MelbeVoView).showMarkDetails(cell)
        }
    }

    /**
     * Given to the adapter as its settings handler; it only reveals the settings panel, which
     * onViewCreated starts as GONE.
     */
    private val settingsClickListener = View.OnClickListener {
        val settingsView =
            requireView().findViewById<View>(R.id.rlSettings) as RelativeLayout

        settingsView.visibility = View.VISIBLE
    }

    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    private lateinit var adapter: JournalGridAdapter

    override fun showLoading3() {
        // Hides the editing sheet, which stays hidden until showMarkDetails expands it again.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun showStudentMarks(
        studentProfiles: List<StudentProfileDTO>,
        attestationCells: List<List<AttestationCell>>
    ) {

        adapter.setAllData(studentProfiles, params.periodItems, attestationCells)
    }

    fun createSettingsItem(
        category: Int,
        name: String?,
        info: String?,
        enlargeName: Boolean,
        listener: View.OnClickListener?
    ): View {
        // category is a string resource id read with getString. The row is inflated with no
        // parent, so it takes its layout params from the addView call that adds it.
        val itemView = View.inflate(context, R.layout.item_journal_select_block, null)
        itemView.findViewById<View>(R.id.rlInside).setOnClickListener(listener)
        val tvSubject = itemView.findViewById<View>(R.id.tvSubject) as TextView
        tvSubject.text = getString(category)
        val tvName = itemView.findViewById<View>(R.id.tvName) as TextView
        tvName.text = name
        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        if (enlargeName) {
            tvName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.journal_settings_text_enlarged).toFloat()
            )
        }
        val tvInfo = itemView.findViewById<View>(R.id.tvInfo) as TextView
        // TextUtils.isEmpty treats null and "" alike, so rows built with "" show no info line;
        // only the school row passes info, its short name.
        if (TextUtils.isEmpty(info)) {
            tvInfo.visibility = View.GONE
        } else {
            tvInfo.text = info
        }
        return itemView
    }

    private fun updateSheetMargin() {
        val sheetContent =
            requireView().findViewById(R.id.nsvBottomSheet) as NestedScrollView
        val params = sheetContent.layoutParams

        // The cast holds only while the scroll view sits directly in a CoordinatorLayout, which
        // BottomSheetBehavior.from also needs.
        val marginParams = params as CoordinatorLayout.LayoutParams

        val resources = AppComponentHolder.resources()
        // In portrait the sheet starts at the left edge; otherwise it is offset by the
        // left_cell_width_with_shadow dimension.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            marginParams.leftMargin = 0
        } else {
            marginParams.leftMargin =
                resources.getDimensionPixelSize(R.dimen.left_cell_width_with_shadow)
        }
        // Assigning the params back requests a new layout, which is what applies the margin.
        sheetContent.layoutParams = marginParams
        sheetContent.invalidate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSheetMargin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built in onCreate, so one adapter outlives view recreation and is set on each new excel
        // panel.
        adapter = JournalGridAdapter(
            requireContext(),
            params.group,
            cellClickListener,
            settingsClickListener
        )

        adapter.disableHeader()
        adapter.disableFooter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_final_marks_tablet, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetBehavior =
            BottomSheetBehavior.from(
                requireView().findViewById<View>(R.id.nsvBottomSheet) as NestedScrollView
            )
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        updateSheetMargin()

        val excelPanel = requireView().findViewById<View>(R.id.excelPanel) as JournalExcelPanel
        excelPanel.setAdapter(adapter)

        val settings = requireView().findViewById<View>(R.id.rlSettings) as RelativeLayout
        settings.visibility = View.GONE

        requireView().findViewById<View>(R.id.tvSettingsCancel)
            .setOnClickListener(SettingsClickListener(0, this))

        val content = requireView().findViewById<View>(R.id.llSettingsContent) as LinearLayout
        // Clears any children the layout defines, so the panel holds just the four rows below, in
        // school, parallel, subject, group order.
        content.removeAllViews()

        content.addView(
            createSettingsItem(
                R.string.journal_school_category,
                params.schoolName,
                params.schoolShortName,
                true,
                SettingsClickListener(1, this)
            )
        )

        content.addView(
            createSettingsItem(
                R.string.journal_parallel_category,
                params.classUnit.name,
                "",
                false,
                SettingsClickListener(2, this)
            )
        )

        content.addView(
            createSettingsItem(
                R.string.journal_subject_category,
                params.subjectName,
                "",
                false,
                SettingsClickListener(3, this)
            )
        )

        content.addView(
            createSettingsItem(
                R.string.journal_group_category,
                params.group.name,
                "",
                false,
                SettingsClickListener(4, this)
            )
        )
    }

    override fun showMarkDetails(cell: AttestationCell) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // replace swaps out any editor already in the container, so each opened cell gets a new
        // fragment; the commit is not run immediately.
        childFragmentManager.commit {
            replace(R.id.setFinalMarkContainer, SetFinalMarkTabletFragment())
        }

        // update selected cell in recycler view.
        adapter.selectedCell = cell
        adapter.selectCell(adapter.lastClickedView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
