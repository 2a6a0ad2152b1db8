/*
 * Dialog that lets the user pick from their uploaded attachments, with images in a horizontal list
 * and other files in a vertical one. On view creation it builds both adapters from the preselected
 * attachments passed in the arguments. It then fills them either from the presenter's cached
 * selectedFiles or by fetching the profile's attachments on the IO scheduler, with results and
 * errors handled by the presenter's consumers. View updates go through presenter.viewState rather
 * than direct calls. Tapping done merges both adapters' selections and passes them to doneListener
 * before dismissing.
 */
package homework.attach.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.session.init.AppComponentHolder
import homework.attach.adapter.FileAttachmentAdapter
import homework.attach.adapter.PhotoAttachmentAdapter
import app.homework.selectfiles.presenter.callbacks.SelectFilesErrorConsumer
import app.homework.selectfiles.presenter.callbacks.SelectFilesSuccessConsumer
import app.homework.selectfiles.model.SelectUploadedFilesModel
import app.attachments.select.SelectUploadedFilesView
import app.auth.session.retryObservableOnSslError
import app.auth.session.showMessageAnchored
import kotlinx.android.synthetic.main.dialog_homework_file_attach.*
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.mvp.models.AttachmentDTO

class SelectFilesDialog : MvpAppCompatDialogFragment(), SelectUploadedFilesView {

    /**
     * The session component is force-unwrapped, so creating the presenter throws if no session
     * component exists.
     */
    private val presenter by moxyPresenter { AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getSelectUploadedFilesPresenter() }

    private lateinit var photoAdapter: PhotoAttachmentAdapter
    private lateinit var fileAdapter: FileAttachmentAdapter

    /**
     * Set only through newInstance; after the system recreates the dialog it is not set again, so
     * showSelectedFiles then only dismisses.
     */
    private lateinit var doneListener: (List<AttachmentDTO>) -> Unit

    override fun showError(message: String) {
        showMessageAnchored(message, view)
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    /**
     * The listener receives photos first, then files, in the order built by the done button.
     */
    override fun showSelectedFiles(attachments: List<AttachmentDTO>) {
        if (::doneListener.isInitialized) doneListener.invoke(attachments)
        dismiss()
    }

    override fun showFiles(loadedFiles: List<AttachmentDTO>) {
        val photos = ArrayList<AttachmentDTO>()
        val files = ArrayList<AttachmentDTO>()
        splitAttachments(loadedFiles, photos, files)
        // Items are appended to adapters that showMoreFiles must already have created; calling
        // this first would fail on the uninitialized lateinit properties.
        photoAdapter.addItems(photos)
        fileAdapter.addItems(files)
        // The photo row is hidden when this batch has no images; nothing here shows it again.
        if (photos.isEmpty()) rvPhotos.visibility = View.GONE
    }

    override fun showMoreFiles(files: List<AttachmentDTO>) {
        val photos = ArrayList<AttachmentDTO>()
        val otherFiles = ArrayList<AttachmentDTO>()
        splitAttachments(files, photos, otherFiles)
        // Both adapters are recreated from the given attachments, so any items or selections held
        // by the previous adapters are discarded.
        photoAdapter = PhotoAttachmentAdapter(context, photos, null)
        fileAdapter = FileAttachmentAdapter(context, otherFiles, null)
        rvPhotos.adapter = photoAdapter
        rvFiles.adapter = fileAdapter
    }

    // Images go to [photo], everything else to [files]
    fun splitAttachments(
        src: List<AttachmentDTO>,
        photo: MutableList<AttachmentDTO>,
        files: MutableList<AttachmentDTO>
    ) {
        // The match is a case-sensitive prefix on the MIME type: "image/png" goes to photo, while
        // "application/pdf" or "IMAGE/PNG" go to files.
        for (dto in src) if (dto.fileContentType.startsWith("image/")) photo.add(dto) else files.add(
            dto
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_homework_file_attach, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivDone.setOnClickListener {
            val photos = photoAdapter.selectedItems
            val files = fileAdapter.selectedItems
            val list = ArrayList<AttachmentDTO>()
            list.addAll(photos)
            list.addAll(files)
            presenter.viewState.showSelectedFiles(list)
        }
        ivRemove.setOnClickListener { dismiss() }
        rvPhotos.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFiles.layoutManager = LinearLayoutManager(context)
        val model = arguments?.getParcelable<SelectUploadedFilesModel>(VIEW_MODEL_KEY)
        // The adapters must exist before showFiles appends to them, so this runs first, with an
        // empty list when no arguments were given.
        presenter.viewState.showMoreFiles(model?.preSelected ?: emptyList())
        val selectedFiles = presenter.selectedFiles
        // Cached results held by the presenter are reused instead of sending another request.
        if (selectedFiles != null) presenter.viewState.showFiles(selectedFiles)
        else {
            presenter.viewState.showProgress()
            val interactor = presenter.interactor
            val disposable = interactor.service.getAttachments(interactor.userSessionData.profileId).retryObservableOnSslError()
                .subscribeOn(presenter.schedulerProvider.getIoScheduler())
                .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                .subscribe(
                    SelectFilesSuccessConsumer(presenter),
                    SelectFilesErrorConsumer(presenter)
                )
            // The subscription is kept in the presenter's disposables, not in the dialog.
            presenter.disposables.add(disposable)
        }
    }

    companion object {
        private const val VIEW_MODEL_KEY = "VIEW_MODEL_KEY"

        fun newInstance(preSelected: List<AttachmentDTO>, doneListener: (List<AttachmentDTO>) -> Unit): SelectFilesDialog {
            val dialog = SelectFilesDialog()
            val vm = SelectUploadedFilesModel(preSelected)
            // The preselected list is stored as a Parcelable in the arguments bundle, which
            // onViewCreated reads back under VIEW_MODEL_KEY.
            dialog.arguments = bundleOf(VIEW_MODEL_KEY to vm)
            dialog.doneListener = doneListener
            return dialog
        }
    }

}
