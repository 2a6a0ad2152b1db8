/*
 * Serves screen-level objects and is obtained from AppComponent.getScreenComponent with a
 * UserSessionHolder. Screens pull their presenters from it by type, covering the library and
 * material details, filters, downloads, journal and marks, lessons and tests, notifications and
 * homework. The later getXComponent getters hand out types that their names do not describe.
 * Several getter names repeat ones on AppComponent with different return types, so the component a
 * caller holds decides what it receives.
 */
package app.di2

import app.auth.session.ForceLogout
import app.homework.selection.HomeworkSelectionState
import app.lesson.loading.mapping.LessonModelHolder
import app.lesson.lifecycle.LessonConductionManager
import app.notification.messages.NotificationsPresenter
import app.session.BooleanValueHolder
import app.session.UserSessionData
import app.session2.TextBookProvider
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter
import ru.talrilix.school.library.book_update.core.presenter.TextBookUpdateDialogPresenter
import ru.talrilix.school.library.homework.books.core.presenter.BooksPresenter
import ru.talrilix.school.library.homework.entry.core.presenter.HomeworkEntryPresenter
import ru.talrilix.school.library.homework.files.select_files.core.presenter.SelectUploadedFilesPresenter
import ru.talrilix.school.library.homework.files.upload.core.presenter.HomeworkUploadPresenter
import ru.talrilix.school.library.homework.homeworks.core.presenter.HomeworkListPresenter
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter
import ru.talrilix.school.library.homework.paragraph.fragment.core.presenter.BookParagraphsPresenter
import ru.talrilix.school.library.homework.scenario.core.presenter.HomeworkScenarioPresenter
import ru.talrilix.school.library.homework.task.core.HomeworkTaskPresenter
import ru.talrilix.school.library.journal.comment.core.presenter.ScheduleItemCommentPresenter
import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter
import ru.talrilix.school.library.journal.finals.core.presenter.SetMelbeVoPresenter
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridPresenter
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter
import ru.talrilix.school.library.journal.mark.core.presenter.SetMarkModePresenter
import ru.talrilix.school.library.lesson_conduction.LessonService
import ru.talrilix.school.library.lesson_conduction.conductions_list.core.presenter.LessonConductionListPresenter
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter
import ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter.ChooseTestVariantPresenter
import ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter.LessonTestPresenter
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter
import ru.talrilix.school.library.library.detail.additional.core.presenter.AdditionalInfoPresenter
import ru.talrilix.school.library.library.detail.core.presenter.AtomicDetailedPresenter
import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter
import ru.talrilix.school.library.library.detail.core.presenter.ComposedDocumentDetailedPresenter
import ru.talrilix.school.library.library.detail.core.presenter.GameAppDetailedPresenter
import ru.talrilix.school.library.library.detail.core.presenter.LessonDetailedPresenter
import ru.talrilix.school.library.library.detail.core.presenter.LessonLoadingComponentsPresenter
import ru.talrilix.school.library.library.detail.core.presenter.TestSpecDetailedPresenter
import ru.talrilix.school.library.library.detail.media.core.presenter.MaterialDetailMediaPresenter
import ru.talrilix.school.library.library.detail.select_folder.core.presenter.SelectFolderDialogPresenter
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter
import ru.talrilix.school.library.library.downloads.core.presenter.DownloadsPresenter
import ru.talrilix.school.library.library.downloads.delete_materials.core.presenter.CaltaToPresenter
import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesFilterPresenter
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesSubFilterPresenter
import ru.talrilix.school.library.library.filters.subject.core.presenter.SubjectsFilterPresenter
import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter
import ru.talrilix.school.library.main.presenter.MainScreenPresenter
import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import ru.talrilix.school.library.ui.lessons.teststages.TestStagesFragmentPresenter
import ru.talrilix.school.library.web.core.presenter.WebActivityPresenter

/**
 * Apart from getters it has a single inject method, for LessonService, and a single property,
 * sessionInstance.
 */
interface MainComponent {

