/*
 * Edits the note of one schedule item in a dialog driven by a Moxy presenter through the
 * ScheduleItemCommentView callbacks. onViewCreated reads the item from the arguments, has the
 * presenter load it and streams every field edit to it. The presenter then calls back to fill the
 * field, toggle loading and report errors, and a finished save goes to the target fragment before
 * the dialog closes.
 */
package app.journal.comment.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.journal.comment.view.ScheduleItemCommentView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

/**
 * This dialog is responsible for showing schedule item
 * note editing and all interactions with it.
 */
class ScheduleItemCommentDialog : MvpAppCompatDialogFragment(), ScheduleItemCommentView {

    /**
     * Note as last shown by showComment; Done compares the field text with it to choose between
     * saving and just closing.
     */
    private var originalComment: String? = null

    private val disposables = CompositeDisposable()

    private val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getScheduleItemCommentPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_journal_comment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing rather than disposing leaves the container usable if the view is created again.
        disposables.clear()
    }

    override fun close() {
        dismiss()
    }

    override fun showComment(scheduleItem: ScheduleItemDTO) {
        requireView().findViewById<EditText>(R.id.etComment).setText(scheduleItem.comment)
        originalComment = scheduleItem.comment
    }

    override fun showError(errorMessage: String) {
        activity?.let { ShowTextAction(errorMessage).invoke(DialogBuilder(it)) }
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
    }

    override fun setLoading(isEnable: Boolean) {
        requireView().findViewById<TextView>(R.id.tvDone).isEnabled = isEnable
    }

    /**
     * Hands the saved item to the target fragment's onActivityResult under SCHEDULE_ITEM_EXTRA
     * with RESULT_OK; with no target set the result is dropped and the dialog still closes.
     */
    override fun showEditor(scheduleItem: ScheduleItemDTO) {
        targetFragment?.onActivityResult(
            targetRequestCode,
            Activity.RESULT_OK,
            Intent().putExtra(SCHEDULE_ITEM_EXTRA, scheduleItem)
        )
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives null and ends the dialog below; an argument of another type
        // makes this cast throw.
        val dto = arguments?.getSerializable(SCHEDULE_ITEM_EXTRA) as ScheduleItemDTO?
        if (dto == null) {
            Log.e("Assert", "Schedule item can not be null in ScheduleItemCommentFragment")
            this.dismiss()
            return
        }
        AppComponentHolder.appComponent().inject(this)
        presenter.loadComment(dto)
        // From here on each change of the field text reaches the presenter, including the text
        // that showComment sets later.
        presenter.observeComment(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.etComment)))
        requireView().findViewById<TextView>(R.id.tvClose).apply {
            setOnClickListener {
                this@ScheduleItemCommentDialog.context?.apply {
                    DialogBuilder(this).also {
                        it.addNegativeButton()
                        // Confirming deletion saves an empty string as the note.
                        it.setButton(R.string.delete) {_, _ ->
                            presenter.saveComment("")
                        }
                    }.showWithMessageRes(R.string.journal_delete_note)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvDone).apply {
            setOnClickListener {
                val comment = requireView().findViewById<EditText>(R.id.etComment).text.toString()
                // Example: original "math" with field "math" closes without saving; field "math
                // test" sends the new text to the presenter and the dialog stays open until close
                // or showEditor is called.
                if (comment != originalComment) {
                    presenter.updateComment(comment)
                } else {
                    this@ScheduleItemCommentDialog.dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * Key for the item both in the dialog arguments and in the result Intent.
         */
        const val SCHEDULE_ITEM_EXTRA = "SCHEDULE_ITEM_EXTRA"
    }
}
