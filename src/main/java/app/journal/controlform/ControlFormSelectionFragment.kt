/*
 * Shows a dialog listing control forms and lets the user pick one. onCreate reads the subject,
 * education levels, preselected id, change mode and education type from the arguments.
 * onActivityCreated attaches the adapter, wires the buttons and subscribes
 * ControlFormStateObserver to the view model. It then launches the loader for the education type
 * on the view model's scope in IO. Row taps run selectControlForm, which moves the isSelected flag
 * and remembers the choice, and OK reports that choice to listener.
 */
package app.journal.controlform

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.messages.MessageStore
import app.ui.adapter.DelegateAdapter
import app.auth.session.setOnClick
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel
import ru.talrilix.school.databinding.FragmentControlFormSelectionBinding

class ControlFormSelectionFragment : DialogFragment() {
    internal val binding: FragmentControlFormSelectionBinding by viewBinding()
    private val viewModel by viewModel<FormSelectionViewModel>()
    /**
     * ControlFormStateObserver uses this to post non-empty error messages from the load state.
     */
    internal val accountService: MessageStore by inject()
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(requireContext()) }
    /**
     * While this is null, Cancel and OK still dismiss the dialog, with OK needing a selection, but
     * nothing is reported.
     */
    var listener: ControlFormListener? = null
    internal val adapter: DelegateAdapter by lazy {
        DelegateAdapter(
            itemAdapterDelegate(::selectControlForm)
        )
    }
    private var controlFormId: Int? = null
    private var subjectId: Int = 0
    private var educationLevelIds: ArrayList<Int>? = ArrayList()
    @JvmField var changeMode: Boolean = false
    /**
     * This is the adapter position of the marked row, or -1 when nothing is marked; the observer
     * also sets it from loaded data.
     */
    internal var selectedIndex: Int = -1
    internal var progressDialog: Dialog? = null
    @JvmField internal var selectedControlForm: ControlFormUiModel? = null
    private var educationType: EducationType = EducationType.GENERAL

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, so whenever arguments exist controlFormId
            // becomes 0 rather than null.
            controlFormId = it.getInt("arg_control_form")
            educationLevelIds = it.getIntegerArrayList("arg_education_level")
            subjectId = it.getInt("arg_subject_id")
            changeMode = it.getBoolean("arg_change_mode", false)
            educationType = it.getParcelable("education_type")!!
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_control_form_selection, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(binding.listView) {
            // This assigns a fresh manager to the list, not the lazy layoutManager field.
            // scrollToSelected scrolls the manager attached to the list.
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ControlFormSelectionFragment.adapter
        }

        with(binding) {
            btnCancel.setOnClick { listener?.onChangeModeToggled(false); dismiss() }
            btnOk.setOnClick {
                // apply returns the selection itself, so run dismisses only when something is
                // selected. The copy sent out has isSelected true, isExam defaulting to false and
                // weight defaulting to 1.
                selectedControlForm?.apply {
                    listener?.onControlFormSelected(
                        ControlFormUiModel(
                            id, name, true, isExam ?: false,
                            weight ?: 1, gradeSystemId
                        )
                    )
                }?.run {
                    listener?.onChangeModeToggled(true)
                    dismiss()
                }

            }
        }

        viewModel.stateLiveData.observe(viewLifecycleOwner, ControlFormStateObserver(this))
        // The general and extracurricular loaders are objects given this coroutine scope, while
        // the additional branch calls a suspend function directly. SPORT starts no load.
        when (educationType) {
            EducationType.GENERAL -> viewModel.viewModelScope.launch(Dispatchers.IO) { UsFormsLoader(this, viewModel, educationLevelIds, subjectId, controlFormId).load() }

            EducationType.EXTRACURRICULAR -> viewModel.viewModelScope.launch(Dispatchers.IO) {
                EcFormsLoader(
                    this,
                    viewModel,
                    educationLevelIds,
                    subjectId,
                    controlFormId
                ).load()
            }

            EducationType.ADDITIONAL -> viewModel.viewModelScope.launch(Dispatchers.IO) { AeControlFormsLoader(viewModel,  subjectId, educationLevelIds, controlFormId) }

            EducationType.SPORT -> Unit
        }

    }

    private fun selectControlForm(controlForm: ControlFormUiModel) {
        var index = selectedIndex
        if (index > -1) {
            (adapter.items[index] as ControlFormUiModel).isSelected = false
            adapter.notifyItemChanged(index)
        }
        // This matches by equality and takes the last equal item. If none matches, the old row
        // stays unmarked and selectedIndex and selectedControlForm keep their previous values.
        index = adapter.items.indexOfLast { it == controlForm }
        if (index > -1) {
            (adapter.items[index] as ControlFormUiModel).isSelected = true
            adapter.notifyItemChanged(index)
            selectedIndex = index
            scrollToSelected()
            selectedControlForm = controlForm
        }
    }

    /**
     * This places the selected row half the list's height below the top, using the manager
     * actually attached to the list.
     */
    internal fun scrollToSelected() {
        (binding.listView.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(selectedIndex, binding.listView.height / 2)
    }

    /**
     * The host implements this to receive the confirmed form, and to learn whether change mode was
     * confirmed (true on OK) or cancelled (false).
     */
    interface ControlFormListener {
        fun onControlFormSelected(controlFormStudent: ControlFormUiModel)
        fun onChangeModeToggled(changeMode: Boolean)
    }

    companion object
}
