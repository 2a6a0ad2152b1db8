/*
 * Screen for editing one homework entry's description and attachments, driven by a Moxy presenter
 * that holds the entry, the group, the variant number and the lists of attachments, paragraphs and
 * scenarios. When the view is created, the fragment merges the lists from the entry passed in its
 * arguments into the presenter, pushes the description and forwards debounced description edits to
 * the presenter. Choosing an item in the attach popup does one of two things: it checks the
 * required permissions and opens the system file chooser, or it asks the view state to open the
 * paragraph picker, the scenario picker or the uploaded-files dialog. Their results come back
 * through onActivityResult, keyed by request code, and are handed to the presenter. View updates
 * arrive through the HomeworkEntryView methods implemented here.
 */
package app.homework.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.auth.session.logText
import app.auth.session.makeInvisible
import app.auth.session.setHideKeyboardOnTouch
import app.session.init.AppComponentHolder
import app.homework.entry.DescriptionConsumer
import app.homework.entry.attachment.AttachmentFileModel
import app.homework.entry.params.ModelEntryParam
import app.homework.entry.view.HomeworkEntryView
import app.homework.paragraphs.SelectParagraphScreenParams as SelectParagraphParams
import app.homework.scenario.model.HomeworkScenarioModel
import homework.attach.dialog.SelectFilesDialog
import ru.talrilix.school.library.homework.paragraph.SelectParagraphActivity
import ru.talrilix.school.library.homework.scenario.ui.SelectScenarioActivity
import app.homework.upload.ui.HomeworkUploadDialog
import app.lesson.modal.UriAttachment
import app.net.ssl.OpenAppSettingsListener
import app.net.ssl.REQUIRED_PERMISSIONS
import app.net.ssl.hasAllRequiredPermissions
import app.ui.base2.ComponentFragment
import app.ui.text.GradePopup
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_homework_entry.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.mvp.models.AttachmentDTO
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import ru.talrilix.school.library.homework.entry.core.presenter.HomeworkEntryPresenter
import ru.talrilix.school.library.mvp.models.GroupDTO
import java.util.concurrent.TimeUnit

/**
 * Фрагмент редактирования вложений ДЗ
 */
open class HomeworkEntryFragment : ComponentFragment(), HomeworkEntryView {

    /**
     * Built in onViewCreated; until then showAttachMenu does nothing, because it only acts on a
     * non-null popup.
     */
    private var attachPopup: GradePopup? = null

    /**
     * Holds subscriptions that must end with the view; onDestroyView clears it, and since clear
     * leaves the container usable, the next onViewCreated can add to it again.
     */
    private val viewDisposables = CompositeDisposable()

