package ru.talrilix.school.library.user.auth.login.mvp.presenter

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log
import app.client.core.main.analytics.properties.manager.PropertiesManager
import app.client.core.main.analytics.properties.manager.VersionSaver
import app.delegates.list.BiFunctionAdapter
import app.delegates.list.GetIntAccessor
import app.delegates.list.GetStringAccessor
import app.delegates.list.PutStringValue
import app.delegates.list.SetIntValue
import app.delegates.list.SetStringEntry
import app.delegates.list.SetStringItem
import app.delegates.list.SetValueWrapper
import app.client.core.main.analytics.properties.repository.UserIdentifierSetter
import app.client.core.main.analytics.properties.repository.UserLoginSetter
import app.client.core.main.analytics.properties.repository.UserProfileIdSetter
import app.client.core.main.analytics.properties.repository.UserProfileTypeSetter
import app.client.core.main.analytics.properties.repository.UserSessionHashSetter
import app.delegates.list.VersionConstructor
import app.device.DeviceType
import app.client.core.main.applySession
import app.chat.di.AuthState
import app.client.core.main.auth.feature.autologin.usecase.ModifyAutoLoginUseCase
import app.client.core.main.auth.feature.login.domain.interactor.AuthData
import app.client.core.main.auth.feature.login.domain.interactor.LoginInteractor
import app.client.core.main.auth.feature.login.domain.interactor.ProfileSubjectsMapper
import app.client.core.main.auth.feature.login.domain.interactor.SessionProfileSetter
import app.client.core.main.auth.feature.login.domain.interactor.SessionUserInitializer
import app.client.core.main.auth.feature.login.domain.interactor.SubjectsMapper
import app.client.core.main.auth.feature.login.domain.interactor.UserDataMapper
import app.client.core.main.auth.feature.login.helper.DeepLinkStorage
import app.client.core.main.auth.feature.login.helper.RoleChangingHelper
import app.client.core.main.auth.feature.login.presentation.debug.DebugAuthInteractor
import app.client.core.main.auth.feature.login.presentation.presenter.DeepLinkErrorConsumer
import app.client.core.main.auth.feature.login.presentation.presenter.DeepLinkLoginConsumer
import app.client.core.main.auth.feature.login.presentation.presenter.DeepLinkRetryListener
import app.client.core.main.auth.feature.login.presentation.presenter.DeepLinkRetryPredicate
import f.a.a.a.m2.a.b.d.handlers.IgnoreErrorConsumer
import app.client.core.main.auth.feature.login.presentation.presenter.LoginErrorConsumer
import app.client.core.main.auth.feature.login.presentation.presenter.LoginNotCancelledFilter
import app.client.core.main.auth.feature.login.presentation.presenter.ServerDifferenceConsumer
import app.client.core.main.auth.feature.login.presentation.presenter.SessionSubjectsMapper
import app.client.core.main.auth.feature.login.presentation.presenter.SubjectsErrorHandler
import app.client.core.main.auth.feature.login.presentation.presenter.UserInfoLoadedConsumer
import app.auth.login.view.AuthView
import app.session3.AuthSession
import app.session3.SessionManager
import app.client.core.main.chat.config.ChatConfig
import app.client.core.main.environment.EnvironmentConfig
import app.client.core.main.error.message.ErrorMessageFactory
import app.client.core.main.getNonNullString
import app.client.core.main.guest.active.interactor.ActiveGuestInteractor
import app.client.core.main.journal.login.SaveRecordsAction
import app.client.core.main.journal.login.SaveRecordsComplete
import app.client.core.main.journal.login.SaveRecordsError
import app.client.core.main.journal.login.record.JournalRecord
import app.client.core.main.journal.login.record.state.RecordState
import app.client.core.main.profile.ProfileState
import app.client.core.main.provider.ProviderInitializer
import app.client.core.main.provider.delegate.CalendarLessonInitDelegate
import app.client.core.main.provider.delegate.InitDelegate
import app.client.core.main.servertime.DifferenceWithServerManager
import app.client.core.main.servertime.ServerTimeConsumer
import app.client.core.main.servertime.ServerTimeErrorConsumer
import app.client.core.main.servertime.ServerTimeMapper
import app.client.core.main.transformSession
import app.client.core.main.util.DeviceUtils
import app.client.core.main.util.EventTracker
import app.client.core.main.util.MainThread
import app.client.core.main.util.NotificationChannels
import app.client.core.main.util.functions.ErrorPredicate
import app.client.core.main.util.rx.RetryHandler
import app.scheduler.SchedulerProvider
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.api2.queue.RequestQueue
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.EntityType
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.model.Contact as ModelContact
import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.RequestSessionDTO
import ru.talrilix.school.library.user.model.Contact
import ru.talrilix.school.library.user.model.FastLoginItem
import ru.talrilix.school.library.user.model.Profile
import ru.talrilix.school.library.user.model.UserInfo
import ru.talrilix.school.library.utils.session.AuthUtils
import unnamed.LoginStep
import unnamed.VersionStep
import java.util.Objects
import java.util.UUID
import javax.net.ssl.SSLException

