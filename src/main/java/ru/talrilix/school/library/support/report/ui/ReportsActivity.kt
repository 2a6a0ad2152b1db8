/*
 * Shows the complaint form and forwards user input to ReportPresenter. onCreate builds the school
 * and category adapters, wires the buttons to click handlers and passes RxBinding text and
 * selection streams to presenter.bindFields. The presenter then answers through the ReportView
 * methods. Picking a file is a round trip: showSubmitProgress opens the system picker with request
 * code 38312, and onActivityResult hands the chosen URI and its MIME type to
 * presenter.setAttachment. The screen switches between the progress bar, the form scroll view and
 * the success layout.
 */
package ru.talrilix.school.library.support.report.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.applyWhiteStatusBar
import app.attachment.list.AttachmentsAdapter
import f.a.a.a.dialog.DismissListenerWrapper
import app.school.report.mapping.AttachmentRemover
import app.school.report.mapping.CategorySelectMapper
import app.school.report.mapping.SchoolSelectMapper
import app.report.view2.ReportView
import app.school.report.model.AttachmentViewModel
import app.school.report.model.CategoryViewModel
import app.school.report.model.ReportViewModel
import app.school.report.model.SchoolViewModel
import app.ui.mvp.ScreenOrientationActivity
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.jakewharton.rxbinding2.widget.RxAutoCompleteTextView
import com.jakewharton.rxbinding2.widget.RxTextView
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter
import unnamed.ClickHandler

/**
 * Отображение экрана подачи жалобы
 */
@Suppress("DEPRECATION")
class ReportsActivity : ScreenOrientationActivity(), ReportView {

    /**
     * Created by moxy from PresenterFactory, which takes it from the session component.
     */
    val presenter: ReportPresenter by moxyPresenter { PresenterFactory() }

    private val attachmentAdapter: AttachmentsAdapter = AttachmentsAdapter()

    /**
     * Null only until onCreate assigns it; showReport fills it with the schools once.
     */
    private var schoolAdapter: ArrayAdapter<SchoolViewModel>? = null

