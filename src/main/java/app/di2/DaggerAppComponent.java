/*
 * Builds the application's object graph by hand in Dagger's generated form. The constructor wires
 * the app-wide bindings as Providers in dependency order, most wrapped in single() so each object
 * is made once on its first get(), the rest building anew on each get(). The AppComponent getters
 * and inject methods hand these objects out or set them on activities, services and adapters.
 * getScreenComponent starts a SessionComponentImpl whose providers live only as long as that
 * instance, and getLoginComponent a LoginComponentImpl; both read the outer providers, so they
 * work only after the outer constructor has run.
 */
package app.di2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import ru.terrakok.cicerone.Router;

import api.client.LessonApi;
import api.client.ScheduleApi;
import api.client.SchoolApi;
import app.academic.AcademicYearContext;
import app.academic.AcademicYearRepository;
import app.academic.FolderRepository;
import app.adapters.TocAdapter2;
import app.attachments.factory.UploadDependencies;
import app.auth.di.UdaclHeaderInterceptor;
import app.auth.session.ForceLogout;
import app.client.core.main.auth.feature.login.helper.RoleChangingHelper;
import app.client.core.main.servertime.DifferenceWithServerManager;
import app.book.AudioPlayerManager;
import app.book.BookContentProvider;
import app.book.lesson.LessonTestHolder;
import app.book.loading.BookLoader;
import app.book.update.UpdateCheckDependencies;
import app.bookcontent.search.UsageStatisticsTracker;
import app.cache.factory.LessonReportListener;
import app.cache.factory.ReportManager;
import app.chat.di.AuthStateStore;
import app.chat.service.ConnectionConfig;
import app.compilations.CompilationSources;
import app.contacts.load.ContactsRepository;
import app.contacts.load.DownloadsMaterialsHolder;
import app.deeplink.DeepLinkHandler;
import app.di.ErrorHandlerPresenter;
import app.di.cache.OnboardingRepository;
import app.di.context.AppPreferences;
import app.di.context.FontPreferences;
import app.di.context.LibraryCardPreferences;
import app.di.context.RandomPreferences;
import app.di.context.UpdatesPreferences;
import app.di.factory.EmptyHolder;
import app.di.presenter.ApiScheduler;
import app.di.providers.DialogState;
import app.di.singleton.ConductionDialogAction;
import app.download.manager.DownloadManager;
import app.download.manager.NotificationController;
import app.download.manager.NotificationHelper;
import app.download.notification.DownloadNotificationChannel;
import app.downloads.interactor.DownloadInteractor;
import app.downloads.mapper.DeletionCoordinator;
import app.downloads.repository.LoadedBasesRepository;
import app.errors.ErrorDescriber;
import app.factory.MaterialDependencies;
import app.factory.MaterialLoader;
import app.factory.NetworkEventListener;
import app.factory.network.BaseCacheManager;
import app.factory.storage.MaterialsRepository;
import app.factory.storage.source.MaterialsRequestDeps;
import app.favourites.factory.RatingStorage;
import app.favourites.provider.RatingInteractor;
import app.filter.provider.LibraryFilterProvider;
import app.folder.provider.SelectFolderInteractor;
import app.fragment.message.MessageDispatcher;
import app.homework.book.MaterialBookInteractor;
import app.homework.book.PageCounter;
import app.homework.factory.HomeworkServices;
import app.homework.selection.HomeworkSelectionState;
import app.jabber.di.LoginComponentHolder;
import app.jabber.di.SessionLifecycleManager;
import app.journal.comment.ui.ScheduleItemCommentDialog;
import app.journal.grid.cell.GridDependencies;
import app.journal.grid.cell.GridSubjects;
import app.journal.grid.repositories.GridRepositories;
import app.journal.grid.view.schedule.HomeworkScheduleStore;
import app.journals.ui.JournalsPresenter;
import app.lesson.LessonUtils;
import app.lesson.di.AuthEventForwarder;
import app.lesson.di.ConnectionEventForwarder;
import app.lesson.di.ProfileEventForwarder;
import app.lesson.di.SessionConfig;
import app.lesson.di.SessionEventForwarder;
import app.lesson.di.SessionFlags;
import app.lesson.di.SessionModule;
import app.lesson.di.SessionRegistry;
import app.lesson.di.SessionTimer;
import app.lesson.di.UserSessionHolder;
import app.lesson.lifecycle.LessonConductionManager;
import app.lesson.lifecycle.LessonStartParams;
import app.lesson.loading.mapping.LessonModelHolder;
import app.lesson.modal.ComponentLoadingManager;
import app.lesson.modal.ConnectivityHolder;
import app.lesson.modal.ExternalLinkOpener;
import app.lesson.modal.LessonConductionHandler;
import app.lesson.modal.LessonLoadState;
import app.lesson.modal.NotificationInjector;
import app.lesson.modal.NotificationStub;
import app.lesson.modal.TextbookUpdateChecker;
import app.lesson.repository.LessonTemplateRepository;
import app.lesson.repository.StatusUpdateStateController;
import app.lesson.state.ConductionStateDataSource;
import app.lesson.time.LessonTimeState;
import app.lesson.ui.LessonStarter;
import app.lesson.ui.NavigationMenuRelay;
import app.materials.detail.DetailedMaterialRepository;
import app.network.NetworkStateReceiver;
import app.network.ServerTimeSync;
import app.network.di.ReportDefaults;
import app.network.di2.ConverterUtils;
import app.network.di2.ResponseConverterFactory;
import app.network.errors.ErrorMessageResolver;
import app.profile.factory.DefaultMelbeVoAdapter;
import app.scheduler.RxSchedulerProvider;
import app.scheduler.SchedulerProvider;
import app.session.BooleanValueHolder;
import app.session.UserSessionData;
import app.session2.TextBookProvider;
import app.session3.MainSessionProvider;
import app.sharing.folders.MaterialFoldersProvider;
import app.sharing.folders2.SharingDependencies;
import app.stand.StandUrlProvider;
import app.stand.network.AidCookieInterceptor;
import app.stand.network.AuthCookieInterceptor;
import app.stand.network.AuthRefreshInterceptor;
import app.stand.network.EndpointInterceptor;
import app.storage.TempFolderManager;
import app.storage.di.MediaPlayerController;
import app.ui.text.GradeValueWatcher;
import mark.repository.AttendanceInteractor;
import melbevo.presenter.MelbeVoPresenter2;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.DictionaryContentActivity;
import ru.talrilix.school.library.TextBookActivity;
import ru.talrilix.school.library.api.AuthRefresher;
import ru.talrilix.school.library.api2.jabber.JClient;
import ru.talrilix.school.library.api2.jabber.JClientConnector;
import ru.talrilix.school.library.api2.jabber.JabberMessageFactory;
import ru.talrilix.school.library.api2.jabber.JabberMessageParser;
import ru.talrilix.school.library.api2.jabber.QueueHandler;
import ru.talrilix.school.library.api2.jabber.WebSocketFactory;
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.util.JabberUtils;
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter;
import ru.talrilix.school.library.book_update.core.presenter.TextBookUpdateDialogPresenter;
import ru.talrilix.school.library.homework.books.core.presenter.BooksPresenter;
import ru.talrilix.school.library.homework.entry.core.presenter.HomeworkEntryPresenter;
import ru.talrilix.school.library.homework.files.select_files.core.presenter.SelectUploadedFilesPresenter;
import ru.talrilix.school.library.homework.files.upload.core.presenter.HomeworkUploadPresenter;
import ru.talrilix.school.library.homework.homeworks.core.presenter.HomeworkListPresenter;
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter;
import ru.talrilix.school.library.homework.paragraph.fragment.core.presenter.BookParagraphsPresenter;
import ru.talrilix.school.library.homework.scenario.core.presenter.HomeworkScenarioPresenter;
import ru.talrilix.school.library.homework.task.core.HomeworkTaskPresenter;
import ru.talrilix.school.library.http_downloader.DownloadService;
import ru.talrilix.school.library.jni.Engine;
import ru.talrilix.school.library.journal.comment.core.presenter.ScheduleItemCommentPresenter;
import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter;
import ru.talrilix.school.library.journal.finals.core.presenter.SetMelbeVoPresenter;
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridPresenter;
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter;
import ru.talrilix.school.library.journal.grid.ui.JournalGridActivity;
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter;
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter;
import ru.talrilix.school.library.journal.mark.core.presenter.SetMarkModePresenter;
import ru.talrilix.school.library.lesson_conduction.LessonService;
import ru.talrilix.school.library.lesson_conduction.conductions_list.core.presenter.LessonConductionListPresenter;
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter;
import ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter.ChooseTestVariantPresenter;
import ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter.LessonTestPresenter;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.lesson_conduction.report.LessonStatisticsProvider;
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter;
import ru.talrilix.school.library.library.detail.additional.core.presenter.AdditionalInfoPresenter;
import ru.talrilix.school.library.library.detail.core.presenter.AtomicDetailedPresenter;
import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter;
import ru.talrilix.school.library.library.detail.core.presenter.ComposedDocumentDetailedPresenter;
import ru.talrilix.school.library.library.detail.core.presenter.GameAppDetailedPresenter;
import ru.talrilix.school.library.library.detail.core.presenter.LessonDetailedPresenter;
import ru.talrilix.school.library.library.detail.core.presenter.LessonLoadingComponentsPresenter;
import ru.talrilix.school.library.library.detail.core.presenter.TestSpecDetailedPresenter;
import ru.talrilix.school.library.library.detail.media.core.presenter.MaterialDetailMediaPresenter;
import ru.talrilix.school.library.library.detail.media.ui.FullscreenVideoActivity;
import ru.talrilix.school.library.library.detail.select_folder.core.presenter.SelectFolderDialogPresenter;
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter;
import ru.talrilix.school.library.library.downloads.core.presenter.DownloadsPresenter;
import ru.talrilix.school.library.library.downloads.delete_materials.core.presenter.CaltaToPresenter;
import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter;
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesFilterPresenter;
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesSubFilterPresenter;
import ru.talrilix.school.library.library.filters.subject.core.presenter.SubjectsFilterPresenter;
import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter;
import ru.talrilix.school.library.link.AppLinkActivity;
import ru.talrilix.school.library.main.presenter.MainScreenPresenter;
import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter;
import ru.talrilix.school.library.profile.chat.core.presenter.ChatScreenPresenter;
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter;
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity;
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity;
import ru.talrilix.school.library.ui.lessons.teststages.TestStagesFragmentPresenter;
import ru.talrilix.school.library.user.auth.login.help.core.presenter.LoginHelpPresenter;
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter;
import ru.talrilix.school.library.user.auth.login.mvp.presenter.RegistrationPresenter;
import ru.talrilix.school.library.user.auth.login.mvp.presenter.UchebnikAuthPresenter;
import ru.talrilix.school.library.user.auth.login.ui.activity.DeepLinkLaunchActivity;
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity;
import ru.talrilix.school.library.web.core.presenter.WebActivityPresenter;
import ru.talrilix.school.library.web.ui.WebActivity;

