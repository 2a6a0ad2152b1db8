/*
 * Edits or removes the note of one schedule item on a screen inside an activity, through the same
 * presenter view contract as the dialog. onViewCreated passes the argument item, possibly null, to
 * the presenter and streams field edits to it, while the presenter's callbacks fill the field and
 * switch button and loading states. A finished save becomes the activity result, and
 * finishOnResult decides whether the activity also closes.
 */
package app.journal.comment.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import app.session.init.AppComponentHolder
import app.di2.JournalCommentComponent
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.fragment.binding.unbindViews
import app.journal.comment.view.ScheduleItemCommentView
import app.ui.base2.ComponentFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import java.util.Objects
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

/**
 * This fragment is responsible for showing schedule item
 * note editing and all interactions with it.
 */
class ScheduleItemCommentFragment : ComponentFragment(), ScheduleItemCommentView {

    private val disposables = CompositeDisposable()

    private val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getScheduleItemCommentPresenter() }

    /**
     * Whether showEditor also finishes the activity; showError turns it off and confirming a
     * deletion turns it on again, so after an error only a deletion result closes the screen.
     */
    private var finishOnResult = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails early when the screen component is missing or of another type
        Objects.requireNonNull(component as JournalCommentComponent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.journal_comment_content, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the container for good when the fragment is destroyed, while
        // onDestroyView only clears it.
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        unbindViews()
    }

    override fun close() {
        activity?.finish()
    }

    override fun showComment(scheduleItem: ScheduleItemDTO) {
        val comment = scheduleItem.comment
        requireView().findViewById<EditText>(R.id.etComment).setText(comment ?: "")
        // Remove is enabled only for a non-empty note, so null or "" disables it; Save starts
        // disabled and in this class only setLoading(true) enables it again.
        requireView().findViewById<Button>(R.id.btnRemove).isEnabled = !comment.isNullOrEmpty()
        requireView().findViewById<Button>(R.id.btnSave).isEnabled = false
    }

    override fun showError(errorMessage: String) {
        finishOnResult = false
        activity?.let { ShowTextAction(errorMessage).invoke(DialogBuilder(it)) }
    }

    override fun showLoading() {
        // While loading, the field and both buttons are disabled; hideLoading re-enables the field
        // and Remove but leaves Save to setLoading.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.etComment).isEnabled = false
        requireView().findViewById<Button>(R.id.btnSave).isEnabled = false
        requireView().findViewById<Button>(R.id.btnRemove).isEnabled = false
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.etComment).isEnabled = true
        // An empty field leaves Remove disabled as showLoading set it.
        if (!requireView().findViewById<EditText>(R.id.etComment).text.isNullOrEmpty()) {
            requireView().findViewById<Button>(R.id.btnRemove).isEnabled = true
        }
    }

    override fun setLoading(isEnable: Boolean) {
        requireView().findViewById<Button>(R.id.btnSave).isEnabled = isEnable
    }

    override fun showEditor(scheduleItem: ScheduleItemDTO) {
        val intent = Intent().apply {
            putExtra(SCHEDULE_ITEM, scheduleItem)
        }
        // The item returns under SCHEDULE_ITEM, the same key the argument is read from.
        activity?.setResult(Activity.RESULT_OK, intent)
        if (finishOnResult) activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe cast: a missing or wrongly typed argument reaches the presenter as null instead of
        // throwing.
        val dto = arguments?.getSerializable(SCHEDULE_ITEM) as? ScheduleItemDTO
        presenter.loadComment(dto)
        presenter.observeComment(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.etComment)))
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Save always sends the current text, with no comparison to the loaded note.
            presenter.updateComment(requireView().findViewById<EditText>(R.id.etComment).text.toString())
        }
        requireView().findViewById<Button>(R.id.btnRemove).apply {
            setOnClickListener {
                this@ScheduleItemCommentFragment.context?.apply {
                    DialogBuilder(this).also {
                        it.addNegativeButton()
                        it.setButton(R.string.delete) {_, _ ->
                            this@ScheduleItemCommentFragment.finishOnResult = true
                            presenter.saveComment("")
                        }
                    }.showWithMessageRes(R.string.journal_delete_note)
                }
            }
        }
    }

    companion object {
        const val SCHEDULE_ITEM = "ru.talrilix.school.library.ui.journal.SCHEDULE_ITEM"
    }
}