    /**
     * Requires a session component to exist; with none, the !! throws when the presenter is first
     * created.
     */
    val presenter: HomeworkEntryPresenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getHomeworkEntryPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_homework_entry, container, false)

    /**
     * Subscriptions are cleared before the view is torn down, so the description stream stops
     * reading from etDescription.
     */
    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHideKeyboardOnTouch(view)

        // Without this argument the presenter keeps whatever entry, group and variant number it
        // already holds.
        val param = arguments?.getParcelable<ModelEntryParam>("HOMEWORK_ENTRY_PARAM")

        presenter.apply {
            if (param != null) {
                // A null entry or group becomes an empty DTO, so both are non-null after this
                // whenever an argument was passed; the variant number is taken as is.
                homeworkEntry = param.homeworkEntry ?: HomeworkEntryDTO()
                group = param.group ?: GroupDTO()
                variantNumber = param.educationLevelId
            }

            // Existing attachments, paragraphs and scenarios are appended, not replaced, so items
            // already in the presenter are kept; items already present are not appended again.
            homeworkEntry?.attachments?.let {
                attachments += it.filterNot { a -> a in attachments }
            }
            // A null book or scenario list counts as empty, and the same no-duplicate merge
            // applies, e.g. presenter [P1] and entry [P1, P2] leave [P1, P2].
            paragraphs += (homeworkEntry?.getBookList() ?: emptyList()).filterNot { it in paragraphs }
            scenarios += (homeworkEntry?.getScenariosList() ?: emptyList()).filterNot { it in scenarios }
        }

        presenter.apply {
            // Sent through viewState, so Moxy keeps it and replays it if the view is recreated; it
            // must run before the text subscription below.
            viewState.setDescription(homeworkEntry?.description)
            refreshState()
        }

        // textChanges emits the current text on subscribe, which is the description just set, so
        // skip(1) keeps it from being sent back; debounce forwards only text left unchanged for
        // 300 ms, e.g. typing "abc" quickly yields one event with "abc"; the consumer then runs on
        // the IO scheduler.
        val disposable = RxTextView.textChanges(etDescription)
            .skip(1)
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(presenter.schedulerProvider.getIoScheduler())
            .subscribe(DescriptionConsumer(presenter))

        // The subscription is tied to this view's disposables, so its lifetime follows the
        // view, not the presenter.
        disposable.addTo(viewDisposables)

        // The order here is the order of rows in the popup; each row's click is dispatched by its
        // string resource id in createAttachMenuItem.
        val menuItems = mutableListOf<Pair<String, View.OnClickListener>>()
        menuItems.add(createAttachMenuItem(R.string.homework_file))
        menuItems.add(createAttachMenuItem(R.string.homework_from_uploaded))
        menuItems.add(createAttachMenuItem(R.string.homework_paragraph))
        menuItems.add(createAttachMenuItem(R.string.homework_scenario))

        attachPopup = GradePopup(
            requireContext(), menuItems,
            R.layout.popup_homework_attach, R.layout.popup_homework_attach_item,
            R.dimen.homework_popup_width
        )

        // Both clicks go to the presenter rather than acting on the view directly.
        clAttach.setOnClickListener { presenter.requestAttachmentMenu() }
        ivRemove.setOnClickListener { presenter.removeAttachments() }
    }

    /**
     * Only logs the message, and only while the view exists; after onDestroyView nothing happens.
     */
    override fun showNoNetworkError() {
        view?.let {
            val message = getString(R.string.homework_no_network)
            logText(message)
        }
    }

    override fun setRemoveButtonVisible(visible: Boolean) {
        // Receives the negated flag, so visible = true passes false to makeInvisible.
        ivRemove.makeInvisible(!visible)
    }

    override fun setDescription(description: String?) {
        etDescription.setText(description)
    }

    /**
     * Rebuilds the whole list on each call: old rows are removed first, and an empty list shows
     * only the placeholder row.
     */
    override fun showAttachments(attachments: List<AttachmentFileModel>) {
        llAttachments.removeAllViews()
        if (attachments.isEmpty()) {
            addNoAttachmentsView()
            return
        }
        // Destructuring follows the data class order, type then name; the title comes from the
        // type's string resource.
        for ((type, name) in attachments) {
            val attachmentView = View.inflate(context, R.layout.item_homework_attached, null)
            val tvAttachment = attachmentView.findViewById<TextView>(R.id.tvAttachment)
            tvAttachment.text = getString(type.resTitle)
            val tvAttachments = attachmentView.findViewById<TextView>(R.id.tvAttachments)
            tvAttachments.text = name
            // Each clear button knows only its row's type, so clicking it clears every item of
            // that type in the presenter, not just this row.
            attachmentView.findViewById<ImageView>(R.id.ivClear).setOnClickListener(
                RemoveAttachmentListener(
                    this,
                    attachmentView,
                    type
                )
            )
            llAttachments.addView(attachmentView)
        }
    }

    override fun showAttachMenu() {
        attachPopup?.let { p ->
            tvAttach.let { v ->
                p.adapter.also { it.anchorView = v }
                // getLocationOnScreen gives the anchor's top-left corner; e.g. an anchor at (40,
                // 1200) and a popup height of 300 put the popup at (40, 900).
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                // show the popup right above the anchor
                p.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - p.height)
                p.update(p.width, p.height)
            }
        }
    }

    override fun showUploadDialog(uriWrapper: UriAttachment) {
        // Nothing happens when the fragment has no fragment manager, e.g. when it is detached.
        fragmentManager?.let { fm ->
            HomeworkUploadDialog.newInstance(uriWrapper) {
                // The dialog's result replaces the presenter's attachments entirely, then the
                // state is refreshed.
                presenter.apply {
                    attachments.clear()
                    attachments += it
                    refreshState()
                }
            }.show(fm, "HOMEWORK_UPLOAD_DIALOG")
        }
    }

    /**
     * Appends without clearing, so callers use it only when llAttachments is empty: after
     * removeAllViews or when the last row is removed.
     */
    internal fun addNoAttachmentsView() {
        val v = View.inflate(context, R.layout.item_homework_no_attachments, null)
        llAttachments.addView(v)
    }

    internal fun openFilePicker() {
        // Accepts any MIME type, limited to openable content; the result comes back under request
        // code 289.
        val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileIntent.type = "*/*"
        startActivityForResult(
            Intent.createChooser(fileIntent, getString(R.string.homework_select_file)),
            289
        )
    }

    /**
     * The label and the action both come from the same resource id; an id other than the four
     * handled ones gives a listener that does nothing.
     */
    internal fun createAttachMenuItem(@StringRes menuText: Int): Pair<String, View.OnClickListener> {
        return Pair(getString(menuText), View.OnClickListener {
            when (menuText) {
                R.string.homework_file -> {
                    val context = requireContext()
                    // Without the permissions the picker is deferred: request code 290 makes
                    // onRequestPermissionsResult open it once they are granted.
                    if(!context.hasAllRequiredPermissions()) {

                        requestPermissions(REQUIRED_PERMISSIONS, 290)
                    }
                    else{
                        openFilePicker()
                    }
                }
                R.string.homework_scenario -> {
                    presenter.apply {
                        // Without a group the scenario picker is not opened.
                        group?.let { viewState.showScenarioSelection(scenarios, it, variantNumber) }
                    }
                }
                R.string.homework_from_uploaded -> {
                    presenter.apply {
                        viewState.showUploadedAttachments(attachments)
                    }
                }
                R.string.homework_paragraph -> {
                    presenter.apply {
                        // Opens only when both the group and its subjectId are non-null; otherwise
                        // the click does nothing.
                        group?.run {
                            subjectId?.let {
                                SelectParagraphParams(paragraphs, it)
                                    .also { params -> viewState.showParagraphSelection(params) }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results without data, are ignored for every request code.
        presenter.apply {
            if(resultCode == Activity.RESULT_OK && data != null){
                when (requestCode) {
                    // file picked in the chooser
                    289 -> {
                        val uri = data.data
                        uri?.let { u ->
                            val uriWrapper = UriAttachment(u)
                            // The size check comes before the network check, so an oversized file
                            // reports the size error even when offline; a file of exactly
                            // 104857600 bytes passes.
                            val fileSize = uriWrapper.querySize(context)
                            // 100 MB limit
                            if (fileSize > 104857600) {
                                viewState.showFileSizeLimitError()
                            } else {
                                // No active network, or one that is not connected, stops the
                                // upload before the dialog opens.
                                val activeNetworkInfo = networkInfoUtil.connectivityManager.activeNetworkInfo
                                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                                    viewState.showNoNetworkError()
                                } else {
                                    viewState.showUploadDialog(uriWrapper)
                                }
                            }
                        }
                    }
                    7214 -> {
                        // A missing or non-list extra becomes an empty list, which is passed to
                        // setParagraphs like a real empty choice.
                        setParagraphs(data.getSerializableExtra("ru.talrilix.school.library.ui.journal.homework.SELECTED") as? MutableList<ParagraphDTO>
                            ?: ArrayList())
                    }
                    7215 -> {
                        // Scenarios use the plain key "SELECTED"; the same empty-list fallback
                        // applies.
                        setScenarios(data.getSerializableExtra("SELECTED") as? MutableList<HomeworkMaterialDTO>
                            ?: ArrayList())
                    }
                }
            }
        }
    }

    /** The paragraph picker screen; its choice comes back under request code 7214. */
    override fun showParagraphSelection(params: SelectParagraphParams) {
        val intent = Intent(requireContext(), SelectParagraphActivity::class.java)
            .putExtra("ru.talrilix.school.library.ui.journal.homework.PARAMS", params)
        startActivityForResult(intent, 7214)
    }

    /** The lesson scenario picker screen; its choice comes back under request code 7215. */
    override fun showScenarioSelection(scenarios: List<HomeworkMaterialDTO>, group: GroupDTO, variantNumber: Int) {
        val intent = Intent(requireContext(), SelectScenarioActivity::class.java)
            .putExtra("HOMEWORK_SCENARIO_PARAMS", HomeworkScenarioModel(scenarios, group.subjectId ?: 0, variantNumber))
        startActivityForResult(intent, 7215)
    }

    /** Files uploaded before are picked in a dialog; the choice replaces the entry's files. */
    override fun showUploadedAttachments(attachments: List<AttachmentDTO>) {
        // The dialog gets a copy of the list and is tied to this fragment through
        // childFragmentManager; its result goes to setAttachments.
        SelectFilesDialog.newInstance(attachments.toList()) { presenter.setAttachments(it) }
            .show(childFragmentManager, "HOMEWORK_UPLOADED_DIALOG")
    }

    /**
     * Same pattern as showNoNetworkError: the message is only logged, and only while the view
     * exists.
     */
    override fun showFileSizeLimitError() {
        view?.let {
            val message = getString(R.string.homework_file_size_limit)
            logText(message)
        }
    }

    /**
     * Checks the current permission state instead of grantResults, so any request code shows the
     * dialog while a permission is missing; only code 290 with everything granted opens the
     * picker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val context = requireContext()
        if(!requireContext().hasAllRequiredPermissions())
        {
            // The dialog cannot be dismissed by back or an outside touch; the positive button
            // hands over to OpenAppSettingsListener.
            val builder = AlertDialog.Builder(context)
                .setNegativeButton(R.string.close, null)
                .setPositiveButton(R.string.settings_caption, OpenAppSettingsListener(context))
                .setCancelable(false)
                .setTitle(R.string.permissions_required)
            // If showing throws, the error is logged under the APP tag and the screen carries on.
            try {
                builder.create().show()
            } catch (e: Exception) {
                Tags.e("Не удалось показать диалоговое окно", e, "APP")
            }
        } else if (requestCode == 290) openFilePicker()
    }
}
