/*
 * Runs the login screen: it signs a user in from typed credentials, a guest account, a stored deep
 * link or a stored auto-login choice, picks one profile, loads that profile's subjects and user
 * info, and builds the logged-in user's state and chat session. Each path resolves a list of
 * profiles, in login, authenticateSession or the deep-link branch of onFirstViewAttach, and then
 * hands the chosen profile to startLogin. initUser takes the loaded user info and a token and
 * fills the profile state, the saved login settings and the session. The fields inProgress,
 * loginCancelled and authDisposable are shared by every path: inProgress refuses a second start,
 * loginCancelled is checked between steps so cancelLogin can stop a running flow, and
 * authDisposable holds the newest chain so a new start or a cancel disposes it. Moxy calls
 * onFirstViewAttach when the first view attaches, and that method decides whether any login
 * starts.
 */
package ru.talrilix.school.library.user.auth.login.mvp.presenter

import app.loader.base.CalendarLessonInitDelegate
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log
import app.delegates.composite.VersionConfig as PropertiesManager
import app.delegates.composite.VersionMapper as VersionSaver
import app.delegates.list.BiFunctionAdapter
import app.delegates.list.GetIntAccessor
import app.delegates.list.GetStringAccessor
import app.delegates.list.PutStringValue
import app.delegates.list.SetIntValue
import app.delegates.list.SetStringEntry
import app.delegates.list.SetStringItem
import app.delegates.list.SetValueWrapper
import app.delegates.list.SetStringBox as UserIdentifierSetter
import app.delegates.list.SetStringKey as UserLoginSetter
import app.delegates.list.SetStringHolder as UserProfileIdSetter
import app.delegates.list.SetStringTag as UserProfileTypeSetter
import app.delegates.list.SetStringRecord as UserSessionHashSetter
import app.delegates.list.VersionConstructor
import app.device.DeviceType
import app.chat.di.AuthState
import app.client.core.main.applySession
import app.client.core.main.environment.EnvironmentConfig
import app.chat.di.AuthStateStore as ModifyAutoLoginUseCase
import app.login.di.LoginState as AuthData
import app.login.di.LoginPresenter2 as LoginInteractor
import app.login.di.RoleDisciplinesMapper as ProfileSubjectsMapper
import app.login.di.ProfileInfoConsumer as SessionProfileSetter
import app.login.di.ProfilesConsumer as SessionUserInitializer
import app.login.di.UserInfoMapper as SubjectsMapper
import app.login.di.UserDataMapper
import app.deeplink.DeepLinkPreferences as DeepLinkStorage
import app.client.core.main.auth.feature.login.helper.RoleChangingHelper
import app.registration.di.AuthRouter as DebugAuthInteractor
import f.a.a.a.m2.a.b.d.handlers.IgnoreErrorConsumer
import f.a.a.a.m2.a.b.d.handlers.AuthErrorConsumer as LoginErrorConsumer
import app.client.core.main.auth.feature.login.presentation.presenter.ServerDifferenceConsumer
import f.a.a.a.m2.a.b.d.handlers.UserInfoConsumer as UserInfoLoadedConsumer
import app.auth.login.view.AuthView
import app.session3.Session as AuthSession
import app.session3.SessionManager
import app.session.UserSessionData as ChatConfig
import app.errors.ErrorDescriber as ErrorMessageFactory
import app.auth.session.getStringOrDefault
import app.di.provider.EmptyMarker as ActiveGuestInteractor
import app.session2.UserSession as ProfileState
import app.client.core.main.servertime.DifferenceWithServerManager
import app.auth.session.isTablet
import app.session.init.AppComponentHolder
import app.lesson.modal.NotificationHelper
import f.a.a.a.m2.a.b.d.handlers.SslErrorPredicate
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
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.UserDataDTO
import ru.talrilix.school.library.model.Subject
import app.device.NamedCode
import ru.talrilix.school.library.user.model.Contact
import ru.talrilix.school.library.user.model.FastLoginItem
import ru.talrilix.school.library.user.model.Profile
import ru.talrilix.school.library.user.model.UserInfo
import ru.talrilix.school.library.utils.session.AuthUtils
import unnamed.LoginSessionConsumer
import unnamed.VersionCheckFunction as VersionStep
import java.util.Objects
import java.util.UUID
import javax.net.ssl.SSLException

