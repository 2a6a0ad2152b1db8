/*
 * Shows a title-less dialog with one spinner listing the control forms in controlForms whose
 * deletedAt is null or empty, plus a stub entry added at the end. controlForms and any preselected
 * selectedForm must be set before the view is created, because they are only read in
 * onViewCreated. A posted SpinnerListenerRunnable then attaches the selection listener, which
 * updates selectedForm and may schedule a dismiss on handler. On dismiss, the parent fragment gets
 * the final selectedForm, which may be null.
 */
package controlform.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import app.fragment.binding.view
import app.journal.marks.ui.HintArrayAdapter
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ControlFormDTO

class SetControlFormDialog : DialogFragment() {

    @JvmField
    var selectedForm: ControlFormDTO? = null

    @JvmField
    val handler = Handler()

    private val spinnerView by view<AppCompatSpinner>(R.id.spinnerMarkFor)

    lateinit var spinnerAdapter: HintArrayAdapter<ControlFormDTO>

    @JvmField
    var controlForms: List<ControlFormDTO> = ArrayList()

    val spinner: AppCompatSpinner
        get() = spinnerView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is added, so the title bar is dropped
        // here rather than once the view exists.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_set_control_form, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending DismissDialogRunnable so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The parent fragment must implement ControlFormSelectionListener, or the cast below
        // throws.
        val parent = parentFragment
        (parent as ControlFormSelectionListener).onControlFormSelected(selectedForm)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        val deletedForms = ArrayList<ControlFormDTO>()

        // Only forms with a null or empty deletedAt are copied into the list. For example, if
        // three forms have deletedAt values of null, "" and a timestamp, the first two are kept.
        for (m in controlForms) {
            if (m.deletedAt.isNullOrEmpty()) {
                deletedForms.add(m)
            }
        }

        this.spinnerAdapter = HintArrayAdapter(context, R.layout.item_journal_control_form_spinner, android.R.id.text1, deletedForms)

        // The stub goes after the real forms, so it takes the last index.
        spinnerAdapter.add(ControlFormDTO.stub)
        spinner.adapter = spinnerAdapter

        // The first item whose id equals selectedForm's id is chosen. With ids 5 and 7 plus the
        // stub, id 7 selects position 1. If nothing matches, the selection is left as it was.
        if (selectedForm != null) {
            val count = spinnerAdapter.count
            for (i in 0 until count) {
                if (spinnerAdapter.getItem(i)?.id == selectedForm?.id) {
                    spinner.setSelection(i)
                    break
                }
            }
        } else {
            // The position passed here is the adapter's count, read after the stub was added.
            spinner.setSelection(spinnerAdapter.count)
        }

        // Spinner Item Click Listener
        spinner.post(SpinnerListenerRunnable(this))
    }

    interface ControlFormSelectionListener {
        fun onControlFormSelected(form: ControlFormDTO?)
    }

    companion object {
        @JvmField
        val DEFAULT_POSITION = 0
    }
}
