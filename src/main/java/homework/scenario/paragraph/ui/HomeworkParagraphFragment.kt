/*
 * Shows a searchable list of textbook paragraph materials for a homework, with the scenario logic
 * in a Moxy presenter. onViewCreated asks the presenter to load data using the fragment arguments.
 * The presenter then calls back through the view interface. initAdapter must run before showItems
 * or replaceItems, because both use the lateinit adapter. Search text from the options menu flows
 * to the presenter. The Done button returns the adapter's selection to the hosting activity as a
 * result and then tells the presenter.
 */
package homework.scenario.paragraph.ui

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.session.init.AppComponentHolder
import app.homework.attachment.adapter.HomeworkAttachmentAdapter
import app.homework.scenario.model.HomeworkScenarioModel
import app.homework.materials.view.HomeworkScenarioView
import app.ui.base2.ComponentFragment
import app.lesson.modal.UiUtils

import com.jakewharton.rxbinding2.support.v7.widget.queryTextChanges

import moxy.ktx.moxyPresenter

import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.homework.scenario.core.presenter.HomeworkScenarioPresenter

/**
 * Фрагмент отображения выбора абзаца учебника для добавления ДЗ
 *
 * @see HomeworkScenarioPresenter
 */
internal class HomeworkParagraphFragment : ComponentFragment(), HomeworkScenarioView {

    /**
     * Resolved from the session component; the !! throws if that component is null when Moxy first
     * creates the presenter.
     */
    private val presenter by moxyPresenter { AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getHomeworkScenarioPresenter() }

    /**
     * Assigned only in initAdapter, so an earlier showItems or replaceItems call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: HomeworkAttachmentAdapter

    override fun showItems(data: List<HomeworkMaterialDTO>) {
        adapter.addItems(data)
    }

    override fun replaceItems(materials: List<HomeworkMaterialDTO>) {
        // Clearing and notifying before adding makes the new materials replace the old ones, where
        // showItems appends.
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        adapter.addItems(materials)
    }

    override fun showMessage(message: String) {
        UiUtils.showMessage(message)
    }

    override fun showProgress() {
        // requireView throws if this is called while the fragment has no view.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun closeDialog() {
        activity?.finish()
    }

    override fun initAdapter(
        preSelected: List<HomeworkMaterialDTO>
    ) {
        // preSelected lists the materials that start out selected; the RecyclerView was given its
        // layout manager in onViewCreated.
        adapter = HomeworkAttachmentAdapter(context, preSelected, null)
        requireView().findViewById<RecyclerView>(R.id.rvParagraph).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the search action never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home_work_paragraph_search_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager =
            activity?.getSystemService(Context.SEARCH_SERVICE) as? SearchManager
        (searchItem.actionView as SearchView).apply {
            setIconifiedByDefault(true)
            queryHint = ""
            setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))
            // queryTextChanges emits the current query as soon as it is subscribed; skip(1) drops
            // that initial value so the presenter only gets user edits.
            presenter.bindTextChanges(
                queryTextChanges().skip(1)
            )
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_homework_paragraph, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvHeader)
            .setText(R.string.homework_select_scenario_list_header)
        view.findViewById<RecyclerView>(R.id.rvParagraph).apply {
            layoutManager = LinearLayoutManager(this@HomeworkParagraphFragment.context)
        }
        view.findViewById<Button>(R.id.ivRemove).setOnClickListener { closeDialog() }
        view.findViewById<Button>(R.id.ivDone).setOnClickListener {
            // The result is set before onDoneClicked, since closing the activity afterwards must
            // not lose it; the selection is wrapped in an ArrayList, which putExtra can store.
            activity?.setResult(android.app.Activity.RESULT_OK, android.content.Intent().putExtra("SELECTED", ArrayList(adapter.selectedItems)))
            presenter.onDoneClicked()
        }
        presenter.loadScenarios(
            params = arguments?.getParcelable<HomeworkScenarioModel>("HOMEWORK_SCENARIO_PARAMS")
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
