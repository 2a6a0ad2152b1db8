/*
 * Declares the app-wide object graph as an interface. Provision getters hand out shared objects
 * and child components, and inject methods take objects that already exist, such as services and
 * activities. Screen-level code goes through getScreenComponent, which turns a UserSessionHolder
 * into a MainComponent, while login screens use getLoginComponent. Many getXComponent names do not
 * describe what they return, so callers must go by the declared type.
 */
package app.di2

import android.content.Context
import app.auth.session.SessionEvents
import app.adapters.TocAdapter2
import app.book.AudioPlayerManager
import app.book.BookContentProvider
import app.book.update.UpdateCheckDependencies
import app.bookcontent.search.UsageStatisticsTracker
import app.cache.factory.ReportManager
import app.chat.service.ConnectionConfig
import app.di.ErrorHandlerPresenter
import app.di.cache.OnboardingRepository
import app.di.factory.EmptyHolder
import app.di.providers.DialogState
import app.fragment.message.MessageDispatcher
import app.journal.comment.ui.ScheduleItemCommentDialog
import app.journals.ui.JournalsPresenter
import app.jabber.di.LoginComponentHolder
import app.jabber.di.SessionLifecycleManager
import app.lesson.di.AuthEventForwarder
import app.lesson.di.ConnectionEventForwarder
import app.lesson.di.ProfileEventForwarder
import app.lesson.di.SessionEventForwarder
import app.lesson.di.UserSessionHolder
import app.lesson.lifecycle.LessonStartParams
import app.lesson.modal.ComponentLoadingManager
import app.lesson.modal.ExternalLinkOpener
import app.lesson.modal.LessonConductionHandler
import app.lesson.modal.NotificationInjector
import app.lesson.repository.LessonTemplateRepository
import app.network.NetworkStateReceiver
import app.network.ServerTimeSync
import app.profile.factory.DefaultMelbeVoAdapter
import app.scheduler.SchedulerProvider
import app.session2.TextBookProvider
import app.stand.StandUrlProvider
import app.storage.TempFolderManager
import app.ui.text.GradeValueWatcher
import ru.terrakok.cicerone.Router
import ru.talrilix.school.library.http_downloader.DownloadService
import ru.talrilix.school.library.jni.Engine
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.link.AppLinkActivity
import ru.talrilix.school.library.profile.chat.core.presenter.ChatScreenPresenter
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter
import ru.talrilix.school.library.user.auth.login.ui.activity.DeepLinkLaunchActivity

interface AppComponent {

    /**
     * Returns an ExternalLinkOpener, whatever the getter's name suggests.
     */
    fun getSessionStore(): ExternalLinkOpener

    /**
     * Returns a ComponentLoadingManager, not a preferences object.
     */
    fun getPreferences(): ComponentLoadingManager

    fun getContext(): Context

    fun getEngine() : Engine

    /**
     * Yields MediaComponent.Builder rather than a finished component.
     */
    fun getMediaComponent(): MediaComponent.Builder

    fun getSessionComponent(): ModuleComponent

    /**
     * Takes a UserSessionHolder and returns the MainComponent that serves the screen presenters;
     * callers reach ContentComponent and ScreenSubcomponent only through it.
     */
    fun getScreenComponent(flags: UserSessionHolder): MainComponent

    /**
     * The inject overloads are chosen by the argument's static type at compile time, so a value
     * typed as a supertype will not match them.
     */
    fun inject(injectTo: LessonConduction)

    /**
     * Returns an AudioPlayerManager despite the name; the navigation Router comes from router().
     */
    fun getRouterComponent(): AudioPlayerManager

    fun inject(app: UsageStatisticsTracker)


    fun getLoginComponent(): LoginComponent

    fun getReportPresenter(): ReportPresenter

    fun getChatScreenPresenter(): ChatScreenPresenter

    fun getJournalSetMarksPhonePresenter(): JournalSetMarksPhonePresenter

    /**
     * From here to getLessonComponent the getter names do not describe the returned types:
     * getDownloadComponent, for instance, gives a MessageDispatcher and getStorageComponent an
     * EmptyHolder.
     */
    fun getDownloadComponent(): MessageDispatcher

    fun getNetworkComponent(): LessonConductionHandler

    fun getClockComponent(): UpdateCheckDependencies

    fun getNotificationComponent(): TempFolderManager

    fun getBookmarkComponent(): ConnectionConfig

    fun getImageComponent(): ErrorHandlerPresenter

    fun getFormComponent(): ReportManager

    fun getFileComponent(): NetworkStateReceiver

    fun getSettingsComponent(): SessionLifecycleManager

    fun getCacheComponent(): ConnectionEventForwarder

    fun getJabberComponent(): ServerTimeSync

    fun getDatabaseComponent(): SessionEventForwarder

    fun getUiComponent(): AuthEventForwarder

    fun getStorageComponent(): EmptyHolder

    fun getSyncComponent(): SchedulerProvider

    fun getTaskComponent(): OnboardingRepository

    fun getSearchComponent(): JournalsPresenter

    fun getAuthComponent(): LessonTemplateRepository

    fun getAnalyticsComponent(): LessonStartParams

    fun getPlayerComponent(): StandUrlProvider

    fun getNavigationComponent(): BookContentProvider

    fun getDocumentComponent(): DefaultMelbeVoAdapter

    /**
     * One of three TextBookProvider members on this interface, alongside userSessionRepository and
     * textBookProvider().
     */
    fun getLibraryComponent(): TextBookProvider

    fun getAccountComponent(): ProfileEventForwarder

    /**
     * FeatureComponent declares no members, so callers can use nothing through this return type.
     */
    fun getFeatureComponent(): FeatureComponent



    fun getTeacherComponent(): DialogState

    fun getLessonComponent(): LoginComponentHolder

    /**
     * The signed-in user's session repository; AppComponentHolder takes it once at start-up so that
     * it exists before any screen asks for it.
     */
    val userSessionRepository: TextBookProvider

    fun textBookProvider(): TextBookProvider

    /**
     * The library main screen's router (the pupil's lesson screen opens through it).
     */
    fun router(): Router

    fun getSessionEvents(): SessionEvents



    fun inject(courseView: ScheduleItemCommentDialog)

    fun inject(app: TocAdapter2)

    fun inject(app: GradeValueWatcher)
    /**
     * These three use distinct names instead of inject overloads, so each must be called by its
     * exact name with an already created object of that type.
     */
    fun injectDownloadService(downloadService: DownloadService)
    fun injectAppLink(appLinkActivity: AppLinkActivity)
    fun injectDeepLinkLaunch(deepLinkLaunchActivity: DeepLinkLaunchActivity)

    fun inject(receiver: NotificationInjector)
}
