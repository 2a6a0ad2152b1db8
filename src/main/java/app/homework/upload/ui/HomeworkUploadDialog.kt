/*
 * Uploads one file named by a UriAttachment argument and hands the resulting attachment to a
 * listener, both set by newInstance. onViewCreated shows the file name, builds a multipart part
 * and subscribes to the presenter's upload, routing results to the success and error consumers,
 * which call back into this view. Success notifies the listener and dismisses; an error shows a
 * message, makes the dialog cancellable and dismisses.
 */
package app.homework.upload.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf

import app.attachments.upload.HomeworkUploadView
import app.session.init.AppComponentHolder
import app.homework.upload.presenter.callbacks.HomeworkUploadErrorConsumer
import app.homework.upload.presenter.callbacks.HomeworkUploadSuccessConsumer
import app.lesson.modal.UiUtils
import app.lesson.modal.UriAttachment
import f.a.a.a.n2.logging.CrashReporter
import app.auth.session.observeOnMainThread

import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody

import ru.talrilix.school.R
import ru.talrilix.school.library.homework.files.upload.core.presenter.HomeworkUploadPresenter.UploadRequestBody
import ru.talrilix.school.library.mvp.models.AttachmentDTO

class HomeworkUploadDialog : MvpAppCompatDialogFragment(), HomeworkUploadView {

    /**
     * Set by newInstance; a dialog recreated by the system loses it, and onFileUploaded then
     * skips it.
     */
    lateinit var uploadListener: (AttachmentDTO) -> Unit

    /**
     * The presenter comes from the session component, so a null session component throws on the
     * non-null assertion.
     */
    private val presenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getHomeworkUploadPresenter()
    }

    /**
     * Back presses and outside touches do not close the dialog during the upload; showError turns
     * cancelling back on before dismissing.
     */
    init {
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_homework_upload_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this argument nothing is uploaded and only a message goes to the crash reporter.
        val uriWrapper = arguments?.getParcelable<UriAttachment>(URI_PARAM_KEY)
        if (uriWrapper != null) {
            with(presenter) {
                viewState.run {
                    showFileName(uriWrapper.queryDisplayName(context))

                    showProgress()
                }

                val contentType = CONTENT_TYPE.toMediaType()

                // The part is sent under the form field "file", with the display name as its
                // filename.
                val multipartBody = MultipartBody.Part.createFormData(
                    UPLOAD_KEY,
                    uriWrapper.queryDisplayName(context),
                    UploadRequestBody(requireContext(), contentType, uriWrapper)
                )

                // Work runs on the IO scheduler and results arrive on the main thread, where the
                // consumers call this dialog's view methods.
                val sub = interactor
                    .uploadAttachment(multipartBody)
                    .observeOnMainThread()
                    .subscribeOn(schedulerProvider.getIoScheduler())
                    .subscribe(
                        HomeworkUploadSuccessConsumer(this),
                        HomeworkUploadErrorConsumer(this)
                    )

                disposables.add(sub)
            }
        } else {
            CrashReporter.reportMessage("HomeworkUploadDialog has obtained null as arguments. Nothing to work with", "APP")
        }
    }

    override fun showFileName(displayName: String) {
        requireView().findViewById<TextView>(R.id.tvFile).text = displayName
    }

    /**
     * Progress has no visible form; the dialog stays open until success or an error dismisses it.
     */
    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showError(message: String) {
        UiUtils.showMessage(message)

        isCancelable = true
        dismiss()
    }

    override fun onFileUploaded(attachment: AttachmentDTO) {
        if (::uploadListener.isInitialized) {
            uploadListener(attachment)
        }
        dismiss()
    }

    companion object {

        /**
         * Only the URI goes into arguments, which the system restores; the listener lives in a
         * field.
         */
        fun newInstance(uriWrapper: UriAttachment, listener: (AttachmentDTO) -> Unit): HomeworkUploadDialog {
            val fragment = HomeworkUploadDialog()

            fragment.arguments = bundleOf(URI_PARAM_KEY to uriWrapper)
            fragment.uploadListener = listener

            return fragment
        }
    }
}

private const val URI_PARAM_KEY = "URI_PARAM_KEY"

private const val UPLOAD_KEY = "file"

private const val CONTENT_TYPE = "multipart/form-data"
