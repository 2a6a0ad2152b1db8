/*
 * Phone layout of the final-marks screen. Marks arrive as one list per row and are regrouped into
 * one list per period. A tab strip built from params.periodItems then picks which period's list
 * the RecyclerView shows. The chosen tab and the last clicked position are kept in fields, so
 * rebuilding the tabs after new data or a recreated view restores the same period and scroll
 * offset.
 */
package app.journal.finals.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attestation.model.AttestationCell
import app.attestation.model.PeriodItem
import ru.talrilix.school.library.journal.ui.widgets.ItemTabLayout
import app.journal.marks.ui.MelbeVoAdapter
import app.nav.screens.EmptyFragmentScreen
import kotlinx.android.synthetic.main.fragment_final_marks_phone.*
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class MelbeVoPhoneFragment : BaseMelbeVoFragment() {
    /**
     * The callback's argument is the clicked position. It is kept so the list can return there,
     * and navigation happens only when the presenter accepts the click.
     */
    private val adapter: MelbeVoAdapter by lazy {
        MelbeVoAdapter {
            scrollPosition = it
            if (presenter.prepareCellClick(adapter.items, it)) {
                presenter.router.navigateTo(EmptyFragmentScreen())
            }
        }
    }

    private var periodCells = emptyList<ArrayList<AttestationCell>>()

    private var selectedPeriod = 0
    private var scrollPosition = 0

    /**
     * Transposes rows into per-period lists, using the first row's length as the period count, so
     * every row needs at least that many cells or indexing throws. Example: 2 rows of 3 cells give
     * 3 lists of 2 cells, and an empty input gives no lists.
     */
    override fun showStudentMarks(studentProfiles: List<StudentProfileDTO>, attestationCells: List<List<AttestationCell>>) {
        val periodsCellsList = arrayListOf<ArrayList<AttestationCell>>()
        if (attestationCells.size != 0) {
            attestationCells[0].indices.forEach {
                val list = arrayListOf<AttestationCell>()
                attestationCells.forEach { periodCells ->
                    list.add(periodCells[it])
                }
                periodsCellsList.add(list)
            }
        }
        periodCells = periodsCellsList
        setupPeriodTabs()
    }

    private fun setupPeriodTabs() {
        @Suppress("UNCHECKED_CAST")
        val periodTabs = itlPeriodTabs as ItemTabLayout<PeriodItem>
        periodTabs.onItemSelectedListener = { position, _ ->
            if (position != selectedPeriod) scrollPosition = 0
            selectedPeriod = position
            if (position < periodCells.size) {
                adapter.items = periodCells[position]
                adapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rvMelbeVo).adapter = adapter
                rvMelbeVo.scrollToPosition(scrollPosition)
            } else {
                Tags.e("position >= attestationCells.size", "SET_MARK")
            }

        }
        periodTabs.populateTabs(params.periodItems, false)
        periodTabs.selectTab(selectedPeriod, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_final_marks_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvClass).text = params.classUnit.name
        requireView().findViewById<RecyclerView>(R.id.rvMelbeVo).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        setupPeriodTabs()

    }

}
