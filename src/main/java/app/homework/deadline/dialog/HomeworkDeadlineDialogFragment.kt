/*
 * Shows a homework's assigned and due dates, and lets the user change either one through a
 * DatePickerDialog. The homework comes from the fragment arguments in onCreate. onCreateDialog
 * fills the two text views and subscribes to taps on their click areas. Each tap opens a picker
 * whose DatePicker tag names the date being edited, so onDateSet knows which one to check and
 * update. While a picker is open, its state and tag are saved in onSaveInstanceState and it is
 * rebuilt in onActivityCreated. onDestroyView dismisses the picker and clears the tap
 * subscriptions.
 */
package app.homework.deadline.dialog

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.lesson.modal.DateFormats
import app.lesson.modal.UiUtils
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.Locale
import org.threeten.bp.LocalDate
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkDTO

class HomeworkDeadlineDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Holds the tap subscriptions made in onCreateDialog; onDestroyView clears them.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Set in onCreate; onDateSet edits its two date strings in place, in the dotted format.
     */
    private var homework: HomeworkDTO? = null
    /**
     * The picker last opened or restored, kept so it can be saved and dismissed.
     */
    private var deadlineDialog: DatePickerDialog? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both keys are written only when a picker was showing at save time.
        val state = savedInstanceState?.getBundle("Date picker state key")
        val tag = savedInstanceState?.getString("Date picker tag key")

        if (state != null && tag != null) {
            // The picker's date comes from the restored state, and the tag is set again because
            // onDateSet routes on it.
            deadlineDialog = DatePickerDialog(requireContext(), this, -1, -1, -1)
                .also {
                    it.onRestoreInstanceState(state)
                    it.datePicker?.tag = tag
                    it.show()
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callers must put a HomeworkDTO under HOMEWORK_INSTANCE_TAG, because this non-null cast
        // throws if it is missing.
        homework = arguments?.getSerializable(HOMEWORK_INSTANCE_TAG) as HomeworkDTO
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog
            .Builder(context, R.style.HomeworkDeadlineDialog)

        val contentView = activity?.layoutInflater?.inflate(R.layout.dialog_homework_deadline, null)
        builder.setView(contentView)

        contentView?.let {
            val tvAssignedDate = it.findViewById<TextView>(R.id.tvAssignedDate)
            tvAssignedDate.text = homework?.dateAssignedOn

            val tvPrepareDate = it.findViewById<TextView>(R.id.tvPrepareDate)
            tvPrepareDate.text = homework?.datePreparedFor

            // A tap opens a picker on the current value, and nothing opens while that date is
            // null.
            disposables.add(
                it.findViewById<View>(R.id.vAssignedClickArea)
                    .clicks()
                    .subscribe(object :
                        Consumer<Unit> {
                        override fun accept(t: Unit) {
                            homework?.dateAssignedOn?.let { showDatePicker(this@HomeworkDeadlineDialogFragment, it, DATE_ASSIGNED_ON_TAG) }
                        }
                    }))

            disposables.add(
                it.findViewById<View>(R.id.vPrepareClickArea)
                    .clicks()
                    .subscribe(object :
                        Consumer<Unit> {
                        override fun accept(t: Unit) {
                            homework?.datePreparedFor?.let { showDatePicker(this@HomeworkDeadlineDialogFragment, it, DATE_PREPARED_FOR_TAG) }
                        }
                    }))
        }

        // A tap outside the dialog closes it.
        return builder.create().also {
            it.setCanceledOnTouchOutside(true)
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // DatePicker counts months from 0 and LocalDate from 1, so monthOfYear 2 becomes month 3
        // (March).
        val date = LocalDate.of(year, monthOfYear + 1, dayOfMonth)

        when (view.tag as String?) {
            DATE_ASSIGNED_ON_TAG -> {
                // The assigned date may equal the due date but not pass it; a later day shows the
                // message and keeps the old value.
                if (date.isAfter(LocalDate.parse(homework?.datePreparedFor, DateFormats.dottedDateFormat))) {
                    UiUtils.showMessageRes(R.string.homework_assign_date_incorrect_text)
                } else {
                    date.format(DateFormats.dottedDateFormat).also { dateString ->
                        homework?.dateAssignedOn = dateString
                        // Updates the shown text too; if the dialog is gone, only the homework
                        // changes.
                        dialog?.findViewById<TextView>(R.id.tvAssignedDate)?.text = dateString
                    }
                }
            }

            DATE_PREPARED_FOR_TAG -> {
                // The due date may equal the assigned date but not fall before it.
                if (date.isBefore(LocalDate.parse(homework?.dateAssignedOn, DateFormats.dottedDateFormat))) {
                    UiUtils.showMessageRes(R.string.homework_prepare_date_incorrect_text)
                } else {
                    date.format(DateFormats.dottedDateFormat).also { dateString ->
                        homework?.datePreparedFor = dateString
                        dialog?.findViewById<TextView>(R.id.tvPrepareDate)?.text = dateString
                    }
                }
            }

            else ->  Log.w(TAG, String.format(Locale.getDefault(), WRONG_TAG_ERROR_MESSAGE, view.tag))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps the picker from outliving the fragment's view.
        deadlineDialog?.dismiss()
        disposables.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only a visible picker is saved, so only a picker in use is rebuilt after recreation.
        if (deadlineDialog != null && deadlineDialog!!.isShowing) {
            outState.putBundle("Date picker state key", deadlineDialog?.onSaveInstanceState())
            outState.putString("Date picker tag key", deadlineDialog?.datePicker?.tag as String?)
        }
    }

    companion object {
        const val HOMEWORK_INSTANCE_TAG = "HOMEWORK_INSTANCE_TAG"
        private const val DATE_ASSIGNED_ON_TAG = "DATE_ASSIGNED_ON"
        private const val DATE_PREPARED_FOR_TAG = "DATE_PREPARED_FOR"
        private const val TAG = "HOMEWORK_DEADLINE_DLG"
        private const val WRONG_TAG_ERROR_MESSAGE = "Wrong DatePicker tag: %s"

        // Opens a date picker set to dateString; the tag tells onDateSet which date is edited.
        private fun showDatePicker(fragment: HomeworkDeadlineDialogFragment, dateString: String, tag: String) {
            val date = LocalDate.parse(dateString, DateFormats.dottedDateFormat)

            // Subtracts one because DatePicker months start at 0, and passes the fragment as the
            // listener that gets onDateSet.
            fragment.deadlineDialog = DatePickerDialog(fragment.requireContext(), fragment, date.year, date.monthValue - 1, date.dayOfMonth)
            fragment.deadlineDialog?.datePicker?.tag = tag
            fragment.deadlineDialog?.show()
        }
    }
}