    private var themeAdapter: ArrayAdapter<CategoryViewModel>? = null

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.report_fragment)
        setSupportActionBar(findViewById<Toolbar>(R.id.tbReport))
        applyWhiteStatusBar()
        intent.extras?.let {
            // Must be set here, before the view attaches, because the presenter reads authMode
            // when its first load starts. A missing extra gives false.
            presenter.authMode = it.getBoolean("AUTH_MODE")
        }
        schoolAdapter = ArrayAdapter<SchoolViewModel>(
            this,
            R.layout.report_spinner_item,
            mutableListOf()
        )
        themeAdapter = ArrayAdapter<CategoryViewModel>(
            this,
            R.layout.report_spinner_item,
            mutableListOf()
        )
        findViewById<AppCompatSpinner>(R.id.spTheme).adapter = themeAdapter
        findViewById<AutoCompleteTextView>(R.id.actvSchool).setAdapter(schoolAdapter)

        // The shared handler tells the send, back, refresh-captcha and attach buttons apart by the
        // indices 0 to 3.
        findViewById<Button>(R.id.btnSend).clicks().subscribe(ClickHandler(0, this))
        findViewById<TextView>(R.id.tvBack).clicks().subscribe(ClickHandler(1, this))
        findViewById<TextView>(R.id.tvRefreshCaptcha).clicks()
            .subscribe(ClickHandler(2, this))
        findViewById<TextView>(R.id.tvAttach).clicks()
            .subscribe(ClickHandler(3, this))

        // skipInitialValue drops the current text that RxTextView emits on subscribe, so
        // bindFields sees only edits. The spinner likewise skips its first selection. The school
        // box needs no skip, because it reports item clicks rather than text.
        presenter.bindFields(
            RxTextView.textChanges(findViewById<EditText>(R.id.etName)).skipInitialValue()
                .map(CharSequence::toString),
            RxTextView.textChanges(findViewById<EditText>(R.id.etPhone)).skipInitialValue()
                .map(CharSequence::toString),
            RxTextView.textChanges(findViewById<EditText>(R.id.etEmail)).skipInitialValue()
                .map(CharSequence::toString),
            RxTextView.textChanges(findViewById<EditText>(R.id.etDescription)).skipInitialValue()
                .map(CharSequence::toString),
            RxTextView.textChanges(findViewById<EditText>(R.id.etCaptcha)).skipInitialValue()
                .map(CharSequence::toString),
            RxAutoCompleteTextView.itemClickEvents(findViewById<AutoCompleteTextView>(R.id.actvSchool))
                .map(SchoolSelectMapper),
            RxAdapterView.selectionEvents(findViewById<AppCompatSpinner>(R.id.spTheme))
                .skipInitialValue().map(CategorySelectMapper)
        )

        findViewById<RecyclerView>(R.id.rvAttachment).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = attachmentAdapter
        }

        attachmentAdapter.deleteSubject.subscribe(AttachmentRemover<AttachmentViewModel>(this))
    }

    /**
     * {@inheritDoc}
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code 38312 must match the one passed in showSubmitProgress. A result with no data
        // URI, or with no MIME type from contentResolver, is dropped without any message.
        if (resultCode == Activity.RESULT_OK && requestCode == 38312)
            data?.data?.let { image ->
                contentResolver.getType(image)?.let { type ->
                    presenter.setAttachment(image, type)
                }
            }
    }


    /**
     * {@inheritDoc}
     */
    override fun showReport(viewModel: ReportViewModel) {
        // Each list is filled only while it is empty. Later redraws, such as the one after an
        // attachment is added, keep the existing items and the spinner selection.
        themeAdapter?.let { adapter ->
            if (adapter.isEmpty) {
                adapter.clear()
                adapter.addAll(viewModel.categories)
                adapter.notifyDataSetChanged()
            }
        }
        schoolAdapter?.let { adapter ->
            if (adapter.isEmpty) {
                adapter.clear()
                adapter.addAll(viewModel.schools)
                adapter.notifyDataSetChanged()
            }
        }
        Glide.with(this)
            .load(viewModel.base64captcha)
            .into(findViewById<ImageView>(R.id.ivCaptcha))
        // Only non-empty values are written, so a blank model field never wipes what the user
        // typed. Each setText fires a text change that flows back into the presenter through
        // bindFields.
        if (viewModel.name.isNotEmpty()) findViewById<EditText>(R.id.etName).setText(viewModel.name)
        if (viewModel.phone.isNotEmpty())
            findViewById<EditText>(R.id.etPhone).setText(viewModel.phone)
        if (viewModel.email.isNotEmpty())
            findViewById<EditText>(R.id.etEmail).setText(viewModel.email)
        if (viewModel.schoolName.isNotEmpty())
            findViewById<AutoCompleteTextView>(R.id.actvSchool).setText(viewModel.schoolName)
        attachmentAdapter.attachments = viewModel.attachments.orEmpty()
        attachmentAdapter.notifyDataSetChanged()

        // The attachment strip takes no space when there are no files.
        if (viewModel.attachments.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rvAttachment).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvAttachment).visibility = View.GONE
        }

        // Data has arrived by this point, so the loading indicator gives way to the form.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<ScrollView>(R.id.svReportContainer).visibility = View.VISIBLE
    }

    /**
     * @param withExit Если true - после закрытия диалога закрывает экран
     * @param errorMessage Текст сообщения об ошибке
     */
    override fun showError(errorMessage: String, withExit: Boolean) {
        // The close is routed through presenter.viewState to hideProgress, which calls
        // super.onBackPressed.
        val dialogBuilder = AlertDialog.Builder(this).apply {
            if (withExit) {
                setOnDismissListener(DismissListenerWrapper {
                    presenter.viewState.hideProgress()
                })
            }
            setMessage(errorMessage)
        }
        // Any exception from showing the dialog is logged with Tags.e and not rethrown, so the
        // message is simply lost.
        try {
            dialogBuilder.create().show()
        } catch (e: Exception) {
            Tags.e("Не удалось показать диалоговое окно", e, "APP")
        }
    }


    /**
     * {@inheritDoc}
     */
    override fun showErrorCode(resId: Int) {
        val dialogBuilder = AlertDialog.Builder(this)
            .apply {
                setMessage(resId)
            }
        try {
            dialogBuilder.create().show()
        } catch (e: Exception) {
            Tags.e("Не удалось показать диалоговое окно", e, "APP")
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun clearForm() {
        // Replaces the form with the success layout and also hides the progress bar that
        // setSubmitEnabled(true) showed when sending started.
        findViewById<ScrollView>(R.id.svReportContainer).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clSuccessContainer).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Закрывает экран
     */
    override fun hideProgress() {
        super.onBackPressed()
    }


    /**
     * {@inheritDoc}
     */
    override fun showSubmitProgress() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf(
                "image/*",
                "video/*"
            )
        )
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            38312
        )
    }

    /**
     * {@inheritDoc}
     */
    override fun setSubmitEnabled(show: Boolean) {
        // true shows the progress bar and hides the form, and false does the reverse; sendReport
        // passes true before uploading.
        findViewById<ScrollView>(R.id.svReportContainer).visibility =
            if (show) View.GONE else View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility =
            if (show) View.VISIBLE else View.GONE
    }
}