@InjectViewState
class LoginPresenter(
    val modifyAutoLoginUseCase: ModifyAutoLoginUseCase,
    val activeGuestInteractor: ActiveGuestInteractor,
    val loginInteractor: LoginInteractor,
    val appContext: Context,
    val authUtils: AuthUtils,
    val roleChangingHelper: RoleChangingHelper,
    val providerInitializer: ProviderInitializer,
    val propertiesManager: PropertiesManager,
    val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorMessageFactory,
    val differenceWithServerManager: DifferenceWithServerManager,
    val deepLinkStorage: DeepLinkStorage,
    debugAuthInteractor: DebugAuthInteractor
) : MvpPresenter<AuthView>() {
    @JvmField
    var inProgress = false

    @JvmField
    var loginCancelled = false

    @JvmField
    var loginPending = false

    @JvmField
    var backUrl: String? = null

    @JvmField
    var guestLoginDisabled = false

    @JvmField
    var sessionRestoreDone = false

    @JvmField
    val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    @JvmField
    var authDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.disposed()

    init {
        val fastLoginDisposable = debugAuthInteractor.fastLogin.subscribe(
            io.reactivex.functions.Consumer { item: FastLoginItem ->
                login(
                    AuthData.Credentials(
                        item.login,
                        authUtils.hashPassword(item.password, true),
                        authUtils.hashPassword(item.password, false)
                    )
                )
            }
        )
        compositeDisposable.add(fastLoginDisposable)

        val registrationDisposable = loginInteractor.openRegistration.subscribe(
            io.reactivex.functions.Consumer { _: Unit -> viewState.finishAuth() }
        )
        compositeDisposable.add(registrationDisposable)
    }

    /**
     * Picks the profile to log in with. While the role is changing, the first profile whose id
     * matches the helper's profileId wins; otherwise, or if none match, the first profile is used.
     */
    fun findProfile(profiles: List<Profile>): Profile {
        if (roleChangingHelper.isRoleChanging) {
            val matching = profiles.filter { it.profileId == roleChangingHelper.profileId }
            val iterator = matching.iterator()
            if (iterator.hasNext()) {
                return iterator.next()
            }
        }
        // Throws on an empty list. login() only calls this after checking that the list is not
        // empty.
        return profiles[0]
    }

    /**
     * Builds the profile state, journal ids, chat connection and analytics properties for a
     * freshly loaded user, then tells the view that login succeeded. It returns early and leaves
     * the state untouched if the login was cancelled, both before and after the user profile is
     * built.
     */
    fun initUser(userInfo: UserInfo, authToken: String) {
        if (isLoginCancelled()) {
            return
        }
        val userProfile = UserProfile(userInfo)
        for (contact in userInfo.contacts) {
            userProfile.addContact(ModelContact(contact))
        }
        userProfile.addGroups(userInfo.groups)
        if (isLoginCancelled()) {
            return
        }

        val subjects = userInfo.contact.getSubjects()
        val profileManager = loginInteractor.profileManager
        Tags.d(
            "Инициализируем профиль при логине",
            "LESSON_LIFECYCLE", "COMPONENT_STATUSES", "MATERIAL_LIBRARY"
        )
        val session = profileManager.sessionProvider.mainSession()
        val state = ProfileState()
        profileManager.state = state
        state.userProfile = userProfile
        val sessionUserInfo = session.userInfo
        val sessionContact: Contact? = sessionUserInfo?.contact
        if (userProfile.isParent() && sessionContact != null) {
            ModelContact(sessionContact)
        }
        EntityType.onLogin()
        // sessionId and forSessionId are both taken from the main session's token here. The
        // calendar lesson init at the end of this method only runs when forSessionId is non-null.
        state.sessionId = session.getAuthToken()
        state.forSessionId = session.getAuthToken()
        state.subjects = subjects
        state.contact = userInfo.contact
        if (userProfile.isParent()) {
            // A parent's role contact comes from the first session profile. If that lookup fails,
            // for example because the list is empty, a blank Student contact is used so that login
            // can still go on.
            try {
                state.roleContact = session.profiles[0].getRole()
            } catch (e: Exception) {
                Tags.e("Ошибка при извлечении контакта ученика для родителя", e, "LOGIN")
                state.roleContact = Contact.Student()
            }
        } else {
            state.roleContact = state.contact
        }

        val journal = profileManager.journal
        val journalProfile = journal.findUserProfile(false)
        val journalId: String
        if (journalProfile != null) {
            val timestamp = journal.getTimestampNow()
            val deviceId = journal.idProvider.currentId()
            // replaceRange with equal start and end inserts rather than replaces. "M" goes in
            // before index 14 and "N" before index 20 of the grown string, so a 36-char UUID
            // becomes 38 chars, with the letters leading its third and fourth groups.
            val readyId = UUID.randomUUID().toString().replaceRange(14, 14, "M").replaceRange(20, 20, "N")
            val waitId = UUID.randomUUID().toString().replaceRange(14, 14, "M").replaceRange(20, 20, "N")
            // Both records share one group id: the ready one is saved now, the waiting one stays in memory
            val groupId = UUID.randomUUID().toString()
            // Only this READY record is passed to SaveRecordsAction. The WAIT record's id becomes
            // the profile manager's journalId.
            val readyRecord = JournalRecord(readyId, journalProfile, true, groupId, deviceId, timestamp, RecordState.READY)
            val waitRecord = JournalRecord(waitId, journalProfile, false, groupId, deviceId, timestamp, RecordState.WAIT)
            // The waiting record is put in the in-memory map before the save is started, so it can
            // be found by id as soon as journalId is set below.
            journal.records[waitRecord.id] = waitRecord
            io.reactivex.Completable.fromRunnable(SaveRecordsAction(readyRecord, timestamp, waitRecord, journal))
                .subscribeOn(journal.schedulers.io())
                .subscribe(SaveRecordsComplete, SaveRecordsError)
            journalId = waitRecord.id
        } else {
            // With no journal profile, journalId holds the fixed marker "invalid_id" instead of
            // staying unset.
            journalId = "invalid_id"
        }
        profileManager.journalId = journalId

        val currentProfile = session.getCurrentProfile()
        if (currentProfile != null) {
            profileManager.profileHolder.setProfiles(userProfile, currentProfile.school)
        }
        EventTracker.track(EventTracker.Event.LOGIN)
        loginInteractor.loginStorage.setProfileId(userProfile.getProfileId())
        loginInteractor.loginStorage.setUserId(userProfile.getUserId())
        loginInteractor.loginStorage.setUserType(userProfile.getType())
        // The chat connection is reset before connecting with the new user's config, so an earlier
        // connection is not reused.
        loginInteractor.chatConnection.reset()
        // Throws if the profile manager has no current profile at this point.
        val currentUserProfile = loginInteractor.profileManager.currentUserProfile()!!
        val chatConfig = ChatConfig(
            currentUserProfile.getUserId(),
            currentUserProfile.getProfileId(),
            authToken,
            currentUserProfile.supportsLessonConduction(),
            loginInteractor.nickFactory.createJabberNick(currentUserProfile),
            currentUserProfile.getType()
        )
        loginInteractor.chatConnection.connect(chatConfig)

        val properties = propertiesManager
        val identifierContact = properties.infoProvider.contactSource.currentContact()
        // Each missing value (no contact, id or type) is stored as an empty string rather than
        // left out.
        val userIdentifier = identifierContact?.getUserId()?.toString() ?: ""
        val identifierSaved = properties.repository.set("user_identifier", userIdentifier, UserIdentifierSetter.INSTANCE)
        val profileIdContact = properties.infoProvider.contactSource.currentContact()
        val userProfileId = profileIdContact?.getProfileId()?.toString() ?: ""
        val profileIdSaved = identifierSaved.andThen(
            properties.repository.set("user_prof_id", userProfileId, UserProfileIdSetter.INSTANCE)
        )
        val typeContact = properties.infoProvider.contactSource.currentContact()
        val userProfileType = typeContact?.getType()?.getTypeName()?.toLowerCase() ?: ""
        profileIdSaved.andThen(
            properties.repository.set("user_prof_type", userProfileType, UserProfileTypeSetter.INSTANCE)
        ).subscribe()

        // The view is told about success and the back URL before the request queue and calendar
        // loading are set up, so those steps run after the login screen has been told to finish.
        viewState.showError5(backUrl)
        viewState.showProgress()
        RequestQueue.getInstance().onLogin(SessionManager.getMainSession(), userInfo.getProfileId())

        providerInitializer.contact = providerInitializer.profileManager.currentContact()
        val contact = providerInitializer.contact
        val profileState = providerInitializer.profileManager.state
        val forSessionId = profileState?.forSessionId
        if (contact != null && forSessionId != null) {
            val delegate: InitDelegate<CalendarLesson, CalendarLesson> =
                CalendarLessonInitDelegate(providerInitializer.profileManager.lessonStorage, contact, forSessionId)
            val entityType = EntityType.CALENDAR_LESSONS
            // The calendar loading flag is set at most once per entity type. A second login that
            // finds it already set only logs a warning with a stack trace.
            if (!delegate.canLoad()) {
                delegate.logNotLoaded("loadFromWebAsync")
            } else if (entityType.isLoadingBegan()) {
                Log.w(
                    "ENTITY_TYPE", "$entityType: failed to start loading, it already began in the past",
                    RuntimeException()
                )
            } else {
                val message = "$entityType: started loading from web"
                Log.d("ENTITY_TYPE", message)
                entityType.setLoadingBegan(true)
            }
        } else {
            Tags.e(
                "Не вызываем CalendarLessonInitDelegate.loadFromWebAsync: profile = $contact, forSessionId = $forSessionId",
                "CALENDAR_LESSON"
            )
        }
    }

    /**
     * Runs once the profiles are known. For credentials it records the login and a session hash as
     * analytics properties, then loads the subjects and user info for the chosen profile. The
     * resulting subscription becomes authDisposable, so cancelLogin() can stop it.
     */
    fun startLogin(session: AuthSession, authData: AuthData, profile: Profile) {
        if (authData is AuthData.Credentials) {
            val properties = propertiesManager
            val login = authData.login
            val passwordHashNoSalt = authData.passwordHashNoSalt
            // The session hash is the first half of the unsalted hash. For a 64-char hash it is
            // the first 32 chars; an odd length rounds down.
            val sessionHash = passwordHashNoSalt.substring(0, passwordHashNoSalt.length / 2)
            val loginSaved = properties.repository.set("user_login", login, UserLoginSetter.INSTANCE)
            loginSaved.andThen(
                properties.repository.set("user_session_hash", sessionHash, UserSessionHashSetter.INSTANCE)
            ).subscribe()
        }
        val allTags = Tags.getAllTags()
        Tags.logMilestone("LOGIN", *allTags)

        val subjects = loginInteractor.repository.api.getSubjects(true)
            .map(ProfileSubjectsMapper(profile))
            .map(SubjectsMapper)
        val userInfo = subjects.doOnSuccess(SessionProfileSetter(session, profile))
        val userInfoMaybe = userInfo.filter(LoginNotCancelledFilter(this))
            .doOnSuccess(LoginStep(0, this, authData))
            .doOnSuccess(UserInfoLoadedConsumer(this))
        val scheduler = schedulerProvider.getMainThreadScheduler()
        Objects.requireNonNull(scheduler, "scheduler is null")
        val observer = userInfoMaybe.observeOn(scheduler)
            .subscribe(LoginStep(1, this, session), LoginErrorConsumer(this))
        compositeDisposable.add(observer)
        authDisposable = observer
    }

    fun onLoginError() {
        inProgress = false
        viewState.hideLoading()
        viewState.hideProgress()
    }

    /**
     * Entry point for both credential and session logins. A call made while another login is in
     * progress is ignored. Otherwise the cancelled flag is cleared and any earlier auth
     * subscription is disposed before the new one starts.
     */
    fun login(authData: AuthData) {
        if (inProgress) {
            Tags.w("Мы и так уже логинимся, прерываем логин.", "LOGIN")
            return
        }

        loginCancelled = false

        if (authData is AuthData.Credentials) {
            SessionManager.setLogin(authData.login)
        } else {
            // A non-credential login stores an empty login. cancelLogin() stores null instead.
            SessionManager.setLogin("")
        }

        setInProgress(true)
        viewState.showLoading()
        authDisposable.dispose()
        val profilesStream: io.reactivex.Single<List<Profile>> = when (authData) {
            is AuthData.Session -> loginInteractor.authenticate(io.reactivex.Single.just(authData.session))
            is AuthData.Credentials -> {
                val request = RequestSessionDTO(authData.login, authData.passwordHash, authData.passwordHashNoSalt)
                loginInteractor.authenticate(loginInteractor.repository.api.createSession(request))
            }
        }

        // Retries on SSL errors and reports every attempt to the view
        val retryHandler = RetryHandler(ErrorPredicate<Throwable> { error -> error is SSLException })
        retryHandler.listeners.add(io.reactivex.functions.BiConsumer { attempt: Int?, error: Throwable ->
            viewState.showLoadError(attempt!!, error)
        })
        val loginDisposable = profilesStream
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .retry(retryHandler)
            .subscribe(
                io.reactivex.functions.Consumer { validProfiles: List<Profile> ->
                    Tags.d("Authenticate complete with profiles: $validProfiles", "LOGIN")
                    // An empty profile list is not an error. The user is shown a no-profiles
                    // message and the login is cancelled, which also resets auto-login.
                    if (validProfiles.isEmpty()) {
                        viewState.hideLoading()
                        viewState.showSuccess()
                        cancelLogin()
                    } else {
                        startLogin(SessionManager.getMainSession(), authData, findProfile(validProfiles))
                    }
                },
                io.reactivex.functions.Consumer { _: Throwable ->
                    onLoginError()
                    // onLoginError() has already cleared inProgress. This call also updates the
                    // progress views.
                    setInProgress(false)
                }
            )
        compositeDisposable.add(loginDisposable)
        authDisposable = loginDisposable
    }

    /**
     * Stops the current auth subscription and clears the session's profiles only when a user id is
     * set (-1 means none). It also resets auto-login and the progress state. Later steps check
     * loginCancelled and stop.
     */
    fun cancelLogin() {
        Tags.d("cancelLogin", Throwable(), "LOGIN")
        loginCancelled = true
        authDisposable.dispose()
        val mainSession = SessionManager.getMainSession()
        if (mainSession.userId != -1) {
            mainSession.profiles.clear()
        }
        SessionManager.setLogin(null)
        modifyAutoLoginUseCase.reset()
        setInProgress(false)
    }

    /**
     * Logs a stack trace every time a cancelled login is detected, so each caller that bails out
     * can be traced.
     */
    fun isLoginCancelled(): Boolean {
        return if (loginCancelled) {
            Tags.i("Логин отменен.", Throwable(), "LOGIN")
            true
        } else {
            false
        }
    }

    /**
     * Used for guest and preset-account sessions. Subjects are loaded for the session, and
     * initUser() runs only when the session has both an auth token and user info; otherwise the
     * login error is shown.
     */
    fun authenticateSession(session: io.reactivex.Single<AuthSession>) {
        val withSubjects = session.flatMap(io.reactivex.functions.Function { sessionCompat: AuthSession ->
            loginInteractor.repository.api.getSubjects(true)
                .onErrorReturn(SubjectsErrorHandler)
                .map(SessionSubjectsMapper(sessionCompat))
        })
        val prepared = withSubjects.transformSession()
        val checked = prepared.doOnSuccess(io.reactivex.functions.Consumer { sessionCompat: AuthSession? ->
            if (sessionCompat != null) {
                val userInfo = sessionCompat.userInfo
                if (userInfo != null) {
                    userInfo.contact.getId()
                }
            }
        })
        val disposable = checked.doOnSuccess(io.reactivex.functions.Consumer { _: AuthSession -> })
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                io.reactivex.functions.Consumer { sessionCompat: AuthSession ->
                    val userInfo = sessionCompat.userInfo
                    val authToken = sessionCompat.getAuthToken()
                    if (authToken != null && userInfo != null) {
                        initUser(userInfo, authToken)
                    } else {
                        onLoginError()
                    }
                },
                io.reactivex.functions.Consumer { e: Throwable ->
                    Tags.w(
                        "Не удалось произвести анонимную авторизацию: " + errorMessageFactory.getMessage(e),
                        e, "LOGIN"
                    )
                    onLoginError()
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Validates that the login and then the password are non-empty, focusing the first empty
     * field. manualLogin is set before validation, so even a rejected attempt keeps the
     * role-change progress hidden.
     */
    fun loginWithCredentials(login: String, password: String) {
        if (inProgress) {
            return
        }

        roleChangingHelper.manualLogin = true

        val invalidInput: Boolean
        if (login.isEmpty()) {
            viewState.showAccount(appContext.getString(R.string.no_login), R.string.clearly, true)
            viewState.showNetworkError()
            invalidInput = true
        } else if (password.isEmpty()) {
            viewState.showAccount(appContext.getString(R.string.no_password), R.string.clearly, true)
            viewState.hideKeyboard()
            invalidInput = true
        } else {
            invalidInput = false
        }

        if (invalidInput) {
            return
        }

        // The password is hashed twice: with true for the salted hash and with false for the
        // unsalted one.
        this.login(
            AuthData.Credentials(
                login,
                authUtils.hashPassword(password, true),
                authUtils.hashPassword(password, false)
            )
        )
    }

    /**
     * Called with the extras LoginActivity was started with: whether a role change is under way
     * and which profile it changes to.
     */
    fun setRoleChangeInfo(isRoleChanging: Boolean, profileId: Int) {
        roleChangingHelper.isRoleChanging = isRoleChanging
        roleChangingHelper.profileId = profileId
    }

    fun onLoginHelpClicked() {
        viewState.clearError()
    }

    fun termOfUserClicked() {
        viewState.showLoginScreen()
    }

    fun showNewLogin() {
        viewState.finishAuth()
    }

    /**
     * Unlike login(), this does not check inProgress and does not set it.
     */
    fun loginAsGuest() {
        viewState.showLoading()
        loginCancelled = false
        val repository = loginInteractor.repository
        val guestAccount = EnvironmentConfig.provider.current().guestAccount()
        val api = repository.api
        val guestSession = api.createGuestSession(
            guestAccount.login, guestAccount.passwordHash, guestAccount.passwordHashNoSalt
        ).map(io.reactivex.functions.Function { dto: EposSessionDTO ->
            SessionManager.setLogin("mresh_demo_user_develop")
            val mainSession = SessionManager.getMainSession()
            mainSession.applySession(dto)
            mainSession
        })
        authenticateSession(guestSession)
    }

    /**
     * The flag is set at once on the calling thread. The view update is posted to the main thread
     * when called from elsewhere, so the views may briefly lag behind the flag.
     */
    fun setInProgress(inProgress: Boolean) {
        Tags.d("setInProgress($inProgress)", "LOGIN")
        this.inProgress = inProgress
        val runnable = Runnable {
            viewState.setBlocked(inProgress)
            val helper = roleChangingHelper
            // The role-change indicator shows only for an automatic role change; a manual login
            // hides it.
            val roleChanging = inProgress && helper.isRoleChanging && !helper.manualLogin
            viewState.setLoading(roleChanging)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            MainThread.handler.post(runnable)
        }
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
    }

    /**
     * On first attach this sets up notification channels and saves device and version properties.
     * It then chooses how to log in: a stored deep link first, then role change, then the
     * after-logout state, then a preset account or the auto-login mode.
     */
    public override fun onFirstViewAttach() {
        val sdkInt = Build.VERSION.SDK_INT
        // Notification channels exist only from API 26 on, so both channel steps are guarded.
        if (sdkInt >= 26) {
            NotificationChannels.create(appContext, NotificationChannels.Channel.CLOUD_MESSAGE)
        }
        if (sdkInt >= 26) {
            val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.deleteNotificationChannel("notifier_channel_01")
            manager.deleteNotificationChannel("download_service")
        }

        val properties = propertiesManager
        val repository = properties.repository
        val versionName = repository.get("ver_name", GetStringAccessor.INSTANCE)
        val versionBuild = repository.get("ver_build", GetIntAccessor.INSTANCE)
        val version = io.reactivex.Single.zip(versionName, versionBuild, BiFunctionAdapter(VersionConstructor))
        val firstStep = version.flatMap(VersionStep(0, properties))
        val secondStep = firstStep.flatMap(VersionStep(1, properties))
        val thirdStep = secondStep.flatMap(VersionStep(2, properties))
        val versionSaved = thirdStep.flatMapCompletable(VersionSaver(properties))

        val deviceType = if (DeviceUtils.isTablet()) {
            DeviceType.TABLET
        } else {
            DeviceType.PHONE
        }
        val deviceTypeSaved = properties.repository.set("device_type", deviceType, SetValueWrapper.INSTANCE)
        val manufacturer = Build.MANUFACTURER
        val manufacturerSaved = deviceTypeSaved.andThen(
            properties.repository.set("device_manufacturer", manufacturer, SetStringEntry.INSTANCE)
        )
        val model = Build.MODEL
        val modelSaved = manufacturerSaved.andThen(
            properties.repository.set("device_model", model, SetStringItem.INSTANCE)
        )
        val deviceSaved = versionSaved.andThen(
            modelSaved.andThen(properties.repository.set("api_level", sdkInt, SetIntValue.INSTANCE))
        )
        deviceSaved.andThen(properties.repository.set("build_type", "release", PutStringValue.INSTANCE)).subscribe()

        loginInteractor.chatConnection.reset()
        val serverManager = differenceWithServerManager
        // Server time is requested only once per manager. The updates are still subscribed to on
        // every attach.
        if (!serverManager.initialized) {
            serverManager.api.getServerTime()
                .map(ServerTimeMapper)
                .subscribe(ServerTimeConsumer(serverManager), ServerTimeErrorConsumer)
        }
        val serverDifferenceDisposable = differenceWithServerManager.updates
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(ServerDifferenceConsumer(this), IgnoreErrorConsumer)
        compositeDisposable.add(serverDifferenceDisposable)

        val storage = deepLinkStorage
        // A stored deep link is recognised only by the user id key. The other fields fall back to
        // 0 or an empty string.
        val deepLink = if (storage.preferences.contains("DEEPLINK_USER_ID_KEY")) {
            DeepLinkStorage.DeepLink(
                storage.preferences.getInt("DEEPLINK_USER_ID_KEY", 0),
                storage.preferences.getInt("DEEPLINK_PROFILE_ID_KEY", 0),
                storage.preferences.getNonNullString("DEEPLINK_AUTH_TOKEN_KEY", ""),
                storage.preferences.getNonNullString("DEEPLINK_BACK_URL_KEY", "")
            )
        } else {
            null
        }

        if (deepLink != null) {
            Tags.d("DEEPLINK: Удаляем deeplink-ссылку", "DEEP_LINK")
            // The deep link keys are removed before the login starts, so a link is used only once
            // even if the login fails.
            val editor = deepLinkStorage.preferences.edit()
            editor.remove("DEEPLINK_USER_ID_KEY")
            editor.remove("DEEPLINK_PROFILE_ID_KEY")
            editor.remove("DEEPLINK_AUTH_TOKEN_KEY")
            editor.remove("DEEPLINK_BACK_URL_KEY")
            editor.apply()
            backUrl = deepLink.backUrl
            val userId = deepLink.userId
            val profileId = deepLink.profileId
            val authToken = deepLink.authToken
            // A deep link that arrives during another login is dropped, since its keys are already
            // removed.
            if (inProgress) {
                Tags.w("Мы и так уже логинимся, прерываем логин.", "LOGIN")
            } else {
                loginCancelled = false
                SessionManager.setLogin("G")
                setInProgress(true)
                viewState.showLoading()
                authDisposable.dispose()
                val session = loginInteractor.sessionProvider.mainSession()
                // The deep link's ids and token are written into the main session before user data
                // is requested with them.
                session.userId = userId
                session.profileId = profileId
                session.token = authToken
                val userData = loginInteractor.repository.api.getUserData(userId.toLong())
                    .map(UserDataMapper(loginInteractor))
                val initializedSession = userData.doOnSuccess(SessionUserInitializer(loginInteractor))
                val retryHandler = RetryHandler(DeepLinkRetryPredicate.INSTANCE)
                retryHandler.listeners.add(DeepLinkRetryListener(this))
                val deepLinkDisposable = initializedSession
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .retry(retryHandler)
                    .subscribe(DeepLinkLoginConsumer(this), DeepLinkErrorConsumer(this))
                compositeDisposable.add(deepLinkDisposable)
                authDisposable = deepLinkDisposable
            }
        } else if (roleChangingHelper.isRoleChanging) {
            viewState.hideProgressDialog()
        } else if (modifyAutoLoginUseCase.getState() == AuthState.AFTER_LOGOUT) {
            modifyAutoLoginUseCase.setState(AuthState.NOT_AUTHORIZED)
            viewState.hideProgressDialog()
        } else if (!guestLoginDisabled && !sessionRestoreDone) {
            val autoLogin = modifyAutoLoginUseCase.getAutoLogin()
            val eposAccount = EnvironmentConfig.provider.current().eposAccount()
            // A preset account from the environment config takes priority over the stored
            // auto-login mode.
            if (eposAccount != null) {
                val mainSession = SessionManager.getMainSession()
                mainSession.applySession(EposSessionDTO(eposAccount))
                authenticateSession(io.reactivex.Single.just(mainSession))
            } else {
                // Only ordinal 1 logs in as a guest. Ordinals 0 and 2 show the form, and any other
                // ordinal does nothing.
                when (autoLogin.mode.ordinal) {
                    0 -> viewState.hideProgressDialog()
                    1 -> loginAsGuest()
                    2 -> viewState.hideProgressDialog()
                }
            }
        } else {
            viewState.hideProgressDialog()
        }
    }
}
