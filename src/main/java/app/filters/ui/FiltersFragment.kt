/*
 * Shows the library filter screen, sends each user action to FiltersPresenter, and takes state
 * back through the FilterView methods. onViewCreated sets up five RecyclerView adapters, each
 * built around a callback object that holds the presenter. It also wires click listeners for
 * sorting, reset, back, the subject and KES pickers, and the apply button. The show* methods fill
 * those adapters or set the sort radio group, the range slider, the buttons and the title.
 * Adapters exist only after onViewCreated, so any show* call that comes before it fails.
 */
package app.filters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

import kotlinx.android.synthetic.main.library_fragment_filters.view.*

import moxy.ktx.MoxyKtxDelegate

import ru.talrilix.school.R
import app.ui.component.ComponentAccessor
import app.ui.rx.ClickAwareFragment
import app.auth.session.applyWhiteStatusBar
import app.session.init.AppComponentHolder
import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter
import app.selection.view.FilterView
import library.filters.model.EducationLevelViewModel
import library.filters.model.KesViewModel
import library.filters.model.MaterialTypeFilterViewModel
import library.filters.model.SortType
import library.filters.model.SortViewModel
import library.filters.model.StudyingLevelViewModel
import library.filters.model.SubjectViewModel
import app.subjects.selected.EducationLevelAdapter
import app.subjects.selected.MaterialTypeAdapter
import app.subjects.selected.SelectedFilterAdapter
import app.subjects.selected.SelectedFilterAdapter2
import app.subjects.selected.SimpleFilterAdapter
import app.subjects.selected.layout.Spacing
import app.auth.session.setVisible
import android.widget.Toast

class FiltersFragment : ClickAwareFragment(), FilterView, ComponentAccessor {

    /**
     * The tag, the presenter's class name plus ".presenter", names the presenter within
     * mvpDelegate, and PresenterFactory builds it from the session component.
     */
    private val presenterDelegate = MoxyKtxDelegate(mvpDelegate,
        FiltersPresenter::class.java.name + "." + "presenter",
        PresenterFactory
    )

    val presenter by presenterDelegate

    /**
     * Twelve month abbreviations, indexed 0 to 11 by the remainder computed in showRange's thumb
     * text.
     */
    private val monthNames = arrayOf(
        "янв.",
        "фев.",
        "март",
        "апр.",
        "май",
        "июнь",
        "июль",
        "авг.",
        "сен.",
        "окт.",
        "ноя.",
        "дек."
    )

    /**
     * The lateinit adapters below are assigned only in onViewCreated, and a show* method that
     * reaches one before then throws UninitializedPropertyAccessException.
     */
    private lateinit var typesAdapter: MaterialTypeAdapter
    private lateinit var subjectsAdapter: SelectedFilterAdapter2
    private lateinit var educationLevelsAdapter: EducationLevelAdapter
    private lateinit var studyingLevelsAdapter: SimpleFilterAdapter
    private lateinit var kessesAdapter: SelectedFilterAdapter

    override fun showStudyingLevels(levels: List<StudyingLevelViewModel>) {
        studyingLevelsAdapter.submitList(levels)
    }


    override fun showMaterialTypes(types: List<MaterialTypeFilterViewModel>) {
        typesAdapter.submitList(types)
    }

    override fun showSort(sort: SortViewModel) {
        // Checks the radio button that matches the presenter's sort type, so the group reflects
        // its state rather than the last tap.
        when (sort.sortType) {
            SortType.BY_RELEVANCE -> requireView().rgSortGroup.check(R.id.rbSortByRelevance)
            SortType.BY_DATE -> requireView().rgSortGroup.check(R.id.rbSortByDate)
            SortType.BY_RATING -> requireView().rgSortGroup.check(R.id.rbSortByRating)
        }
    }

    override fun showRange(start: Double, end: Double) {

        requireView().studyPeriodRange.setThumbTextGenerator { value ->

            // total number of months: remainder is the month, quotient is the year
            val ratio = presenter.filterProvider.ratioToYear(value.toDouble())

            // For example, a ratio of 30 gives index 6 and year 2, shown as "июль 2"; the ratio
            // must not be negative, or the index falls outside monthNames.
            val month = ratio % 12

            val year = ratio / 12

            "${monthNames[month]} $year"
        }

        // Every move of the slider passes both bounds back to the presenter as Doubles.
        requireView().studyPeriodRange.setRangeSeekBarChangeListener { minValue, maxValue ->
            presenter.setRange(minValue.toDouble(), maxValue.toDouble())
        }
        requireView().studyPeriodRange.setSelectedMinMaxValue(start to end)
    }

    override fun onReset() {
        // Puts the classes section title back to its teacher text.
        requireView().classesTitle.setText(R.string.filters_classes_header_teacher)
    }

    override fun showApplyButton() {
        requireView().applyChangesBtn.setVisible(false)
    }