/**
 * debugAuthInteractor is only a constructor parameter: it is read once in init and is not kept as
 * a property.
 */
@InjectViewState
class LoginPresenter(
    val modifyAutoLoginUseCase: ModifyAutoLoginUseCase,
    val activeGuestInteractor: ActiveGuestInteractor,
    val loginInteractor: LoginInteractor,
    val appContext: Context,
    val authUtils: AuthUtils,
    val roleChangingHelper: RoleChangingHelper,
    val propertiesManager: PropertiesManager,
    val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorMessageFactory,
    val differenceWithServerManager: DifferenceWithServerManager,
    val deepLinkStorage: DeepLinkStorage,
    debugAuthInteractor: DebugAuthInteractor
) : MvpPresenter<AuthView>() {
    /**
     * True from the start of a login until setInProgress(false), cancelLogin or onLoginError;
     * while it is true, login, loginWithCredentials and the deep-link branch refuse to start.
     * loginAsGuest and authenticateSession do not read it.
     */
    @JvmField
    var inProgress = false

    /**
     * Set by cancelLogin and reset to false at every new start; initUser and the filter in
     * startLogin read it through isLoginCancelled, so a cancelled flow drops the loaded data
     * instead of finishing.
     */
    @JvmField
    var loginCancelled = false

    @JvmField
    var loginPending = false

    /**
     * Filled only from a stored deep link in onFirstViewAttach and passed to viewState.showError5
     * in initUser; it stays null when no link was stored.
     */
    @JvmField
    var backUrl: String? = null

    /**
     * When either this flag or sessionRestoreDone is true, onFirstViewAttach skips the auto-login
     * branch and only hides the progress dialog.
     */
    @JvmField
    var guestLoginDisabled = false

    @JvmField
    var sessionRestoreDone = false

    /**
     * Holds every subscription made here, so onDestroy can end them all at once and no chain
     * reaches the view after the presenter is gone.
     */
    @JvmField
    val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Starts as an already-disposed instance, so calling dispose() before any login has run does
     * nothing. Each new chain replaces it, so disposing it stops only the newest flow; older
     * chains stay in compositeDisposable.
     */
    @JvmField
    var authDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.disposed()

    init {
        // A fast-login item starts an ordinary credential login through login(), so the inProgress
        // guard applies. The password is hashed twice, with true and then false, in the same order
        // that loginWithCredentials uses.
        val fastLoginDisposable = debugAuthInteractor.fastLoginSubject.subscribe(
            io.reactivex.functions.Consumer { item: FastLoginItem ->
                login(
                    AuthData.CredentialsState(
                        item.login,
                        authUtils.hashPassword(item.password, true),
                        authUtils.hashPassword(item.password, false)
                    )
                )
            }
        )
        compositeDisposable.add(fastLoginDisposable)

        // Each registration event closes the auth screen through finishAuth.
        val registrationDisposable = loginInteractor.registrationSubject.subscribe(
            io.reactivex.functions.Consumer { _: Unit -> viewState.finishAuth() }
        )
        compositeDisposable.add(registrationDisposable)
    }

    /**
     * Precondition: the list is not empty, because profiles[0] throws IndexOutOfBoundsException
     * otherwise; every caller checks this first. During a role change the first profile whose id
     * matches the helper's profileId wins. With ids 5 and 7, a change to 7 returns profile 7,
     * while a change to 9, or no change at all, returns profile 5.
     */
    fun findProfile(profiles: List<Profile>): Profile {
        if (roleChangingHelper.isRoleChanging) {
            val matching = profiles.filter { it.profileId == roleChangingHelper.profileId }
            val iterator = matching.iterator()
            if (iterator.hasNext()) {
                return iterator.next()
            }
        }
        return profiles[0]
    }

    fun initUser(userInfo: UserInfo, authToken: String) {
        // Cancellation is checked before and again after the profile is built, so a cancel during
        // that work stops the method before any shared state is touched.
        if (isLoginCancelled()) {
            return
        }
        // The profile is built from the user info, then filled with each contact, wrapped as a
        // model contact, and with the groups.
        val userProfile = UserProfile(userInfo)
        for (contact in userInfo.contacts) {
            userProfile.addContact(ModelContact(contact))
        }
        userProfile.addGroups(userInfo.groups)
        if (isLoginCancelled()) {
            return
        }

        val subjects = userInfo.contact.getSubjects()
        val profileManager = loginInteractor.dataProvider
        Tags.d(
            "Инициализируем профиль при логине",
            "LESSON_LIFECYCLE", "COMPONENT_STATUSES", "MATERIAL_LIBRARY"
        )
        val session = loginInteractor.sessionProvider.getSession()
        // A fresh state object is attached to the data provider before its fields are set; the
        // later assignments go to that same instance.
        val state = ProfileState()
        profileManager.holder = state
        state.profile = userProfile
        val sessionUserInfo = session.userInfo
        val sessionContact: Contact? = sessionUserInfo?.contact
        if (userProfile.isParent() && sessionContact != null) {
            ModelContact(sessionContact)
        }
        EntityType.onLogin()
        // Both session ids come from the session provider's token, not from the authToken
        // argument, which only goes into the chat config.
        state.currentSessionId = session.getAuthToken()
        state.requestedSessionId = session.getAuthToken()
        state.subjects = subjects
        state.primaryContact = userInfo.contact
        // For a parent, the secondary contact is the role of the session's first profile. If that
        // throws, for example on an empty profiles list, the error is logged and an empty
        // Contact.Student is used. For everyone else, the secondary contact equals the primary
        // one.
        if (userProfile.isParent()) {
            try {
                state.secondaryContact = session.profiles[0].getRole()
            } catch (e: Exception) {
                Tags.e("Ошибка при извлечении контакта ученика для родителя", e, "LOGIN")
                state.secondaryContact = Contact.Student()
            }
        } else {
            state.secondaryContact = state.primaryContact
        }


        loginInteractor.loginSettings.setLastLoggedProfileId(userProfile.getProfileId())
        loginInteractor.loginSettings.setLastLoggedUserId(userProfile.getUserId())
        loginInteractor.loginSettings.setLastLoggedUserType(userProfile.getType())
        // The session is reset before it is made with the new user's config, so an earlier
        // connection is not reused.
        if (loginInteractor.sessionHolder.sessionComponent != null) {
            loginInteractor.sessionHolder.destroySession()
        }
        // The double-bang operator throws NullPointerException if the data provider has no profile
        // at this point.
        val currentUserProfile = loginInteractor.dataProvider.getProfile()!!
        val chatConfig = ChatConfig(
            currentUserProfile.getUserId(),
            currentUserProfile.getProfileId(),
            authToken,
            currentUserProfile.supportsLessonConduction(),
            loginInteractor.jabberUtils.createJabberNick(currentUserProfile),
            currentUserProfile.getType()
        )
        loginInteractor.sessionHolder.createSession(chatConfig)

        val properties = propertiesManager
        val identifierContact = profileManager.getContact()
        val userIdentifier = identifierContact?.getUserId()?.toString() ?: ""
        // Three user properties are written one after another through andThen: identifier, then
        // profile id, then profile type. A missing contact or value is stored as an empty string,
        // and the type name is lower-cased, so a type name of STUDENT would be stored as student.
        val identifierSaved = properties.repository.dispatchToAll("user_identifier", userIdentifier, UserIdentifierSetter)
        val profileIdContact = profileManager.getContact()
        val userProfileId = profileIdContact?.getId()?.toString() ?: ""
        val profileIdSaved = identifierSaved.andThen(
            properties.repository.dispatchToAll("user_prof_id", userProfileId, UserProfileIdSetter)
        )
        val typeContact = profileManager.getContact()
        val userProfileType = typeContact?.getType()?.getTypeName()?.toLowerCase() ?: ""
        profileIdSaved.andThen(
            properties.repository.dispatchToAll("user_prof_type", userProfileType, UserProfileTypeSetter)
        ).subscribe()

        viewState.showError5(backUrl)
        viewState.showProgress()
        // The global request queue is told about the login, using the main session and the profile
        // id of the loaded user info.
        RequestQueue.getInstance().onLogin(SessionManager.getMainSession(), userInfo.getProfileId())

        val contact = profileManager.getContact()
        val forSessionId = profileManager.holder?.requestedSessionId
        // Calendar lessons load only when both a contact and a requested session id exist. The
        // loading flag on CALENDAR_LESSONS is set before the async load starts. If the flag is
        // already set, a warning with a stack trace is logged and no second load is started.
        if (contact != null && forSessionId != null) {
            val entityType = EntityType.CALENDAR_LESSONS
            if (entityType.isLoadingBegan()) {
                Log.w(
                    "ENTITY_TYPE", "$entityType: failed to start loading, it already began in the past",
                    RuntimeException()
                )
            } else {
                val message = "$entityType: started loading from web"
                Log.d("ENTITY_TYPE", message)
                entityType.setLoadingBegan(true)
                CalendarLessonInitDelegate.loadFromWebAsync(contact, forSessionId)
            }
        } else {
            Tags.e(
                "Не вызываем CalendarLessonInitDelegate.loadFromWebAsync: profile = $contact, forSessionId = $forSessionId",
                "CALENDAR_LESSON"
            )
        }
    }

    /**
     * For a credential login, the login and the first half of passwordHashNoSalt are saved as user
     * properties; integer division means a 64-character hash keeps 32 characters and a 5-character
     * one keeps 2. The subjects request then takes its first value, or fails with
     * NoSuchElementException if the stream ends empty. That value is mapped with the chosen
     * profile into a contact and then into user info, and stored on the session.
     */
    fun startLogin(session: AuthSession, authData: AuthData, profile: Profile) {
        if (authData is AuthData.CredentialsState) {
            val properties = propertiesManager
            val login = authData.login
            val passwordHashNoSalt = authData.passwordHashNoSalt
            val sessionHash = passwordHashNoSalt.substring(0, passwordHashNoSalt.length / 2)
            val loginSaved = properties.repository.dispatchToAll("user_login", login, UserLoginSetter)
            loginSaved.andThen(
                properties.repository.dispatchToAll("user_session_hash", sessionHash, UserSessionHashSetter)
            ).subscribe()
        }
        val allTags = Tags.getAllTags()
        Tags.logMilestone("LOGIN", *allTags)

        val subjects = loginInteractor.api.api.getSubjects(true)!!.firstOrError()
            .map(ProfileSubjectsMapper<List<Subject?>?, Contact>(profile))
            .map(SubjectsMapper<Contact, UserInfo>())
        val userInfo = subjects.doOnSuccess(SessionProfileSetter<UserInfo>(session, profile))
        // filter turns the Single into a Maybe, so a login cancelled by now completes empty and
        // neither of the consumers below runs.
        val userInfoMaybe = userInfo.filter { !isLoginCancelled() }
            .doOnSuccess(UserInfoLoadedConsumer(this))
        val scheduler = schedulerProvider.getMainThreadScheduler()
        Objects.requireNonNull(scheduler, "scheduler is null")
        // Login goes on only when the main session has both a token and user info; the profile is
        // then kept for the next start's auto-login.
        val observer = userInfoMaybe.observeOn(scheduler)
            .subscribe(LoginSessionConsumer<UserInfo>(1, this, session), LoginErrorConsumer(this))
        compositeDisposable.add(observer)
        // The chain is kept both in compositeDisposable and as the current auth chain, so
        // cancelLogin and the next login can dispose it.
        authDisposable = observer
    }

    /**
     * inProgress is reset directly rather than through setInProgress, so setBlocked and setLoading
     * are not called here; only the loading and progress views are hidden.
     */
    fun onLoginError() {
        inProgress = false
        viewState.hideLoading()
        viewState.hideProgress()
    }

    /**
     * A second call while a login runs is refused with a warning. Otherwise the cancel flag is
     * cleared, the view is blocked, any earlier chain is disposed, and the profile list comes
     * either from the given session or from a new session created with the credentials.
     */
    fun login(authData: AuthData) {
        if (inProgress) {
            Tags.w("Мы и так уже логинимся, прерываем логин.", "LOGIN")
            return
        }

        loginCancelled = false

        setInProgress(true)
        viewState.showLoading()
        authDisposable.dispose()
        val profilesStream: io.reactivex.Single<List<Profile>> = when (authData) {
            is AuthData.SessionState -> loginInteractor.loadProfiles(io.reactivex.Observable.just(authData.session)).firstOrError()
            is AuthData.CredentialsState -> {
                val request = RequestSessionDTO(authData.login, authData.passwordHash, authData.passwordHashNoSalt)
                // A null session item from createSession fails the chain with NullPointerException
                // through the double-bang in map.
                loginInteractor.loadProfiles(loginInteractor.api.api.createSession(request)!!.map { it!! }).firstOrError()
            }
        }

        // Retries on SSL errors and reports every attempt to the view
        val retryHandler = RetryHandler(SslErrorPredicate)
        // Each retry attempt reports its number and error to the view; attempt!! expects a
        // non-null number from RetryHandler.
        retryHandler.listeners.add(io.reactivex.functions.BiConsumer { attempt: Int?, error: Throwable ->
            viewState.showLoadError(attempt!!, error)
        })
        // retry follows observeOn, so a retried attempt subscribes again to the whole upstream,
        // including createSession or loadProfiles. Which errors are retried is decided by
        // RetryHandler with SslErrorPredicate.
        val loginDisposable = profilesStream
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .retry(retryHandler)
            .subscribe(
                io.reactivex.functions.Consumer { validProfiles: List<Profile> ->
                    Tags.d("Authenticate complete with profiles: $validProfiles", "LOGIN")
                    // An empty profile list ends the attempt: success is shown, and cancelLogin
                    // clears the session profiles and the auto-login data and resets inProgress.
                    if (validProfiles.isEmpty()) {
                        viewState.hideLoading()
                        viewState.showSuccess()
                        cancelLogin()
                    } else {
                        // startLogin always receives the main session here, whatever session the
                        // auth data carried.
                        startLogin(SessionManager.getMainSession(), authData, findProfile(validProfiles))
                    }
                },
                io.reactivex.functions.Consumer { e: Throwable ->
                    viewState.showError(errorMessageFactory.describe(e))
                    // showError() has already hidden the progress dialog. This call also updates the
                    // progress views.
                    setInProgress(false)
                }
            )
        compositeDisposable.add(loginDisposable)
        authDisposable = loginDisposable
    }

    /**
     * The Throwable passed to the log records the caller's stack. The flag is raised before the
     * chain is disposed, so a step that still runs sees the cancel. Session profiles are cleared
     * only when the main session's userId differs from -1.
     */
    fun cancelLogin() {
        Tags.d("cancelLogin", Throwable(), "LOGIN")
        loginCancelled = true
        authDisposable.dispose()
        val mainSession = SessionManager.getMainSession()
        if (mainSession.userId != -1) {
            mainSession.profiles.clear()
        }
        modifyAutoLoginUseCase.clear()
        setInProgress(false)
    }

    /**
     * Each check that finds the login cancelled logs a message with the caller's stack.
     */
    fun isLoginCancelled(): Boolean {
        return if (loginCancelled) {
            Tags.i("Логин отменен.", Throwable(), "LOGIN")
            true
        } else {
            false
        }
    }

    fun authenticateSession(session: io.reactivex.Single<AuthSession>) {
        // The session's profiles come from its user's data; the login then goes on as any other
        // with the chosen profile, which loads the subjects and the user info.
        val withProfiles = session.flatMap(io.reactivex.functions.Function { sessionCompat: AuthSession ->
            loginInteractor.api.api.getUserData(sessionCompat.userId.toLong())!!.firstOrError()
                .map(UserDataMapper<UserDataDTO?, List<Profile>>(loginInteractor))
                .doOnSuccess(SessionUserInitializer<List<Profile>>(loginInteractor))
        })
        val disposable = withProfiles
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                io.reactivex.functions.Consumer { profiles: List<Profile> ->
                    val mainSession = SessionManager.getMainSession()
                    val authToken = mainSession.authToken
                    if (authToken != null && profiles.isNotEmpty()) {
                        val sessionData = SessionDTO(mainSession.userId.toLong(), authenticationToken = authToken)
                        startLogin(mainSession, AuthData.SessionState(sessionData), findProfile(profiles))
                    } else {
                        onLoginError()
                    }
                },
                io.reactivex.functions.Consumer { e: Throwable ->
                    Tags.w(
                        "Не удалось произвести анонимную авторизацию: " + errorMessageFactory.describe(e),
                        e, "LOGIN"
                    )
                    onLoginError()
                }
            )
        compositeDisposable.add(disposable)
        authDisposable = disposable
    }

    /**
     * Returns at once while a login runs. manualLogin is set before the input is checked, so it
     * stays true even when the input is rejected. The login is checked first, so when both fields
     * are empty only the no-login message is shown.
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

        this.login(
            AuthData.CredentialsState(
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
        // These values steer findProfile, which picks the matching profile, and setInProgress,
        // which shows role-change loading.
        roleChangingHelper.isRoleChanging = isRoleChanging
        roleChangingHelper.profileId = profileId
    }

    /**
     * Editing the login or the password after a finished attempt takes the attempt's retry panel
     * away; during a login nothing changes.
     */
    fun onLoginChanged() {
        if (!inProgress) {
            viewState.setBlocked(false)
        }
    }

    /**
     * A password edit is handled exactly like a login edit.
     */
    fun onPasswordChanged() {
        onLoginChanged()
    }

    /**
     * A launcher tap while the library's main screen runs: the session's notification messages are
     * loaded again, so pending ones are shown there.
     */
    fun checkNotificationMessages() {
        // Each call pushes one Unit into needLoadSubject of the current session component's access
        // component.
        AppComponentHolder.getSessionComponent().getAccessComponent().needLoadSubject.onNext(Unit)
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
     * Neither checks nor sets inProgress; it only shows loading and clears the cancel flag. The
     * guest credentials come from the current environment, and the created session's token and
     * userId are written into the main session, with the id narrowed to Int. That main session is
     * then handed to authenticateSession.
     */
    fun loginAsGuest() {
        viewState.showLoading()
        loginCancelled = false
        val repository = loginInteractor.api
        val guestAccount = EnvironmentConfig.provider.current().guestAccount()
        val api = repository.api
        val guestSession = api.createSession(RequestSessionDTO(
            guestAccount.login, guestAccount.passwordHash, guestAccount.passwordHashNoSalt
        ))!!.firstOrError().map(io.reactivex.functions.Function { dto: SessionDTO? ->
            val mainSession = SessionManager.getMainSession()
            mainSession.authToken = dto!!.authenticationToken
            mainSession.userId = dto.userId.toInt()
            mainSession
        })
        authenticateSession(guestSession)
    }

    /**
     * The field changes at once, while the view update runs on the main thread: directly when
     * already on it, otherwise posted through AppComponentHolder. The runnable captures the
     * parameter, not the field, so a later call cannot change what it shows. setLoading(true)
     * needs all three conditions; for example, in progress during a role change but after a manual
     * login gives false.
     */
    fun setInProgress(inProgress: Boolean) {
        Tags.d("setInProgress($inProgress)", "LOGIN")
        this.inProgress = inProgress
        val runnable = Runnable {
            viewState.setBlocked(inProgress)
            val helper = roleChangingHelper
            val roleChanging = inProgress && helper.isRoleChanging && !helper.manualLogin
            viewState.setLoading(roleChanging)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            AppComponentHolder.post(runnable)
        }
    }

    /**
     * Disposing the composite ends every chain started here, including the server time
     * subscription and any login in flight.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
    }

    /**
     * On API 26 and above, the channel for cloud messages is requested and two other notification
     * channels are deleted. The stored version is then read, passed through steps 0, 1 and 2 in
     * that order, each receiving the previous result, and saved again.
     */
    public override fun onFirstViewAttach() {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 26) {
            NotificationHelper.getChannelId(appContext, NotificationHelper.NotificationCategory.CLOUD_MESSAGE)
        }
        if (sdkInt >= 26) {
            val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.deleteNotificationChannel("notifier_channel_01")
            manager.deleteNotificationChannel("download_service")
        }

        val properties = propertiesManager
        val repository = properties.repository
        val versionName = repository.readFromProvider("ver_name", GetStringAccessor)
        val versionBuild = repository.readFromProvider("ver_build", GetIntAccessor)
        // A missing version name becomes an empty string before the version object is built.
        val version = io.reactivex.Single.zip(versionName, versionBuild, io.reactivex.functions.BiFunction<String?, Int, NamedCode> { name, code -> VersionConstructor(name ?: "", code) })
        val firstStep = version.flatMap(VersionStep<NamedCode, NamedCode>(0, properties) as io.reactivex.functions.Function<NamedCode, io.reactivex.Single<NamedCode>>)
        val secondStep = firstStep.flatMap(VersionStep<NamedCode, NamedCode>(1, properties) as io.reactivex.functions.Function<NamedCode, io.reactivex.Single<NamedCode>>)
        val thirdStep = secondStep.flatMap(VersionStep<NamedCode, NamedCode>(2, properties) as io.reactivex.functions.Function<NamedCode, io.reactivex.Single<NamedCode>>)
        val versionSaved = thirdStep.flatMapCompletable(VersionSaver<NamedCode, io.reactivex.Completable>(properties))

        val deviceType = if (isTablet()) {
            DeviceType.TABLET
        } else {
            DeviceType.PHONE
        }
        val deviceTypeSaved = properties.repository.dispatchToAll("device_type", deviceType, SetValueWrapper)
        val manufacturer = Build.MANUFACTURER
        val manufacturerSaved = deviceTypeSaved.andThen(
            properties.repository.dispatchToAll("device_manufacturer", manufacturer, SetStringEntry)
        )
        val model = Build.MODEL
        val modelSaved = manufacturerSaved.andThen(
            properties.repository.dispatchToAll("device_model", model, SetStringItem)
        )
        // The saves are subscribed in this order: version, device type, manufacturer, model, API
        // level and build type.
        val deviceSaved = versionSaved.andThen(
            modelSaved.andThen(properties.repository.dispatchToAll("api_level", sdkInt, SetIntValue))
        )
        deviceSaved.andThen(properties.repository.dispatchToAll("build_type", "release", PutStringValue)).subscribe()

        val serverManager = differenceWithServerManager
        // Server time is requested first; later differences reach ServerDifferenceConsumer on the
        // main thread, and errors are ignored.
        serverManager.requestServerTime()
        val serverDifferenceDisposable = differenceWithServerManager.updates
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(ServerDifferenceConsumer(this), IgnoreErrorConsumer)
        compositeDisposable.add(serverDifferenceDisposable)

        val storage = deepLinkStorage
        // A deep link exists only when its user id key is stored; the other keys fall back to 0 or
        // an empty string.
        val deepLink = if (storage.preferences.contains("DEEPLINK_USER_ID_KEY")) {
            DeepLinkStorage.DeepLinkModel(
                storage.preferences.getInt("DEEPLINK_USER_ID_KEY", 0),
                storage.preferences.getInt("DEEPLINK_PROFILE_ID_KEY", 0),
                storage.preferences.getStringOrDefault("DEEPLINK_AUTH_TOKEN_KEY", ""),
                storage.preferences.getStringOrDefault("DEEPLINK_BACK_URL_KEY", "")
            )
        } else {
            null
        }

        if (deepLink != null) {
            Tags.d("DEEPLINK: Удаляем deeplink-ссылку", "DEEP_LINK")
            // The link's keys are removed before any login starts, so a link is used once, even
            // when the login is refused or fails.
            val editor = deepLinkStorage.preferences.edit()
            editor.remove("DEEPLINK_USER_ID_KEY")
            editor.remove("DEEPLINK_PROFILE_ID_KEY")
            editor.remove("DEEPLINK_AUTH_TOKEN_KEY")
            editor.remove("DEEPLINK_BACK_URL_KEY")
            editor.apply()
            backUrl = deepLink.deepLinkBackUrl
            val userId = deepLink.userId
            val profileId = deepLink.profileId
            val authToken = deepLink.authToken
            // The same busy guard as in login applies; a busy presenter still consumes the link
            // and keeps its backUrl.
            if (inProgress) {
                Tags.w("Мы и так уже логинимся, прерываем логин.", "LOGIN")
            } else {
                loginCancelled = false
                setInProgress(true)
                viewState.showLoading()
                authDisposable.dispose()
                // The session from the session provider receives the link's ids and token before
                // its user data is requested, and that same session goes to startLogin.
                val session = loginInteractor.sessionProvider.getSession()
                session.userId = userId
                session.profileId = profileId
                session.authToken = authToken
                val userData = loginInteractor.api.api.getUserData(userId.toLong())!!.firstOrError()
                    .map(UserDataMapper<UserDataDTO?, List<Profile>>(loginInteractor))
                val initializedSession = userData.doOnSuccess(SessionUserInitializer<List<Profile>>(loginInteractor))
                val retryHandler = RetryHandler(SslErrorPredicate)
                retryHandler.listeners.add(io.reactivex.functions.BiConsumer { attempt: Int?, error: Throwable ->
                    viewState.showLoadError(attempt!!, error)
                })
                val deepLinkDisposable = initializedSession
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .retry(retryHandler)
                    .subscribe(io.reactivex.functions.Consumer { profiles: List<Profile> ->
                        // The deep link's profile is chosen like any other login's.
                        if (profiles.isEmpty()) {
                            viewState.hideLoading()
                            viewState.showSuccess()
                            cancelLogin()
                        } else {
                            startLogin(session, AuthData.SessionState(SessionDTO(userId.toLong(), authenticationToken = authToken)), findProfile(profiles))
                        }
                    }, LoginErrorConsumer(this))
                compositeDisposable.add(deepLinkDisposable)
                authDisposable = deepLinkDisposable
            }
        } else if (roleChangingHelper.isRoleChanging) {
            viewState.hideProgressDialog()
        } else if (modifyAutoLoginUseCase.getAuthState() == AuthState.AFTER_LOGOUT) {
            modifyAutoLoginUseCase.setAuthState(AuthState.NOT_AUTHORIZED)
            viewState.hideProgressDialog()
        } else if (!guestLoginDisabled && !sessionRestoreDone) {
            val autoLogin = modifyAutoLoginUseCase.getAutoLoginData()
            val eposAccount = EnvironmentConfig.provider.current().eposAccount()
            // An account in the current environment takes precedence over the stored auto-login
            // type and is authenticated through the main session.
            if (eposAccount != null) {
                val mainSession = SessionManager.getMainSession()
                mainSession.applySession(EposSessionDTO(eposAccount))
                authenticateSession(io.reactivex.Single.just(mainSession))
            } else {
                // Only ordinal 1 starts a guest login; ordinals 0 and 2 hide the progress dialog,
                // and any other ordinal does nothing.
                when (autoLogin.type.ordinal) {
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