    /**
     * Library screens: the list presenter, then presenters for book content, lesson loading, media
     * and one detailed presenter for each material kind (lesson, book, atomic, test spec, game
     * app, composed document).
     */
    fun getLibraryPresenter(): LibraryPresenter
    fun getLessonDetailedPresenter(): LessonDetailedPresenter
    fun getBookContentPresenter(): BookContentPresenter
    fun getLessonLoadingComponentsPresenter(): LessonLoadingComponentsPresenter
    fun getMaterialDetailMediaPresenter(): MaterialDetailMediaPresenter
    fun getComposedDocumentDetailedPresenter(): ComposedDocumentDetailedPresenter
    fun getSubjectsFilterPresenter(): SubjectsFilterPresenter
    fun getAdditionalInfoPresenter(): AdditionalInfoPresenter
    fun getBookDetailedPresenter(): BookDetailedPresenter
    fun getAtomicDetailedPresenter(): AtomicDetailedPresenter
    fun getTestSpecDetailedPresenter(): TestSpecDetailedPresenter
    fun getGameAppDetailedPresenter(): GameAppDetailedPresenter
    fun getSharingPresenter(): SharingPresenter
    /**
     * FiltersPresenter sits with the subject, Kes and Kes sub-filter presenters; each is a
     * separate type with its own getter.
     */
    fun getFiltersPresenter(): FiltersPresenter
    fun getKesFilterPresenter(): KesFilterPresenter
    fun getKesSubFilterPresenter(): KesSubFilterPresenter
    /**
     * DownloadsPresenter and CaltaToPresenter both come from the downloads package, the latter
     * from its delete_materials part.
     */
    fun getDownloadsPresenter(): DownloadsPresenter
    fun getCaltaToPresenter(): CaltaToPresenter
    /**
     * JournalGridPresenter and JournalGridViewPresenter are distinct types from the same package;
     * pick the one the screen's type expects.
     */
    fun getJournalGridPresenter(): JournalGridPresenter
    fun getJournalGridViewPresenter(): JournalGridViewPresenter
    /**
     * Set and edit mark modes use separate presenters; the phone set-marks presenter is on
     * AppComponent as getJournalSetMarksPhonePresenter.
     */
    fun getSetMarkModePresenter(): SetMarkModePresenter
    /**
     * The getter name adds Journal, but the type is SetMelbeVoPresenter; the separate
     * MelbeVoPresenter comes from getMelbeVoPresenter.
     */
    fun getJournalSetMelbeVoPresenter(): SetMelbeVoPresenter
    fun getTextBookUpdateDialogPresenter(): TextBookUpdateDialogPresenter
    fun getEditMarkModePresenter(): EditMarkModePresenter
    /** The homework selection bus the journal screens share with the homework screens. */
    fun getHomeworkSelectionState(): HomeworkSelectionState
    fun getMelbeVoPresenter(): MelbeVoPresenter
    fun getSelectFolderDialogPresenter(): SelectFolderDialogPresenter
    fun getWebActivityPresenter(): WebActivityPresenter
    fun getMainScreenPresenter(): MainScreenPresenter
    fun getScheduleItemCommentPresenter(): ScheduleItemCommentPresenter
    fun getRatingPresenter(): RatingPresenter
    fun getStudentLessonPresenter(): StudentLessonPresenter
    fun getTestStagesFragmentPresenter(): TestStagesFragmentPresenter
    fun getLessonTestPresenter(): LessonTestPresenter
    fun getChooseTestVariantPresenter(): ChooseTestVariantPresenter
    fun getNotificationMessagesPresenter(): NotificationMessagesPresenter
    fun getHomeworkListPresenter(): HomeworkListPresenter
    fun getBooksPresenter(): BooksPresenter
    fun getBookParagraphsPresenter(): BookParagraphsPresenter
    fun getHomeworkParagraphDialogPresenter(): HomeworkParagraphDialogPresenter
    fun getHomeworkScenarioPresenter(): HomeworkScenarioPresenter
    fun getSelectUploadedFilesPresenter(): SelectUploadedFilesPresenter
    fun getHomeworkUploadPresenter(): HomeworkUploadPresenter
    fun getHomeworkEntryPresenter(): HomeworkEntryPresenter
    fun getHomeworkTaskPresenter(): HomeworkTaskPresenter
    /**
     * The only inject method here: LessonService is passed in, while everything else is reached
     * through getters.
     */
    fun inject(service: LessonService)

    fun getLessonConductionListPresenter(): LessonConductionListPresenter

    fun getMucCommandHandler(): MUCCommandHandler

    /**
     * From here to getSearchComponent the names do not describe the types, so go by the declared
     * type; getVideoComponent, for example, gives a LessonModelHolder.
     */
    fun getVideoComponent(): LessonModelHolder

    /**
     * AppComponent.getDownloadComponent returns a MessageDispatcher, but this one returns
     * UserSessionData, so the result depends on which component is called.
     */
    fun getDownloadComponent(): UserSessionData

    /**
     * Returns NotificationsPresenter from app.notification.messages, a different type from
     * NotificationMessagesPresenter above.
     */
    fun getAccessComponent(): NotificationsPresenter

    /**
     * AppComponent.getSessionComponent returns ModuleComponent; this one returns ForceLogout.
     */
    fun getSessionComponent(): ForceLogout

    fun getBookComponent(): BooleanValueHolder

    /**
     * Shares its return type with lessonConductionManager() and its name with
     * AppComponent.getSearchComponent, which returns JournalsPresenter.
     */
    fun getSearchComponent(): LessonConductionManager

    /**
     * A second way to get LessonConductionManager, under a name that matches its type.
     */
    fun lessonConductionManager(): LessonConductionManager

    /**
     * TextBookProvider again; AppComponent declares three members of this type, and this is the
     * route for code that holds only a MainComponent.
     */
    val sessionInstance: TextBookProvider

    /**
     * The route down to ContentComponent and, through its createScreenSubcomponent, on to
     * ScreenSubcomponent.
     */
    fun getContentComponent(): ContentComponent
}