    override fun enableResetButton() {
        requireView().reset.setTextColor(resources.getColor(R.color.gray_ea))
    }

    /**
     * Hands navigation to presenter.back() and always reports true.
     */
    override fun isAvailable(): Boolean {
        presenter.back()
        return true
    }

    override fun showSubjects(subjects: List<SubjectViewModel>) {
        subjectsAdapter.submitList(subjects)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.library_fragment_filters, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Spacing is sized by MaterialTypeAdapter.calculateSpanSize from the resources, and
        // MaterialTypeToggleFunction sends item toggles to the presenter.
        typesAdapter = MaterialTypeAdapter(
            Spacing(
                dp = MaterialTypeAdapter.calculateSpanSize(resources)
            ), MaterialTypeToggleFunction(
                presenter
            )
        )

        // Material types scroll in a single horizontal row.
        requireView().rvMaterialTypes.layoutManager =
            LinearLayoutManager(

                view.context, LinearLayoutManager.HORIZONTAL, false
            )


        requireView().rvMaterialTypes.adapter = typesAdapter



        // Subject rows call RemoveSubjectAction, which asks the presenter to drop that subject.
        subjectsAdapter = SelectedFilterAdapter2(RemoveSubjectAction(

            presenter
        ))
        requireView().rvSubjects.layoutManager = LinearLayoutManager(view.context)
        requireView().rvSubjects.adapter = subjectsAdapter

        educationLevelsAdapter = EducationLevelAdapter(ToggleEducationLevelAction(
            presenter
        ))
        // Flexbox with ROW and WRAP lays items left to right and starts a new line when the width
        // runs out.
        requireView().rvEducationLevels.layoutManager = FlexboxLayoutManager(view.context, FlexDirection.ROW, FlexWrap.WRAP)
        requireView().rvEducationLevels.adapter = educationLevelsAdapter

        studyingLevelsAdapter = SimpleFilterAdapter(ToggleStudyingLevelAction(
            presenter
        ))
        requireView().rvStudyingLevels.layoutManager = FlexboxLayoutManager(view.context, FlexDirection.ROW, FlexWrap.WRAP)
        requireView().rvStudyingLevels.adapter = studyingLevelsAdapter

        kessesAdapter = SelectedFilterAdapter(RemoveKesAction(
            presenter
        ))
        requireView().rvKesses.layoutManager = LinearLayoutManager(view.context)
        requireView().rvKesses.adapter = kessesAdapter

        // Each sort button sends its own SortType to the presenter, and showSort later re-checks
        // the matching button.
        requireView().rbSortByDate.onClick {
            presenter.sortBy(SortType.BY_DATE)
        }

        requireView().rbSortByRating.onClick {
            presenter.sortBy(SortType.BY_RATING)
        }

        requireView().rbSortByRelevance.onClick {
            presenter.sortBy(SortType.BY_RELEVANCE)
        }

        requireView().reset.onClick {
            presenter.reset()
        }

        // the back button is not present in every layout variant
        requireView().back?.onClick {
            presenter.back()
        }

        // These two open the subject and KES pickers through the presenter, which owns navigation.
        requireView().openSubjectsFilter.setOnClickListener {
            presenter.openSubjectsFilter()
        }

        requireView().openKesFilter.setOnClickListener {
            presenter.openKesFilters()
        }


        // Runs after every adapter and listener is set, so any view update it causes finds them
        // ready.
        presenter.updateControls()

        // The safe call does nothing when the fragment is not attached to an activity.
        activity?.applyWhiteStatusBar()

        // The apply button's visibility is controlled by showApplyChanges, and tapping it calls
        // presenter.initState().
        requireView().applyChangesBtn.onClick {

            presenter.initState()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun updateResetButton() {
        requireView().reset.setTextColor(resources.getColor(R.color.common_blue))
    }

    override fun showToast() {
        // The message is read before the context check, but it is shown only while a context
        // exists; otherwise nothing appears.
        val msg = getString(R.string.kes_params_are_not_selected)

        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    override fun showEducationLevels(levels: List<EducationLevelViewModel>) {
        educationLevelsAdapter.submitList(levels)
    }

    override fun showKesList(kesList: List<KesViewModel>) {
        kessesAdapter.submitList(kesList)
    }

    /** Hides the screen's loading indicator. */
    fun hideProgress() {
        // Looked up by id rather than through a synthetic property; setVisible(false) hides the
        // bar.
        requireView().findViewById<View>(R.id.progressBar).setVisible(false)
    }

    override fun showApplyChanges() {
        requireView().applyChangesBtn.setVisible(true)
    }

    /**
     * A function object the Moxy delegate calls when it needs a presenter, taken from the session
     * component.
     */
    private object PresenterFactory : () -> FiltersPresenter {
        override fun invoke(): FiltersPresenter = AppComponentHolder.getSessionComponent().getFiltersPresenter()
    }

    companion object {
    }
}