/**
 * The application graph, written in the shape Dagger generates it: one provider per binding, made
 * from the project's factories (or the constructor where none exists), wrapped in DoubleCheck where
 * the binding is one per app. SessionComponentImpl holds the bindings that are one per signed-in
 * session, built from the session's UserSessionHolder; LoginComponentImpl those of the sign-in
 * screens.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent implements AppComponent {

  // Modules: they carry no state, the factories take them only to mirror Dagger's shape.
  private final SessionModule sessionModule = new SessionModule();
  // Given to each of the four navigator-holder providers and to each of their Cicerone providers.
  private final SessionTimer sessionTimer = new SessionTimer();
  // Shared by the SharedPreferences provider and the lesson-statistics storage provider.
  private final SessionConfig sessionConfig = new SessionConfig();
  private final SessionRegistry sessionRegistry = new SessionRegistry();
  // Given to both OkHttp client providers and to the three API service providers.
  private final ConverterUtils converterUtils = new ConverterUtils();
  // Given to the Gson provider and to each Retrofit provider and its builder provider.
  private final ResponseConverterFactory responseConverterFactory = new ResponseConverterFactory();
  // Shared by the preference delegates and by the remote-config factory that feeds
  // onboardingRepository.
  private final app.base.BaseMarker baseMarker = new app.base.BaseMarker();

  // Assigned first: InstanceFactory returns the Application passed to build(), and the context
  // provider is made from it.
  private final Provider<Application> application;
  // The providers from here on are assigned once, in the constructor. One passed as a plain
  // argument is read when its line runs, so it must be assigned above that line; one read inside a
  // lambda or through DoubleCheck.lazy is looked up only at get() time.
  private Provider<Context> context;
  private Provider<ConnectivityManager> connectivityManager;
  private Provider<SharedPreferences> sharedPreferences;
  private Provider<app.di.context.UserPreferences> userPreferences;
  private Provider<FontPreferences> fontPreferences;
  private Provider<AppPreferences> appPreferences;
  private Provider<LibraryCardPreferences> libraryCardPreferences;
  private Provider<RandomPreferences> randomPreferences;
  private Provider<TempFolderManager> tempFolderManager;
  private Provider<Engine> engine;
  private Provider<SchedulerProvider> schedulers;
  private Provider<QueueHandler> queueHandler;
  private Provider<SessionLifecycleManager> sessionLifecycleManager;
  private Provider<LoginComponentHolder> loginComponentHolder;
  private Provider<MainSessionProvider> mainSessionProvider;
  private Provider<StandUrlProvider> standUrlProvider;
  private Provider<AuthRefresher> authRefresher;
  private Provider<AidCookieInterceptor> aidCookieInterceptor;
  private Provider<Gson> gson;
  private Provider<OkHttpClient> okHttpClient;
  private Provider<OkHttpClient> eposOkHttpClient;
  private Provider<Retrofit> ejdRetrofit;
  private Provider<Retrofit> eposRetrofit;
  private Provider<Retrofit> lmsRetrofit;
  private Provider<SchoolApi> schoolApi;
  private Provider<ScheduleApi> scheduleApi;
  private Provider<LessonApi> lessonApi;
  // Raw Provider; its object goes only to ReportApiFactory in getReportPresenter.
  private Provider reportApi;
  private Provider<TextBookProvider> textBookProvider;
  private Provider<ReportManager> reportManager;
  private Provider<ConnectionConfig> connectionConfig;
  private Provider<AuthStateStore> authStateStore;
  private Provider<LessonStatisticsProvider> lessonStatisticsProvider;
  private Provider<ApiScheduler> apiScheduler;
  private Provider<DownloadNotificationChannel> downloadNotificationChannel;
  private Provider<DownloadManager> downloadManager;
  private Provider<ComponentLoadingManager> componentLoadingManager;
  private Provider<BookContentProvider> bookContentProvider;
  private Provider<BaseCacheManager> baseCacheManager;
  private Provider<LessonTemplateRepository> lessonTemplateRepository;
  private Provider<ExternalLinkOpener> externalLinkOpener;
  private Provider<AudioPlayerManager> audioPlayerManager;
  private Provider<MessageDispatcher> messageDispatcher;
  private Provider<LessonConductionHandler> lessonConductionHandler;
  private Provider<UpdateCheckDependencies> updateCheckDependencies;
  private Provider<ErrorMessageResolver> errorMessageResolver;
  private Provider<ErrorDescriber> errorDescriber;
  private Provider<ErrorHandlerPresenter> mesRouter;
  private Provider<JournalsPresenter> chatRouter;
  private Provider<DefaultMelbeVoAdapter> melbeVoRouter;
  private Provider<ConductionDialogAction> studentLessonRouter;
  private Provider<ConnectionEventForwarder> mesNavigatorHolder;
  private Provider<ProfileEventForwarder> chatNavigatorHolder;
  private Provider<AuthEventForwarder> melbeVoNavigatorHolder;
  private Provider<SessionEventForwarder> studentLessonNavigatorHolder;
  private Provider<NetworkStateReceiver> networkStateReceiver;
  private Provider<ServerTimeSync> serverTimeSync;
  private Provider<EmptyHolder> emptyHolder;
  private Provider<DialogState> dialogState;
  private Provider<LessonStartParams> lessonStartParams;
  private Provider<OnboardingRepository> onboardingRepository;
  // Raw Provider; it feeds onboardingRepository and the config delegate that LoginPresenter
  // receives.
  private Provider preferenceRepository;
  private Provider<DifferenceWithServerManager> differenceWithServerManager;
  private Provider<NavigationMenuRelay> navigationMenuRelay;
  private Provider<ConductionStateDataSource> conductionStateDataSource;
  private Provider<JabberUtils> jabberUtils;
  // Set by the field initializer, before the constructor body runs; one SessionEvents per graph,
  // made on the first getSessionEvents().
  private final Provider<app.auth.session.SessionEvents> sessionEvents = single(app.auth.session.SessionEvents::new);

  // Order matters throughout: each provider handed on as an argument must already be assigned, and
  // the cycles between the network client, the auth refresher and the session repository close
  // only because one side of each reads the other inside a lambda.
  private DaggerAppComponent(Application instance) {
    application = InstanceFactory.create(instance);
    // Many providers below take the application context, so it is assigned right after the
    // Application itself.
    context = single(new app.lesson.di.ApplicationContextProvider(sessionRegistry, application));
    // Made from the context, hence after it; downloadManager, externalLinkOpener and the homework
    // network-state provider use it.
    connectivityManager = single(new app.lesson.di.ConnectivityManagerProvider(sessionModule, context));
    // deepLinkStorage, LoginPresenter and the teacher lesson settings read this one
    // SharedPreferences provider.
    sharedPreferences = single(new app.lesson.di.SharedPreferencesProvider(sessionConfig, context));
    // Five preference objects, each made once from the context: userPreferences, font, app,
    // library-card and random preferences.
    userPreferences = single(new app.di.context.DatabaseFactory(context));
    fontPreferences = single(new app.di.context.NetworkFactory(context));
    appPreferences = single(new app.di.context.AuthContextFactory(context));
    libraryCardPreferences = single(new app.di.context.PrefsFactory(context));
    randomPreferences = single(new app.di.context.CacheContextFactory(context));
    // Needs userPreferences, hence after it; engine, bookContentProvider, baseCacheManager and
    // audioPlayerManager are built from it in turn.
    tempFolderManager = single(new app.storage.DependencyProvider(context, userPreferences));
    // The engine is made from fontPreferences and tempFolderManager, both assigned above.
    engine = single(ru.talrilix.school.library.jni.Engine_Factory.create(fontPreferences, tempFolderManager));
    // RxSchedulerProvider::new is the delegate, so this graph has one SchedulerProvider, shared by
    // every binding and presenter below that takes schedulers.
    schedulers = single(new app.lesson.di.ChatRepositoryProvider(sessionModule, RxSchedulerProvider::new));
    // The main queue handler is singled here; sessionLifecycleManager is made from it, and the
    // session's JClientConnector and deepLinkHandler take it too.
    queueHandler = single(new app.lesson.di.MainQueueHandlerProvider(sessionModule,
        ru.talrilix.school.library.api2.jabber.MainQueueHandler_Factory.create()));
    // Built from queueHandler, so it must follow it; the refresher, the session repository and the
    // login interactor all take it.
    sessionLifecycleManager = single(new app.jabber.di.JabberSessionProvider(queueHandler));
    loginComponentHolder = single(new app.jabber.di.JabberClientProvider());
    // Wraps a shared instance provider in DoubleCheck, so the graph keeps whatever the first get()
    // returns.
    mainSessionProvider = single(app.session3.SessionProvider.InstanceHolder.INSTANCE);
    // One StandUrlProvider per graph; the three Retrofit providers, the chat channel and several
    // presenters read it.
    standUrlProvider = single(StandUrlProvider::new);

    // Network. The refresher needs the API whose client holds the refresher's interceptor: it takes
    // the API's provider and asks it only when a refresh runs.
    authRefresher = single(() -> new AuthRefresher(() -> schoolApi.get(),
        sessionLifecycleManager.get(), mainSessionProvider.get()));
    // One cookie interceptor per graph; the main OkHttp client holds it and the journal grid
    // objects read it as well.
    aidCookieInterceptor = single(AidCookieInterceptor::new);
    // Gson is built once and shared by all three Retrofit builders.
    gson = single(new app.network.di2.GsonProvider(responseConverterFactory));
    // The refresh interceptor comes from a lambda, so authRefresher is asked for only when the
    // client is built. This closes the loop client, interceptor, refresher, schoolApi,
    // ejdRetrofit, client: the refresher holds only a lookup of schoolApi.
    okHttpClient = single(new app.network.di2.OkHttpClientProvider(converterUtils, context,
        EndpointInterceptor::new, () -> new AuthRefreshInterceptor(authRefresher.get()), aidCookieInterceptor,
        new app.auth.di.AuthInteractorProvider()));
    // The second client takes no refresh interceptor; its cookie interceptor is made over a new
    // app.auth3.UserPreferences, a different type from the userPreferences provider above.
    eposOkHttpClient = single(new app.network.di2.EposOkHttpClientProvider(converterUtils, context,
        () -> new AuthCookieInterceptor(new app.auth3.UserPreferences(context.get()))));
    // ejdRetrofit and lmsRetrofit share okHttpClient while eposRetrofit uses eposOkHttpClient; all
    // three share gson and standUrlProvider.
    ejdRetrofit = single(new app.network.di2.DefaultRetrofitProvider(responseConverterFactory,
        new app.network.di2.RetrofitBuilderProvider(responseConverterFactory, okHttpClient, gson), standUrlProvider));
    eposRetrofit = single(new app.network.di2.EposRetrofitProvider(responseConverterFactory,
        new app.network.di2.SecondRetrofitBuilderProvider(responseConverterFactory, eposOkHttpClient, gson), standUrlProvider));
    lmsRetrofit = single(new app.network.di2.LmsRetrofitProvider(responseConverterFactory,
        new app.network.di2.ThirdRetrofitBuilderProvider(responseConverterFactory, okHttpClient, gson), standUrlProvider));
    // One API per Retrofit: schoolApi from ejdRetrofit, scheduleApi from eposRetrofit, lessonApi
    // from lmsRetrofit.
    schoolApi = single(new app.network.di2.ETBookApiServiceProvider(converterUtils, ejdRetrofit));
    scheduleApi = single(new app.network.di2.EposApiServiceProvider(converterUtils, eposRetrofit));
    lessonApi = single(new app.network.di2.LmsApiServiceProvider(converterUtils, lmsRetrofit));
    // Built from ReportDefaults alone, with none of the clients or Retrofits above.
    reportApi = single(new app.network.di.RetrofitServiceProvider(new ReportDefaults()));

    // The session repository and what it is made of. ReportManager reads it lazily, it is built
    // from ReportManager.
    reportManager = single(() -> new ReportManager(schoolApi.get(),
        (app.cache.provider.ReportSender) app.cache.provider.SingletonProvider.Holder.INSTANCE.get(),
        schedulers.get(), standUrlProvider.get(), DoubleCheck.lazy(textBookProvider)));
    // The chat connection settings come from the context and the stand URLs; authStateStore is
    // made from them in turn.
    connectionConfig = single(new app.chat.service.ChatChannelProvider(context, standUrlProvider));
    authStateStore = single(new app.chat.di.ChatChannelFactoryProvider(connectionConfig));
    // The statistics provider takes schoolApi and a preference-backed storage made from the
    // context.
    lessonStatisticsProvider = single(
        ru.talrilix.school.library.lesson_conduction.report.LessonStatisticsProvider_Factory.create(schoolApi,
            new app.lesson.di.LessonStatisticsStorageProvider(sessionConfig,
                ru.talrilix.school.library.lesson_conduction.report.dao.PrefLessonStatisticsStorage_Factory.create(context))));
    // Built from schoolApi and schedulers; the session repository below takes it.
    apiScheduler = single(new app.di.presenter.PresenterFactory(schoolApi, schedulers));
    // Assigned after reportManager although reportManager needs it: reportManager's lambda wraps
    // this field in DoubleCheck.lazy only when it runs, by which time the field is set. Reading
    // textBookProvider outside that lambda would take the still-null field.
    textBookProvider = single(new app.session2.SessionProvider(lessonStatisticsProvider, authStateStore,
        reportManager, new app.lesson.di.ExecutorServiceProvider(sessionModule), sessionLifecycleManager,
        mainSessionProvider, apiScheduler));

    // The download notification channel is made once from the context.
    downloadNotificationChannel = single(new app.download.notification.PageCacheProvider(context));
    // Not singled and kept only in a local, but it is read only inside downloadManager's singled
    // lambda, so it is asked for once, with the manager.
    Provider<NotificationHelper> notificationHelper = new app.lesson.di.ReportServiceProvider(sessionModule,
        new app.lesson.modal.ResourceProvider(context));
    // The NotificationController is built inside the lambda, so one controller belongs to the one
    // DownloadManager.
    downloadManager = single(() -> new DownloadManager(context.get(), connectivityManager.get(),
        new NotificationController(context.get(), notificationHelper.get(), downloadNotificationChannel.get())));
    // Made from downloadManager and textBookProvider; getPreferences, TextBookActivity and many
    // presenters receive this same instance.
    componentLoadingManager = single(new app.lesson.modal.DataProvider(downloadManager, textBookProvider));
    // Built from the engine, tempFolderManager, textBookProvider and schedulers; baseCacheManager
    // and the update checker use it.
    bookContentProvider = single(new app.book.LessonComponentFactory(engine, tempFolderManager,
        textBookProvider, schedulers));
    // Needs componentLoadingManager and bookContentProvider, so it follows both.
    baseCacheManager = single(new app.factory.network.ApiServiceFactory(tempFolderManager,
        componentLoadingManager, bookContentProvider));
    // Each repository gets a new StatusUpdateStateController, made inside the lambda; as the
    // lambda runs once, so is the controller.
    lessonTemplateRepository = single(() -> new LessonTemplateRepository(lessonApi.get(),
        new StatusUpdateStateController(), schedulers.get(), textBookProvider.get(), baseCacheManager.get()));
    // Built from connectivityManager; getSessionStore returns it.
    externalLinkOpener = single(new app.lesson.modal.UrlUtilsProvider(connectivityManager));
    // The audio player manager is made from tempFolderManager; ContentActivity and
    // getRouterComponent receive it.
    audioPlayerManager = single(new app.book.AudioPlayerManagerFactory(tempFolderManager));
    // The dispatcher is made over a local storage built from the context; getDownloadComponent
    // returns it.
    messageDispatcher = single(new app.fragment.message.LocalStorageRepositoryFactory(
        new app.fragment.message.LocalStorageFactory(context)));
    // Built from textBookProvider; JClient and lessonConductionManager take it, and
    // getNetworkComponent returns it.
    lessonConductionHandler = single(new app.lesson.modal.StoreWrappingProvider(textBookProvider));
    // The update checker comes from a lambda, so it is built only when the factory asks for it,
    // reading textBookProvider, schedulers and bookContentProvider at that time.
    updateCheckDependencies = single(new app.book.update.PresenterFactory(appPreferences, textBookProvider,
        () -> new TextbookUpdateChecker(textBookProvider.get(), schedulers.get(), bookContentProvider.get()), schedulers));
    // Left out of single(), unlike most bindings here, so this graph keeps no resolver of its own.
    // errorDescriber below is unscoped in the same way and is made from this provider.
    errorMessageResolver = new app.network.errors.ContextAndStatsProviderFactory(context, textBookProvider);
    errorDescriber = new app.lesson.di.DataImplProvider(sessionModule, errorMessageResolver);

    // Routers and their navigator holders: one Cicerone per flow, shared by its screens.
    mesRouter = single(app.di.SingletonProvider.InstanceHolder.INSTANCE);
    // One JournalsPresenter per graph; the chat Cicerone, getChatScreenPresenter and
    // getSearchComponent all receive it.
    chatRouter = single(JournalsPresenter::new);
    melbeVoRouter = single(new app.profile.factory.StudentProfileFactory());
    // Singles a provider whose get() makes a new ConductionDialogAction, so the graph holds one;
    // the student-lesson presenters and Cicerone share it.
    studentLessonRouter = single(app.di.singleton.ConductionDialogActionProvider.InstanceHolder.INSTANCE);
    // Each navigator holder gets a Cicerone provider built inline and kept by no field, so that
    // Cicerone is reached only through its holder. The Mes Cicerone is made from mesRouter, the
    // instance router() returns.
    mesNavigatorHolder = single(new app.lesson.di.MesNavigatorHolderProvider(sessionTimer,
        single(new app.lesson.di.MesCiceroneProvider(sessionTimer, mesRouter))));
    chatNavigatorHolder = single(new app.lesson.di.ChatNavigatorHolderProvider(sessionTimer,
        single(new app.lesson.di.ChatCiceroneProvider(sessionTimer, chatRouter))));
    melbeVoNavigatorHolder = single(new app.lesson.di.MelbeVoNavigatorHolderProvider(sessionTimer,
        single(new app.lesson.di.MelbeVoCiceroneProvider(sessionTimer, melbeVoRouter))));
    studentLessonNavigatorHolder = single(new app.lesson.di.StudentLessonNavigatorHolderProvider(sessionTimer,
        single(new app.lesson.di.StudentLessonCiceroneProvider(sessionTimer, studentLessonRouter))));

    // The receiver reads userPreferences, schoolApi and schedulers; getFileComponent returns it.
    networkStateReceiver = single(new app.network.NetworkStateReceiverFactory(userPreferences, schoolApi, schedulers));
    serverTimeSync = single(new app.network.MonitorFactory(schoolApi));
    // Made from serverTimeSync and schoolApi; LoginPresenter receives it.
    differenceWithServerManager = single(() -> new DifferenceWithServerManager(serverTimeSync.get(), schoolApi.get()));
    // The provider makes a new EmptyHolder on each get(), and single() keeps the first, so
    // getStorageComponent always returns the same one.
    emptyHolder = single(app.di.factory.EmptyHolderProvider.InstanceHolder.INSTANCE);
    dialogState = single(app.di.providers.HelperProvider.SingletonHolder.INSTANCE);
    lessonStartParams = single(app.lesson.lifecycle.PresenterProvider.SingletonHolder.INSTANCE);
    // A singled local store shared by DelegatesFactory and ProviderDelegateFactory, so both read
    // the same preferences.
    Provider<app.delegates.prefs.PreferenceStore> preferenceStore =
        single(new app.delegates.prefs.SharedPrefsDelegateFactory(context));
    // The method reference creates its ProviderDelegateFactory here, once; each call of the
    // reference then calls get() on that one factory.
    preferenceRepository = single(new app.delegates.list.ListDelegateFactory(
        new app.base.DelegatesFactory(baseMarker, preferenceStore,
            new app.analytics.firebase.FirebaseDelegateFactory(context),
            app.analytics.noop.CrashlyticsDelegateFactory.SingletonHolder.INSTANCE),
        new app.base.ProviderDelegateFactory(baseMarker, preferenceStore)::get));
    // The remote-config factory is singled inline; notificationsPresenter, bookLoader and
    // getTaskComponent share this repository.
    onboardingRepository = single(new app.di.cache.CacheFactory(
        single(new app.base.RemoteConfigFactory(baseMarker)), preferenceRepository, gson, context));
    navigationMenuRelay = single(NavigationMenuRelay::new);
    // The conduction state source is singled here; inject(LessonConduction) and
    // lessonConductionManager both receive it.
    conductionStateDataSource = single(app.lesson.state.LessonStateProviderFactory.SingletonHolder.INSTANCE);
    // One JabberUtils per graph, made from the context; the login interactor and the session's
    // socket objects share it.
    jabberUtils = single(() -> new JabberUtils(context.get()));
  }

  /** One instance per graph, made on first use: what Dagger's scoped bindings do. */
  private static <T> Provider<T> single(Provider<T> delegate) {
    // DoubleCheck builds on the first get() under double-checked locking, so even concurrent first
    // calls yield one instance; a delegate that is already a DoubleCheck is returned as it is.
    return DoubleCheck.provider(delegate);
  }

  public static Builder builder() {
    // A new builder each call; nothing is shared between builders.
    return new Builder();
  }

  public static final class Builder {
    private Application application;

    private Builder() {
    }

    /**
     * Returns the builder for chaining; a later call replaces the earlier Application.
     */
    public Builder application(Application application) {
      this.application = application;
      return this;
    }

    public AppComponent build() {
      // The Application is the only required input, and a graph is never built without it.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(application);
    }
  }

  // The getter names do not match what they return: each of these hands out the singled instance
  // of the binding in its return type, such as externalLinkOpener for getSessionStore.
  @Override public ExternalLinkOpener getSessionStore() { return externalLinkOpener.get(); }
  @Override public ComponentLoadingManager getPreferences() { return componentLoadingManager.get(); }
  @Override public Context getContext() { return context.get(); }
  @Override public Engine getEngine() { return engine.get(); }

  @Override
  public MediaComponent.Builder getMediaComponent() {
    return new MediaComponent.Builder() {
      private app.di.modules.TextbookComponentModule module;

      @Override
      public MediaComponent.Builder textbookComponentModule(app.di.modules.TextbookComponentModule module) {
        this.module = module;
        return this;
      }

      @Override
      public MediaComponent build() {
        // build() fails fast when textbookComponentModule() was never called.
        if (module == null) {
          throw new IllegalStateException(app.di.modules.TextbookComponentModule.class.getCanonicalName() + " must be set");
        }
        // Copied to a local so the lambda keeps the module set before build(), even if the
        // builder's module is replaced later.
        final app.di.modules.TextbookComponentModule textbookModule = module;
        // The MediaComponent is a lambda. Each inject call makes a members injector whose provider
        // builds a new TextbookComponentPreferences from the module's textbook component and the
        // application context.
        return textbookComponent -> ru.talrilix.school.library.model.TextbookComponent_MembersInjector
            .create(() -> textbookModule.provideTextbookInfoStorage(context.get()))
            .injectMembers(textbookComponent);
      }
    };
  }
  // A new, empty ModuleComponent on each call.
  @Override public ModuleComponent getSessionComponent() { return new ModuleComponent() { }; }
  // A new SessionComponentImpl on each call, so two calls give two separate sets of session
  // objects, such as two LessonConductionManagers and two JClients; session objects are shared
  // only through one returned instance.
  @Override public MainComponent getScreenComponent(UserSessionHolder flags) { return new SessionComponentImpl(flags); }

  @Override
  public void inject(LessonConduction injectTo) {
    // Every LessonConduction gets the app-wide conduction state source, the same one
    // lessonConductionManager is built with.
    injectTo.setLcmDataSource(conductionStateDataSource.get());
  }

  @Override public AudioPlayerManager getRouterComponent() { return audioPlayerManager.get(); }

  @Override
  public void inject(UsageStatisticsTracker tracker) {
    // The tracker's sender is the app-wide ReportManager.
    tracker.statisticsSender = reportManager.get();
  }

  // A new login component per call; its login interactor, role-change helper and debug auth router
  // are shared only within that instance.
  @Override public LoginComponent getLoginComponent() { return new LoginComponentImpl(); }

  @Override
  public ReportPresenter getReportPresenter() {
    // A new presenter on each call, with its report repository holder built afresh over the
    // singled reportApi.
    return new ReportPresenter(
        (app.report.di.ReportRepositoryHolder) new app.report.di.ReportApiProvider(new app.report.ReportApiFactory(reportApi)).get(),
        errorMessageResolver.get(), schedulers.get(), new app.school.report.api.ContextHolder(context.get()));
  }

  // The presenter gets the same JournalsPresenter the chat Cicerone is made with.
  @Override public ChatScreenPresenter getChatScreenPresenter() { return new ChatScreenPresenter(chatRouter.get()); }

  @Override
  public JournalSetMarksPhonePresenter getJournalSetMarksPhonePresenter() {
    // Each presenter gets its own AttendanceInteractor over the shared schoolApi.
    return new JournalSetMarksPhonePresenter(new AttendanceInteractor(schoolApi.get()), errorDescriber.get(), schedulers.get());
  }

  @Override public MessageDispatcher getDownloadComponent() { return messageDispatcher.get(); }
  @Override public LessonConductionHandler getNetworkComponent() { return lessonConductionHandler.get(); }
  @Override public UpdateCheckDependencies getClockComponent() { return updateCheckDependencies.get(); }
  @Override public TempFolderManager getNotificationComponent() { return tempFolderManager.get(); }
  @Override public ConnectionConfig getBookmarkComponent() { return connectionConfig.get(); }
  // Returns mesRouter, the same instance as router().
  @Override public ErrorHandlerPresenter getImageComponent() { return mesRouter.get(); }
  @Override public ReportManager getFormComponent() { return reportManager.get(); }
  @Override public NetworkStateReceiver getFileComponent() { return networkStateReceiver.get(); }
  @Override public SessionLifecycleManager getSettingsComponent() { return sessionLifecycleManager.get(); }
  // The four navigator holders are handed out under unrelated getter names: mes here, student
  // lesson, MelbeVo and chat below.
  @Override public ConnectionEventForwarder getCacheComponent() { return mesNavigatorHolder.get(); }
  @Override public ServerTimeSync getJabberComponent() { return serverTimeSync.get(); }
  @Override public SessionEventForwarder getDatabaseComponent() { return studentLessonNavigatorHolder.get(); }
  @Override public AuthEventForwarder getUiComponent() { return melbeVoNavigatorHolder.get(); }
  // Always the one EmptyHolder kept by single(), though its provider makes a new one per call.
  @Override public EmptyHolder getStorageComponent() { return emptyHolder.get(); }
  @Override public SchedulerProvider getSyncComponent() { return schedulers.get(); }
  @Override public OnboardingRepository getTaskComponent() { return onboardingRepository.get(); }
  @Override public JournalsPresenter getSearchComponent() { return chatRouter.get(); }
  @Override public LessonTemplateRepository getAuthComponent() { return lessonTemplateRepository.get(); }
  @Override public LessonStartParams getAnalyticsComponent() { return lessonStartParams.get(); }
  @Override public StandUrlProvider getPlayerComponent() { return standUrlProvider.get(); }
  @Override public BookContentProvider getNavigationComponent() { return bookContentProvider.get(); }
  @Override public DefaultMelbeVoAdapter getDocumentComponent() { return melbeVoRouter.get(); }
  // getLibraryComponent, getUserSessionRepository and textBookProvider() all return the same
  // TextBookProvider instance.
  @Override public TextBookProvider getLibraryComponent() { return textBookProvider.get(); }
  @Override public ProfileEventForwarder getAccountComponent() { return chatNavigatorHolder.get(); }
  @Override public FeatureComponent getFeatureComponent() { return new FeatureComponent() { }; }
  @Override public DialogState getTeacherComponent() { return dialogState.get(); }
  @Override public LoginComponentHolder getLessonComponent() { return loginComponentHolder.get(); }
  @Override public TextBookProvider getUserSessionRepository() { return textBookProvider.get(); }
  @Override public TextBookProvider textBookProvider() { return textBookProvider.get(); }
  // The mes router, cast-free because its type is a Router.
  @Override public Router router() { return mesRouter.get(); }
  // The SessionEvents made by the field initializer, one per graph.
  @Override public app.auth.session.SessionEvents getSessionEvents() { return sessionEvents.get(); }

  // These types have no members to inject.
  @Override public void inject(ScheduleItemCommentDialog courseView) { }
  // Sets the app-wide font preferences on the adapter.
  @Override public void inject(TocAdapter2 adapter) { adapter.appSettingsHolder = fontPreferences.get(); }
  // Nothing is set on the watcher.
  @Override public void inject(GradeValueWatcher watcher) { }

  @Override
  public void injectDownloadService(DownloadService downloadService) {
    // The service gets the application context, not an activity context.
    downloadService.setAppContext(context.get());
  }

  @Override
  public void injectAppLink(AppLinkActivity appLinkActivity) {
    // Gives the link activity the app-wide session lifecycle manager, the mes router and the
    // navigation menu relay.
    appLinkActivity.setSessionComponentHolder(sessionLifecycleManager.get());
    appLinkActivity.setRouter(mesRouter.get());
    appLinkActivity.setMenuController(navigationMenuRelay.get());
  }

  @Override
  public void injectDeepLinkLaunch(DeepLinkLaunchActivity deepLinkLaunchActivity) {
    // A new preferences provider is made over the shared SharedPreferences on each injection, and
    // its result cast to DeepLinkPreferences.
    deepLinkLaunchActivity.setDeepLinkStorage(
        (app.deeplink.DeepLinkPreferences) new app.deeplink.PreferencesProvider(sharedPreferences).get());
    // The app restarter comes from a shared instance provider and is cast to AppRestarter.
    deepLinkLaunchActivity.setAppRestarter(
        (app.lesson.modal.AppRestarter) app.lesson.modal.AppRestarterProvider.InstanceHolder.INSTANCE.get());
  }

  @Override
  public void inject(NotificationInjector receiver) {
    // Each receiver gets an UpdatesPreferences built fresh from the context.
    receiver.presenter = (UpdatesPreferences) new app.di.context.UpdatesPreferencesFactory(context).get();
  }

  /**
   * The sign-in screens: one login interactor, role-change state and debug sign-in for as long as
   * the login component lives, shared by the login and login-help presenters.
   */
  private final class LoginComponentImpl implements LoginComponent {
    /**
     * Singled per login component, so the login and help presenters of one component share it. It
     * is built from a login router over schoolApi and the app-wide session repository, lifecycle
     * manager, chat settings and JabberUtils.
     */
    private final Provider<app.login.di.LoginPresenter2> loginInteractor = single(new app.login.di.LoginPresenterProvider(
        new app.login.routing.LoginRouterProvider(schoolApi), textBookProvider, sessionLifecycleManager, connectionConfig,
        jabberUtils, mainSessionProvider));
    /**
     * One role-change helper per login component.
     */
    private final Provider<RoleChangingHelper> roleChangingHelper = single(RoleChangingHelper::new);
    /**
     * One debug auth router per login component, passed to LoginPresenter.
     */
    private final Provider<app.registration.di.AuthRouter> debugAuthInteractor =
        single(new app.registration.di.AuthRouterProvider());

    @Override
    public LoginPresenter getLoginPresenter() {
      // A new presenter on each call. Its version config is built by composing the config delegate
      // over textBookProvider with preferenceRepository, and its deep-link storage comes from a
      // new preferences provider over SharedPreferences.
      return new LoginPresenter(authStateStore.get(),
          (app.di.provider.EmptyMarker) app.di.provider.DataProvider.InstanceHolder.INSTANCE.get(), loginInteractor.get(),
          context.get(), new ru.talrilix.school.library.utils.session.AuthUtils(), roleChangingHelper.get(),
          (app.delegates.composite.VersionConfig) new app.delegates.composite.CompositeDelegateFactory(
              new app.delegates.config.ConfigDelegateFactory(textBookProvider), preferenceRepository).get(),
          schedulers.get(), errorDescriber.get(), differenceWithServerManager.get(),
          (app.deeplink.DeepLinkPreferences) new app.deeplink.PreferencesProvider(sharedPreferences).get(),
          debugAuthInteractor.get());
    }

    @Override
    public UchebnikAuthPresenter getUchebnikAuthPresenter() {
      // The interactor is built for each presenter from the stand URLs and schoolApi.
      return new UchebnikAuthPresenter(errorDescriber.get(),
          new app.base.common.shared.user.auth.login.mvp.interactor.UchebnikAuthInteractor(standUrlProvider.get(), schoolApi.get()),
          schedulers.get());
    }

    @Override
    public LoginHelpPresenter getLoginHelpPresenter() {
      return new LoginHelpPresenter(loginInteractor.get());
    }

    @Override
    public RegistrationPresenter getRegistrationPresenter() {
      // Only the stand URLs are needed for registration.
      return new RegistrationPresenter(standUrlProvider.get());
    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
      // The input method manager is looked up from the application context on each injection.
      loginActivity.setInputMethodManager(
          (InputMethodManager) context.get().getSystemService(Context.INPUT_METHOD_SERVICE));
      // A new NotificationInjector over the application context is set as the version checker.
      loginActivity.setVersionChecker(new NotificationInjector(context.get()));
    }
  }

  /**
   * One signed-in session: everything here is made for the session's user and dropped with it.
   */
  private final class SessionComponentImpl implements MainComponent {
    /**
     * All these providers are made in this component's constructor and belong to this one session;
     * the outer graph's providers are reached through the enclosing instance.
     */
    private final Provider<UserSessionData> userSessionData;
    private final Provider<BooleanValueHolder> sessionDestroyedState;
    private final Provider<ForceLogout> forceLogout;
    private final Provider<MaterialsRepository> materialsRepository;
    private final Provider<DetailedMaterialRepository> detailedMaterialRepository;
    private final Provider<MaterialsRequestDeps> materialsRequestDeps;
    private final Provider ratingStorage;
    private final Provider<RatingInteractor> ratingInteractor;
    private final Provider<FolderRepository> folderRepository;
    private final Provider<LibraryFilterProvider> libraryFilterProvider;
    private final Provider<SelectFolderInteractor> selectFolderInteractor;
    private final Provider<CompilationSources> compilationSources;
    private final Provider<AcademicYearRepository> academicYearRepository;
    private final Provider<AcademicYearContext> academicYearContext;
    private final Provider<LoadedBasesRepository> loadedBasesRepository;
    private final Provider<DownloadInteractor> downloadInteractor;
    private final Provider<DeletionCoordinator> deletionCoordinator;
    private final Provider<ContactsRepository> contactsRepository;
    private final Provider<LessonConductionManager> lessonConductionManager;
    private final Provider<JabberMessageParser> jabberMessageParser;
    private final Provider<JClientConnector> jClientConnector;
    private final Provider<JClient> jClient;
    private final Provider<MUCCommandHandler> mucCommandHandler;
    private final Provider<LessonStarter> lessonStarter;
    private final Provider<LessonTimeState> lessonTimeState;
    private final Provider<LessonTestHolder> lessonTestHolder;
    private final Provider<app.notification.messages.NotificationsPresenter> notificationsPresenter;
    private final Provider<DeepLinkHandler> deepLinkHandler;
    private final Provider<BookLoader> bookLoader;
    private final Provider<GridRepositories> gridRepositories;
    private final Provider<GridSubjects> gridSubjects;
    private final Provider<HomeworkScheduleStore> homeworkScheduleStore;
    private final Provider<HomeworkSelectionState> homeworkSelectionState;
    private final Provider<PageCounter> pageCounter;
    private final Provider<MaterialBookInteractor> materialBookInteractor;
    private final Provider<UploadDependencies> uploadDependencies;
    private final Provider<NetworkEventListener> networkEventListener;
    private final Provider<LessonLoadState.LoadStateChecker> loadStateChecker;
    private final Provider<MaterialFoldersProvider> materialFoldersProvider;
    private final Provider<MaterialDependencies> materialDependencies;
    private final Provider<LessonModelHolder> lessonModelHolder;
    private final Provider<MediaPlayerController> mediaPlayerController;

    /**
     * The holder passed to getScreenComponent feeds userSessionData, the message parser and the
     * socket factory, so each session's objects are made for that holder's user.
     */
    SessionComponentImpl(UserSessionHolder userSessionHolder) {
      // Built from the session holder; most session repositories and presenters below read the
      // user through it.
      userSessionData = single(new app.lesson.di.DependencyProvider(userSessionHolder));
      // One per session; the socket connector, JClient, MUC handler, lesson manager and
      // LessonService share it.
      sessionDestroyedState = single(new app.session.SingletonFactory());
      // Singles a shared instance provider, so getSessionComponent returns the same ForceLogout
      // for this session.
      forceLogout = single(app.auth.session.ProviderFactory.InstanceHolder.INSTANCE);
      // Raw local provider: the materials repository, the detailed repository and the rating
      // storage are all built over this one store, so they share cached data within the session.
      Provider localStorage = single(new app.factory.storage.local.LocalStorageFactory(
          single(new app.cache.memory.LocalSourceFactory()),
          single(new app.cache.memory.CacheSourceFactory())));
      // Made from schoolApi and the session user; both material repositories take it.
      materialsRequestDeps = single(new app.factory.storage.source.MaterialsSourceFactory(schoolApi, userSessionData));
      materialsRepository = single(new app.factory.storage.MaterialsRepositoryFactory(localStorage,
          materialsRequestDeps, userSessionData));
      // Reuses the app-wide baseCacheManager, so cached material files outlive the session even
      // though this repository does not.
      detailedMaterialRepository = single(new app.materials.detail.MaterialsPresenterProvider(localStorage,
          materialsRequestDeps, baseCacheManager, schedulers));
      // Raw provider over the shared local store and schoolApi; ratingInteractor is the only
      // binding built from it.
      ratingStorage = single(new app.favourites.factory.FavouritesStorageProvider(localStorage, schoolApi));
      ratingInteractor = single(new app.favourites.provider.FavouritesPresenterProvider(ratingStorage));
      folderRepository = single(new app.academic.DetailFactory(schoolApi, userSessionData));
      libraryFilterProvider = single(new app.filter.provider.ResultModelFactory(userSessionData));
      // One folder-selection interactor per session, shared by compilationSources,
      // materialFoldersProvider and SelectFolderDialogPresenter.
      selectFolderInteractor = single(new app.folder.provider.ViewStateProvider2());
      // ratingInteractor::get evaluates its receiver now, which is why ratingInteractor is
      // assigned above; each call then gets the session's one interactor.
      compilationSources = single(new app.compilations.RepositoryFactory(selectFolderInteractor,
          ratingInteractor::get, materialsRepository, schedulers));
      // The academic-year repository reads both schoolApi and scheduleApi and keeps an inline
      // singled cache.
      academicYearRepository = single(new app.academic.PresenterFactory(schoolApi, scheduleApi,
          single(app.academic.cache.ScopedProviderFactory.SingletonHolder.INSTANCE)));
      // Needs academicYearRepository, so it follows it; the grid, the EtBook data source and
      // GridSubjects read the current year from it.
      academicYearContext = single(new app.academic.ProviderFactory(schoolApi, academicYearRepository,
          mainSessionProvider));
      // Reads the app-wide library-card preferences and baseCacheManager, so it follows the local
      // repositories it is made from.
      loadedBasesRepository = single(new app.downloads.repository.ReviewPresenterFactory(libraryCardPreferences,
          materialsRepository, baseCacheManager, schedulers));
      downloadInteractor = single(new app.downloads.interactor.ReviewInteractorFactory(loadedBasesRepository));
      // Not singled: each get() builds a coordinator from the session's download interactor and
      // repository and the app-wide loading manager.
      deletionCoordinator = new app.downloads.mapper.ReviewControllerFactory(downloadInteractor, componentLoadingManager,
          loadedBasesRepository);
      // Built from schoolApi, scheduleApi, the session repository and the session user;
      // lessonConductionManager takes it.
      contactsRepository = single(new app.contacts.load.StatisticsModelFactory(schoolApi, scheduleApi,
          textBookProvider, userSessionData));

      // The lesson manager and the socket client need each other: each is handed a provider that
      // looks the other up when asked.
      Provider<LessonConductionManager> lcm = () -> SessionComponentImpl.this.lessonConductionManager.get();
      // Both lambdas read the field through SessionComponentImpl.this when get() is called, so
      // they can be handed out before the fields are assigned; asking either before this
      // constructor finishes would find a null field.
      Provider<JClient> client = () -> SessionComponentImpl.this.jClient.get();
      // The parser is given the lcm lookup, not lessonConductionManager, as that field is not yet
      // assigned.
      jabberMessageParser = single(new app.lesson.di.JabberMessageParserProvider(userSessionHolder,
          ru.talrilix.school.library.api2.jabber.JabberMessageParserImpl_Factory.create(jabberUtils, lcm)));
      // A local singled factory, made for the session holder; only jClientConnector takes it.
      Provider<WebSocketFactory> webSocketFactory = single(new app.lesson.di.WebSocketFactoryProvider(
          userSessionHolder, ru.talrilix.school.library.api2.jabber.OkHttpWebSocketFactory_Factory.create()));
      // The connector needs the parser, the app-wide queue handler and authRefresher, so it
      // follows them.
      jClientConnector = single(ru.talrilix.school.library.api2.jabber.JClientConnector_Factory.create(
          sessionDestroyedState, userSessionData, jabberMessageParser, queueHandler, webSocketFactory, authRefresher));
      // Not singled: the factory is given to JClient only, whose single() asks for it once.
      Provider<JabberMessageFactory> jabberMessageFactory =
          ru.talrilix.school.library.api2.jabber.JabberMessageFactory_Factory.create(jabberUtils, standUrlProvider);
      // Takes the lcm lookup rather than lessonConductionManager, which is assigned below.
      jClient = single(ru.talrilix.school.library.api2.jabber.JClient_Factory.create(jClientConnector,
          sessionDestroyedState, userSessionData, jabberMessageFactory, jabberMessageParser, randomPreferences, lcm,
          lessonConductionHandler, standUrlProvider));
      // Takes the client lookup for JClient and the app-wide repositories; after this line, both
      // lookups find their fields set.
      lessonConductionManager = single(new app.lesson.lifecycle.LessonPresenterFactory(lessonTemplateRepository,
          contactsRepository, new app.cache.factory.CacheFactory(reportManager), jabberUtils, schedulers, userSessionData,
          sessionDestroyedState, lessonStatisticsProvider, textBookProvider, conductionStateDataSource, client,
          lessonConductionHandler));
      // Needs both lessonConductionManager and jClient, so it is built last of the socket objects.
      mucCommandHandler = single(ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler_Factory.create(
          lessonConductionManager, schedulers, sessionDestroyedState, userSessionData, jClient, serverTimeSync));
      // Not singled: each get() builds a new LessonStarter over the session's one lesson manager.
      lessonStarter = () -> new LessonStarter(lessonConductionManager.get(),
          (LessonUtils) new app.lesson.InstanceProvider().get(), textBookProvider.get());
      // Singles a shared instance provider; lessonTestHolder is made from the same state.
      lessonTimeState = single(app.lesson.time.LessonStateFactory.Holder.INSTANCE);
      lessonTestHolder = single(new app.book.lesson.ContextFactory(lessonTimeState));
      // The notifications presenter reads the app-wide onboarding repository as well as the
      // session's lesson manager and folders.
      notificationsPresenter = single(new app.notification.messages.NotificationsPresenterFactory(
          new app.notification.api.NotificationRepositoryFactory(schoolApi), textBookProvider, onboardingRepository,
          lessonConductionManager, folderRepository, schedulers, userSessionData));
      // Receives the lessonStarter provider, not a starter, so each deep link it handles can make
      // a new one.
      deepLinkHandler = single(new app.deeplink.ServicesProvider(textBookProvider, componentLoadingManager,
          lessonTemplateRepository, materialsRepository, lessonStarter, queueHandler, schedulers));
      // Built from the app-wide update checks, report manager, onboarding and loading manager
      // together with this session's downloads, materials, deep links and user.
      bookLoader = single(new app.book.loading.PresenterDependencyFactory(updateCheckDependencies,
          textBookProvider, reportManager, onboardingRepository, downloadInteractor,
          app.di.provider.DataProvider.InstanceHolder.INSTANCE, materialsRepository, componentLoadingManager,
          deepLinkHandler, userSessionData));
      // The journal repositories read schoolApi and scheduleApi.
      gridRepositories = single(new app.journal.grid.repositories.JournalRepositoryFactory(schoolApi, scheduleApi));
      // GridSubjects reads the app-wide cookie interceptor and this session's academic year.
      gridSubjects = single(() -> new GridSubjects(gridRepositories.get(), aidCookieInterceptor.get(),
          academicYearContext.get()));
      // One homework schedule store per session; JournalGridViewPresenter receives it.
      homeworkScheduleStore = single(HomeworkScheduleStore::new);
      // One selection state per session; getHomeworkSelectionState and HomeworkListPresenter share
      // it.
      homeworkSelectionState = single(new app.homework.selection.HomeworkSelectionStateFactory());
      // Not singled: each homework presenter asking for pageCounter gets what a new get() of this
      // chain yields.
      pageCounter = new app.homework.book.ParagraphPresenterProvider(
          new app.homework.holder.HomeworkListPresenterProvider(schoolApi));
      materialBookInteractor = new app.homework.book.HomeworkMaterialsPresenterProvider(materialsRepository, schoolApi);
      uploadDependencies = new app.attachments.factory.AttachmentViewStateFactory(schoolApi, userSessionData);
      networkEventListener = single(app.factory.ModelProvider.InstanceHolder.INSTANCE);
      // Not singled; the load-state checker is made from the content handler over
      // textBookProvider.
      loadStateChecker = new app.lesson.di.SettingsProvider(sessionModule,
          new app.lesson.modal.ContentHandlerProvider(textBookProvider));
      materialFoldersProvider = new app.sharing.folders.FavoritesViewModelFactory(
          new app.sharing.folders2.FavoritesPresenterFactory(schoolApi, folderRepository), selectFolderInteractor,
          materialsRepository, userSessionData);
      // Not singled; LessonLoadingComponentsPresenter asks for it on each creation.
      materialDependencies = new app.factory.PresenterProvider(materialsRepository, detailedMaterialRepository, userSessionData);
      // One lesson model holder per session, built from the loaded bases and materials.
      lessonModelHolder = single(new app.lesson.loading.mapping.PupilStatisticsFactory(
          new app.contacts.load.StatisticsFactory(loadedBasesRepository, materialsRepository)));
      // One media player controller per session; the fullscreen video activity and the media
      // fragment share it.
      mediaPlayerController = single(new app.storage.di.CacheFactory(context));
    }

    /**
     * A new MaterialLoader per call, so each detail presenter gets its own, though all share the
     * session's detailed repository and the app-wide session repository.
     */
    private MaterialLoader materialLoader() {
      return new MaterialLoader(detailedMaterialRepository.get(),
          (app.etbook.data.EtBookDataSource) new app.etbook.data.PresenterFactory(schoolApi, academicYearContext).get(),
          textBookProvider.get());
    }

    /**
     * A new tracker per call, made for the session user.
     */
    private app.analytics.screen.ScreenTracker screenTracker() {
      return new app.analytics.screen.ScreenTracker(context.get(), userSessionData.get());
    }

    /** One final-marks store per session: the table's presenter fills it, the pupil's mark editor reads it. */
    private final Provider<MelbeVoPresenter2> finalMarks =
        single(() -> (MelbeVoPresenter2) new melbevo.presenter.MarksPresenterFactory(schoolApi).get());

    /** The final mark editor's grade systems, built once per session. */
    private final Provider<app.finals.grades.GradeSystemBuilder> gradeSystems =
        single(() -> (app.finals.grades.GradeSystemBuilder) app.finals.grades.MarksModelFactory.Holder.instance.get());

    /**
     * Shared by SetMelbeVoPresenter and MelbeVoPresenter through the session's one finalMarks
     * instance; the field initializer runs before this component's constructor body.
     */
    private MelbeVoPresenter2 marks() {
      return finalMarks.get();
    }

    @Override
    public LibraryPresenter getLibraryPresenter() {
      // A new library presenter on each call, with a context holder built for it and the session's
      // filters, compilations, materials and folders.
      return new LibraryPresenter(schedulers.get(), schoolApi.get(), textBookProvider.get(), mesRouter.get(),
          (app.factory.context.ContextHolder) new app.factory.context.ContextFactory(context).get(),
          libraryFilterProvider.get(), libraryCardPreferences.get(), errorMessageResolver.get(), compilationSources.get(),
          materialsRepository.get(), navigationMenuRelay.get(), userSessionData.get(), folderRepository.get());
    }

    @Override
    public LessonDetailedPresenter getLessonDetailedPresenter() {
      // The lesson detail presenter takes both a materialLoader and a new LessonStarter from this
      // session.
      return new LessonDetailedPresenter(materialLoader(), schedulers.get(), textBookProvider.get(),
          lessonConductionManager.get(), userSessionData.get(), lessonStarter.get(), mesRouter.get(), errorDescriber.get(),
          navigationMenuRelay.get(), ratingInteractor.get(), loadStateChecker.get(), networkEventListener.get(),
          reportManager.get(), screenTracker());
    }

    @Override
    public BookContentPresenter getBookContentPresenter() {
      // Gets the app-wide authRefresher with the session's MUC handler, lesson manager and test
      // holder.
      return new BookContentPresenter(userSessionData.get(), authRefresher.get(), schedulers.get(), mucCommandHandler.get(),
          lessonStartParams.get(), lessonConductionManager.get(), lessonTestHolder.get(), standUrlProvider.get());
    }

    @Override
    public LessonLoadingComponentsPresenter getLessonLoadingComponentsPresenter() {
      // lessonStarter and materialDependencies are unscoped, so this presenter gets objects of its
      // own.
      return new LessonLoadingComponentsPresenter(textBookProvider.get(), componentLoadingManager.get(),
          materialDependencies.get(), lessonConductionManager.get(), schedulers.get(), lessonStarter.get(),
          errorDescriber.get(), dialogState.get());
    }

    @Override
    public MaterialDetailMediaPresenter getMaterialDetailMediaPresenter() {
      // Wraps the session's detailed repository in a new RepositoryHolder for each presenter.
      return new MaterialDetailMediaPresenter(new app.storage.di.RepositoryHolder(detailedMaterialRepository.get()),
          schedulers.get(), errorDescriber.get(), mediaPlayerController.get());
    }

    @Override
    public ComposedDocumentDetailedPresenter getComposedDocumentDetailedPresenter() {
      return new ComposedDocumentDetailedPresenter(materialLoader(), navigationMenuRelay.get(), ratingInteractor.get(),
          schedulers.get(), mesRouter.get(), errorDescriber.get(), userSessionData.get(), reportManager.get(), screenTracker());
    }

    @Override
    public SubjectsFilterPresenter getSubjectsFilterPresenter() {
      return new SubjectsFilterPresenter(libraryFilterProvider.get(), mesRouter.get());
    }

    @Override
    public AdditionalInfoPresenter getAdditionalInfoPresenter() {
      return new AdditionalInfoPresenter(materialLoader(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public BookDetailedPresenter getBookDetailedPresenter() {
      return new BookDetailedPresenter(materialLoader(), navigationMenuRelay.get(), ratingInteractor.get(), schedulers.get(),
          mesRouter.get(), errorDescriber.get(), userSessionData.get(), reportManager.get(), screenTracker(),
          componentLoadingManager.get(), textBookProvider.get());
    }

    @Override
    public AtomicDetailedPresenter getAtomicDetailedPresenter() {
      return new AtomicDetailedPresenter(materialLoader(), navigationMenuRelay.get(), ratingInteractor.get(),
          schedulers.get(), mesRouter.get(), errorDescriber.get(), userSessionData.get(), reportManager.get(), screenTracker());
    }

    @Override
    public TestSpecDetailedPresenter getTestSpecDetailedPresenter() {
      // The notification stub comes from a shared instance provider and is cast to
      // NotificationStub.
      return new TestSpecDetailedPresenter(materialLoader(), userSessionData.get(), lessonStartParams.get(),
          (NotificationStub) app.lesson.modal.DefaultStoreProvider.SingletonHolder.INSTANCE.get(), navigationMenuRelay.get(),
          ratingInteractor.get(), schedulers.get(), errorDescriber.get(), mesRouter.get(), reportManager.get(), screenTracker());
    }

    @Override
    public GameAppDetailedPresenter getGameAppDetailedPresenter() {
      return new GameAppDetailedPresenter(materialLoader(), userSessionData.get(), navigationMenuRelay.get(),
          ratingInteractor.get(), schedulers.get(), mesRouter.get(), errorDescriber.get(), reportManager.get(), screenTracker());
    }

    @Override
    public SharingPresenter getSharingPresenter() {
      return new SharingPresenter(materialFoldersProvider.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public FiltersPresenter getFiltersPresenter() {
      return new FiltersPresenter(libraryFilterProvider.get(), mesRouter.get(), userSessionData.get(), navigationMenuRelay.get());
    }

    @Override
    public KesFilterPresenter getKesFilterPresenter() {
      return new KesFilterPresenter(schoolApi.get(), libraryFilterProvider.get(), mesRouter.get(), errorDescriber.get(),
          schedulers.get());
    }

    @Override
    public KesSubFilterPresenter getKesSubFilterPresenter() {
      return new KesSubFilterPresenter(libraryFilterProvider.get(), mesRouter.get());
    }

    @Override
    public DownloadsPresenter getDownloadsPresenter() {
      // The downloads presenter takes the resolver, not the describer, for its errors.
      return new DownloadsPresenter(mesRouter.get(), errorMessageResolver.get(), schedulers.get(), downloadInteractor.get(),
          navigationMenuRelay.get(), userSessionData.get(), componentLoadingManager.get());
    }

    @Override
    public CaltaToPresenter getCaltaToPresenter() {
      // deletionCoordinator is unscoped, so each presenter gets a new coordinator.
      return new CaltaToPresenter(deletionCoordinator.get(), mesRouter.get(), schedulers.get(), errorDescriber.get(),
          navigationMenuRelay.get(), userSessionData.get());
    }

    @Override
    public JournalGridPresenter getJournalGridPresenter() {
      // A new GridDependencies per presenter, bundling the session's grid repositories and
      // academic-year objects with the cookie interceptor.
      return new JournalGridPresenter(new GridDependencies(gridRepositories.get(), academicYearRepository.get(),
          academicYearContext.get(), aidCookieInterceptor.get()), errorDescriber.get(), schedulers.get(), mesRouter.get());
    }

    @Override
    public JournalGridViewPresenter getJournalGridViewPresenter() {
      return new JournalGridViewPresenter(gridSubjects.get(), errorDescriber.get(), homeworkScheduleStore.get(),
          schedulers.get(), mesRouter.get());
    }

    @Override public SetMarkModePresenter getSetMarkModePresenter() { return new SetMarkModePresenter(schedulers.get()); }

    @Override
    public SetMelbeVoPresenter getJournalSetMelbeVoPresenter() {
      // The mark editor and MelbeVoPresenter receive the same final-marks store through marks().
      return new SetMelbeVoPresenter(melbeVoRouter.get(), marks(), errorDescriber.get(), schedulers.get());
    }

    @Override
    public TextBookUpdateDialogPresenter getTextBookUpdateDialogPresenter() {
      return new TextBookUpdateDialogPresenter(componentLoadingManager.get());
    }

    @Override
    public EditMarkModePresenter getEditMarkModePresenter() {
      return new EditMarkModePresenter(new AttendanceInteractor(schoolApi.get()), schedulers.get(), errorDescriber.get());
    }

    @Override
    public HomeworkSelectionState getHomeworkSelectionState() {
      return homeworkSelectionState.get();
    }

    @Override
    public MelbeVoPresenter getMelbeVoPresenter() {
      // A new GridViewInteractor over schoolApi is made for each presenter.
      return new MelbeVoPresenter(melbeVoRouter.get(), new app.school.journal.client.features.grid.domain.interactor.GridViewInteractor(schoolApi.get()), marks(), errorDescriber.get(), schedulers.get());
    }

    @Override
    public SelectFolderDialogPresenter getSelectFolderDialogPresenter() {
      return new SelectFolderDialogPresenter(selectFolderInteractor.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public WebActivityPresenter getWebActivityPresenter() {
      return new WebActivityPresenter(userSessionData.get(), authRefresher.get(), schedulers.get(), standUrlProvider.get());
    }

    @Override
    public MainScreenPresenter getMainScreenPresenter() {
      // The main screen presenter reaches the session's socket client, MUC handler, deep-link
      // handler and notifications.
      return new MainScreenPresenter(bookLoader.get(), mesRouter.get(), schedulers.get(), navigationMenuRelay.get(),
          userSessionData.get(), jClient.get(), deepLinkHandler.get(), componentLoadingManager.get(), mucCommandHandler.get(),
          notificationsPresenter.get());
    }

    @Override
    public ScheduleItemCommentPresenter getScheduleItemCommentPresenter() {
      // The comment repository holder is built per presenter over a new schedule repository and
      // cast to RepositoryHolder.
      return new ScheduleItemCommentPresenter((app.journal.comment.di.RepositoryHolder) new app.journal.comment.di.ScheduleInteractorFactory(
          new app.journal.comment.service.ScheduleRepositoryFactory(schoolApi)).get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public RatingPresenter getRatingPresenter() {
      return new RatingPresenter(ratingInteractor.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public StudentLessonPresenter getStudentLessonPresenter() {
      // Shares the conduction dialog action used by the student-lesson Cicerone.
      return new StudentLessonPresenter(lessonConductionManager.get(), lessonModelHolder.get(), studentLessonRouter.get(),
          baseCacheManager.get(), schedulers.get());
    }

    @Override
    public TestStagesFragmentPresenter getTestStagesFragmentPresenter() {
      return new TestStagesFragmentPresenter(schoolApi.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public LessonTestPresenter getLessonTestPresenter() {
      return new LessonTestPresenter(lessonTimeState.get(), lessonConductionManager.get(), lessonStartParams.get(),
          mucCommandHandler.get(), bookContentProvider.get(), serverTimeSync.get(), mesRouter.get(), schedulers.get());
    }

    @Override
    public ChooseTestVariantPresenter getChooseTestVariantPresenter() {
      return new ChooseTestVariantPresenter(userSessionData.get(), mucCommandHandler.get());
    }

    @Override
    public NotificationMessagesPresenter getNotificationMessagesPresenter() {
      return new NotificationMessagesPresenter(notificationsPresenter.get(), schedulers.get(), context.get(), mesRouter.get(),
          errorDescriber.get());
    }

    @Override
    public HomeworkListPresenter getHomeworkListPresenter() {
      return new HomeworkListPresenter(pageCounter.get(), errorDescriber.get(), schedulers.get(), homeworkSelectionState.get());
    }

    @Override
    public BooksPresenter getBooksPresenter() {
      return new BooksPresenter(materialBookInteractor.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public BookParagraphsPresenter getBookParagraphsPresenter() {
      return new BookParagraphsPresenter(materialBookInteractor.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public HomeworkParagraphDialogPresenter getHomeworkParagraphDialogPresenter() {
      return new HomeworkParagraphDialogPresenter(materialBookInteractor.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public HomeworkScenarioPresenter getHomeworkScenarioPresenter() {
      // Homework services are built per presenter from schoolApi and the session user and cast to
      // HomeworkServices.
      return new HomeworkScenarioPresenter(
          (HomeworkServices) new app.homework.factory.HomeworkPresenterFactory(schoolApi, userSessionData).get(),
          schedulers.get(), errorDescriber.get());
    }

    @Override
    public SelectUploadedFilesPresenter getSelectUploadedFilesPresenter() {
      return new SelectUploadedFilesPresenter(uploadDependencies.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public HomeworkUploadPresenter getHomeworkUploadPresenter() {
      return new HomeworkUploadPresenter(context.get(), uploadDependencies.get(), schedulers.get(), errorDescriber.get());
    }

    @Override
    public HomeworkEntryPresenter getHomeworkEntryPresenter() {
      // A new connectivity holder per presenter, made from the context and connectivityManager.
      return new HomeworkEntryPresenter(context.get(), schedulers.get(),
          (ConnectivityHolder) new app.lesson.modal.NetworkStateProvider(context, connectivityManager).get(), pageCounter.get());
    }

    @Override
    public HomeworkTaskPresenter getHomeworkTaskPresenter() {
      return new HomeworkTaskPresenter(pageCounter.get(), errorDescriber.get(), schedulers.get());
    }

    @Override
    public void inject(LessonService service) {
      // Sets four fields on the service: the application context, the session's lesson manager,
      // its destroyed-state holder and its user data.
      service.appContext = context.get();
      service.conductionManager = lessonConductionManager.get();
      service.conductionStateStore = sessionDestroyedState.get();
      service.activeStateChecker = userSessionData.get();
    }

    @Override
    public LessonConductionListPresenter getLessonConductionListPresenter() {
      // Shares the conduction dialog action with StudentLessonPresenter.
      return new LessonConductionListPresenter(lessonConductionManager.get(), studentLessonRouter.get(), schedulers.get());
    }

    @Override public MUCCommandHandler getMucCommandHandler() { return mucCommandHandler.get(); }
    @Override public LessonModelHolder getVideoComponent() { return lessonModelHolder.get(); }
    /**
     * Returns this session's user data under the name getDownloadComponent.
     */
    @Override public UserSessionData getDownloadComponent() { return userSessionData.get(); }
    @Override public app.notification.messages.NotificationsPresenter getAccessComponent() { return notificationsPresenter.get(); }
    @Override public ForceLogout getSessionComponent() { return forceLogout.get(); }
    @Override public BooleanValueHolder getBookComponent() { return sessionDestroyedState.get(); }
    /**
     * getSearchComponent and lessonConductionManager() return the same session lesson manager.
     */
    @Override public LessonConductionManager getSearchComponent() { return lessonConductionManager.get(); }
    @Override public LessonConductionManager lessonConductionManager() { return lessonConductionManager.get(); }
    @Override public TextBookProvider getSessionInstance() { return textBookProvider.get(); }
    /**
     * A new content component per call; it reads this session's providers.
     */
    @Override public ContentComponent getContentComponent() { return new ContentComponentImpl(); }

    /**
     * Inner to the session component, so every injection here uses that session's objects.
     */
    private final class ContentComponentImpl implements ContentComponent {

      @Override
      public void inject(FullscreenVideoActivity fullscreenVideoActivity) {
        // The video activity shares the session's media player controller with the media fragment.
        fullscreenVideoActivity.setMediaPlayerController(mediaPlayerController.get());
      }

      // The phone lesson activity has no members to inject.
      @Override public void inject(TextBookActivity textBookActivity) {
        // The activity gets the app-wide componentLoadingManager.
        textBookActivity.downloadManager = componentLoadingManager.get();
      }
      @Override public ScreenSubcomponent createScreenSubcomponent(SessionFlags flags) {
        return new JournalCommentComponent() {
          // The screen subcomponent hands back the outer DaggerAppComponent.
          @Override public AppComponent getAppComponent() { return DaggerAppComponent.this; }

          @Override public void inject(app.school.mobile.client.library.material.media.ui.MaterialDetailMediaFragment fragment) {
            fragment.setMediaPlayerController(mediaPlayerController.get());
          }

          @Override public void inject(ru.talrilix.school.library.journal.finals.ui.set_mark.SetMelbeVoAbstractFragment fragment) {
            // The final mark fragment gets the session's one grade-system builder.
            fragment.setGradeSystemProvider(gradeSystems.get());
          }
        };
      }
      @Override public void inject(DictionaryContentActivity dictionaryContentActivity) {
        dictionaryContentActivity.textBookProvider = textBookProvider.get();
        // The input method manager is looked up from the application context on each injection.
        dictionaryContentActivity.inputMethodManager =
            (InputMethodManager) context.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        dictionaryContentActivity.schedulerProvider = schedulers.get();
        dictionaryContentActivity.contentProvider = bookContentProvider.get();
      }
      @Override public void inject(ContentActivity contentActivity) {
        contentActivity.readerStatsTracker = screenTracker();
        contentActivity.inputMethodManager =
            (InputMethodManager) context.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        contentActivity.userProfileStore = textBookProvider.get();
        contentActivity.mediaPlayerHolder = audioPlayerManager.get();
        // A new TextbookPreferences over the context for each ContentActivity.
        contentActivity.preferences = new app.di.context.TextbookPreferences(context.get());
        contentActivity.scaleHelper = fontPreferences.get();
        contentActivity.schedulers = schedulers.get();
      }
      /**
       * Nothing is set on this activity.
       */
      @Override public void inject(TeacherLessonPhoneActivity teacherLessonPhoneActivity) { }

      @Override
      public void inject(TeacherLessonActivity teacherLessonActivity) {
        // A new settings store is built per activity over SharedPreferences, schedulers and
        // textBookProvider, then cast to LessonPrefsStore.
        teacherLessonActivity.setPresenter((app.lesson.conduction.LessonPrefsStore)
            new app.lesson.conduction.SettingsPresenterProvider(sharedPreferences, schedulers, textBookProvider).get());
        teacherLessonActivity.setApi(schoolApi.get());
      }

      @Override
      public void inject(WebActivity webActivity) {
        // Each web activity gets its own screen tracker for this session's user.
        webActivity.setScreenViewReporter(screenTracker());
      }

      @Override
      public void inject(JournalGridActivity journalGridActivity) {
        // Each journal grid activity gets its own screen tracker for this session's user.
        journalGridActivity.setScreenViewReporter(screenTracker());
      }
    }
  }
}
