/*
 * Lists the lesson scenarios of one subject and education level for picking, with the earlier
 * picks preselected. The Moxy presenter drives it: onViewCreated asks it to load with the
 * HomeworkScenarioModel from the arguments. The view methods below fill one
 * HomeworkAttachmentAdapter, which only initAdapter creates, so initAdapter has to run before
 * showItems or replaceItems.
 */
package app.homework.scenario.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homework.attachment.adapter.HomeworkAttachmentAdapter
import app.homework.materials.view.HomeworkScenarioView
import app.homework.scenario.model.HomeworkScenarioModel
import app.lesson.modal.UiUtils
import app.session.init.AppComponentHolder
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import unnamed.DialogClickListener

/**
 * Dialog variant of the lesson scenario picker: the subject's scenarios for the education level,
 * the already chosen ones preselected; done hands the selection to [onItemsSelected].
 */
class HomeworkScenarioDialog : MvpAppCompatDialogFragment(), HomeworkScenarioView {

    /**
     * Moxy creates the presenter through this lambda and keeps it while the dialog is recreated;
     * the !! throws if the session component is null.
     */
    private val presenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getHomeworkScenarioPresenter()
    }

    /** Set by newInstance; a dialog recreated by the system has none and reports nothing. */
    @JvmField
    var onItemsSelected: ((List<HomeworkMaterialDTO>) -> Unit)? = null

    /**
     * Assigned only in initAdapter; calling showItems or replaceItems before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: HomeworkAttachmentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homework_paragraph, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvHeader).setText(R.string.homework_select_scenario_list_header)
        view.findViewById<RecyclerView>(R.id.rvParagraph).layoutManager = LinearLayoutManager(context)
        view.findViewById<Button>(R.id.ivDone).setOnClickListener(DialogClickListener(0, this))
        view.findViewById<Button>(R.id.ivRemove).setOnClickListener(DialogClickListener(1, this))
        // With no arguments, or no value under the key, the presenter receives null.
        presenter.loadScenarios(arguments?.getParcelable(PARAMS_KEY))
    }

    override fun showItems(allScenario: List<HomeworkMaterialDTO>) {
        adapter.addItems(allScenario)
    }

    /**
     * The list is emptied and redrawn before adding, so the filtered list replaces what is shown
     * instead of extending it. showItems and replaceItems share one view-state tag, so a recreated
     * view gets only the last of the two.
     */
    override fun replaceItems(filteredScenario: List<HomeworkMaterialDTO>) {
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        adapter.addItems(filteredScenario)
    }

    override fun showMessage(message: String) {
        UiUtils.showMessage(message)
    }

    override fun showProgress() {
        // requireView throws IllegalStateException if this runs while the dialog has no view.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun closeDialog() {
        dismiss()
    }

    override fun initAdapter(preselectedItems: List<HomeworkMaterialDTO>) {
        // Each call builds a new adapter, so items held by an earlier adapter are not carried
        // over.
        adapter = HomeworkAttachmentAdapter(context, preselectedItems, null)
        requireView().findViewById<RecyclerView>(R.id.rvParagraph).adapter = adapter
    }

    companion object {
        const val PARAMS_KEY = "HOMEWORK_SCENARIO_PARAMS"

        fun newInstance(
            preSelected: List<HomeworkMaterialDTO>,
            subjectId: Int?,
            educationLevelId: Int,
            onItemsSelected: (List<HomeworkMaterialDTO>) -> Unit
        ): HomeworkScenarioDialog = HomeworkScenarioDialog().also {
            // A null subject id is stored as 0: newInstance(list, null, 5, cb) opens with subject
            // 0 and education level 5.
            it.arguments = bundleOf(PARAMS_KEY to HomeworkScenarioModel(preSelected, subjectId ?: 0, educationLevelId))
            it.onItemsSelected = onItemsSelected
        }
    }
}
