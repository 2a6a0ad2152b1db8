/*
 * Keeps the files, book paragraphs and scenarios chosen for one homework entry and mirrors them to
 * both the view and the entry itself. Each change goes through a mutator that alters one list and
 * then calls refreshState. refreshState builds one summary model per non-empty list, writes the
 * lists into homeworkEntry as JSON and ids, and posts a HOMEWORK_ENTRY_CHANGED event. Separately,
 * a page counter subscription toggles the remove button.
 */
package ru.talrilix.school.library.homework.entry.core.presenter

import android.content.Context
import app.homework.book.PageCounter
import app.homework.entry.attachment.AttachmentFileModel
import app.homework.entry.attachment.AttachmentType
import app.homework.entry.view.HomeworkEntryView
import app.lesson.modal.ConnectivityHolder
import app.lesson.modal.EventDispatcher
import app.scheduler.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.homework.core.model.BookEntryDto
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import ru.talrilix.school.library.mvp.models.AttachmentDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

@InjectViewState
class HomeworkEntryPresenter(
    private val context: Context,
    val schedulerProvider: SchedulerProvider,
    val networkInfoUtil: ConnectivityHolder,
    private val interactor: PageCounter
) : MvpPresenter<HomeworkEntryView>() {

    /**
     * Holds the counter subscription made in onFirstViewAttach until onDestroy disposes it.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Entry being edited. While it is null, refreshState still shows the summaries and posts the
     * event, but with a null payload.
     */
    var homeworkEntry: HomeworkEntryDTO? = null
    var variantNumber = 0
    var group: GroupDTO? = null
    val scenarios: MutableList<HomeworkMaterialDTO> = mutableListOf()
    val attachments: MutableList<AttachmentDTO> = mutableListOf()
    val paragraphs: ArrayList<ParagraphDTO> = arrayListOf()

    /**
     * The remove button shows only while the count exceeds one: a count of 1 hides it and a count
     * of 2 shows it.
     */
    override fun onFirstViewAttach() {
        // Подписываемся на изменения
        interactor.counter.subject
            .subscribe { count ->
                viewState.setRemoveButtonVisible(count > 1)
            }
            .addTo(compositeDisposable)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
    }

    /**
     * Rebuilds the view and the entry from the three lists. The lists are the source of truth, so
     * callers change them first and call this afterwards.
     */
    fun refreshState() {
        val models = mutableListOf<AttachmentFileModel>()
        // Each block runs only on a non-empty list, so there is always a trailing line break to
        // delete. For example, the files a.pdf and b.png become two lines with no break after the
        // last one.
        if (attachments.isNotEmpty()) {
            val sb = StringBuilder()
            for (attachment in attachments) {
                sb.append(attachment.fileFileName).append("\n")
            }
            models.add(
                AttachmentFileModel(
                    AttachmentType.FILE,
                    sb.deleteCharAt(sb.lastIndex).toString()
                )
            )
        }
        if (paragraphs.isNotEmpty()) {
            val sb = StringBuilder()
            for (paragraphDTO in paragraphs) {
                sb.append(paragraphDTO.title).append("\n")
            }
            models.add(
                AttachmentFileModel(
                    AttachmentType.PARAGRAPH,
                    sb.deleteCharAt(sb.lastIndex).toString()
                )
            )
        }
        if (scenarios.isNotEmpty()) {
            val sb = StringBuilder()
            for (scenarioDTO in scenarios) {
                sb.append(scenarioDTO.name).append("\n")
            }
            models.add(
                AttachmentFileModel(
                    AttachmentType.SCENARIO,
                    sb.deleteCharAt(sb.lastIndex).toString()
                )
            )
        }
        // Read before apply so that a null description is stored as an empty string while an
        // existing one is kept unchanged.
        val currentDescription = homeworkEntry?.description
        homeworkEntry?.apply {
            val gson = Gson()
            val books = paragraphs.map { each: ParagraphDTO ->
                BookEntryDto(
                    each
                )
            }
            // Paragraphs are wrapped in BookEntryDto before serialising, whereas scenarios are
            // serialised as they are.
            this.books = gson.toJson(books)
            this.scripts = gson.toJson(scenarios)
            settAttachmentsWithIds(attachments ?: emptyList())
            this.description = currentDescription ?: ""
        }
        viewState.showAttachments(models)
        EventDispatcher.post(EventDispatcher.EventType.HOMEWORK_ENTRY_CHANGED, homeworkEntry)
    }

    /** An uploaded file joins the entry's files. */
    fun addAttach(attachment: AttachmentDTO) {
        attachments.add(attachment)
        refreshState()
    }

    fun requestAttachmentMenu() {
        viewState.showAttachMenu()
    }

    /** Takes every file, paragraph and scenario off the entry. */
    fun removeAttachments() {
        attachments.clear()
        paragraphs.clear()
        scenarios.clear()
        refreshState()
    }

    /**
     * Each setter replaces its list's whole content, so passing an empty list clears that kind of
     * material. addAttach appends instead.
     */
    fun setAttachments(attachments: List<AttachmentDTO>) {
        this.attachments.clear()
        this.attachments.addAll(attachments)
        refreshState()
    }

    fun setParagraphs(paragraph: List<ParagraphDTO>) {
        this.paragraphs.clear()
        this.paragraphs.addAll(paragraph)
        refreshState()
    }

    fun setScenarios(scenario: List<HomeworkMaterialDTO>) {
        this.scenarios.clear()
        this.scenarios.addAll(scenario)
        refreshState()
    }
}
