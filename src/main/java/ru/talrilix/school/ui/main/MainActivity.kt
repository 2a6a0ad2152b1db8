/*
 * Hosts the app's fragment screens behind a shared ScreenNavigator and keeps a bottom navigation
 * bar in step with whichever screen is shown. onCreate applies the theme, subscribes to message,
 * token and error LiveData, runs the Play Services and Firebase id check, and reads a
 * NotificationMessage from the launching intent. The AppNavigator is attached only between
 * onResumeFragments and onPause. onStop records validateDate. The next onStart compares it with
 * the current time to decide whether to cancel the view model's running work and check the session
 * again.
 */
package ru.talrilix.school.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import rsaa.auth.RsaaAuthFragment
import app.chat.creation.ChatCreationFragment
import app.chat.model.NotificationMessage
import app.chat.viewmodel.ChatFragment
import app.attendance.AttendanceFragment
import app.diary.details.DiaryDetailsFragment
import app.diary.schedule.DiaryFragment
import app.journal.addmarks.AddMarksFragment
import app.journal.classlist.JournalClassFragment
import app.journal.melbevo.JournalFragment
import teacher.lesson.homework.LessonHomeworkFragment
import app.library.ui.LibraryFragment
import app.main.viewmodel.ErrorAlertObserver
import app.main.viewmodel.ErrorDialogObserver
import app.main.viewmodel.MainViewModel
import app.main.viewmodel.ResultViewModel
import app.main.viewmodel.TokenToastObserver
import app.marks.ui.MarksFragment
import app.menu.MenuFragment
import app.messages.MessageStore
import app.navigation.ScreenNavigator
import ui.notifications.NotificationsFragment
import app.profile.ui2.ProfileFragment
import app.qrreader.ui.QrReaderFragment
import app.ui.util.ChipResources
import app.ui.util.LiveDataStore
import app.auth.session.postEvent
import app.auth3.AppThemePreferences
import app.auth3.UserPreferences
import app.auth.session.formatDate
import app.auth.session.loge
import app.webview.WebViewFragment
import ui.homework.history.HomeworkHistoryFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.ajalt.timberkt.Timber
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ActivityMainBinding
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity
import ru.talrilix.school.view.EnhancedBottomNavigationView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.random.Random

class MainActivity : AppCompatActivity(R.layout.activity_main), ScreenNavigator.ScreenListener,
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {
    /**
     * Set only from the launching intent's "NotificationMessage" extra, and only when that extra
     * is non-null; otherwise it stays null.
     */
    var pendingMessage: NotificationMessage? = null
    val binding by viewBinding<ActivityMainBinding>(R.id.containerRoot)

    private val mainViewModel: MainViewModel by viewModel()
    private val resultViewModel: ResultViewModel by viewModel()

    private val screenNavigator: ScreenNavigator by inject()

    /**
     * Bound to the mainNavHost container, but handed to screenNavigator only while the activity is
     * resumed.
     */
    private val navigator = AppNavigator(this, R.id.mainNavHost)
    private val appThemePreferences: AppThemePreferences by inject()

    private var delegate: AlertDialog? = null

    private val userPreferences: UserPreferences by inject()

    private val messageStore: MessageStore by inject()

    /**
     * The root container is shown only when both stored Firebase ids are non-empty. With Play
     * Services available, two id coroutines are launched on IO in viewModelScope, so they are tied
     * to the view model rather than to this activity instance.
     */
    private fun checkSession() {
        binding.containerRoot.isVisible = userPreferences.getFirebaseId().isNullOrEmpty().not() && userPreferences.getFirebaseMessagingId().isNullOrEmpty().not()
        this.also {
            val googleCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                it,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
            )
            loge(googleCheck.toString())
            if (googleCheck == ConnectionResult.SUCCESS) {
                mainViewModel.viewModelScope.launch(Dispatchers.IO) { app.main.viewmodel.FirebaseIdCoroutine() }
                mainViewModel.viewModelScope.launch(Dispatchers.IO) { app.main.viewmodel.FirebaseMessagingIdCoroutine() }
            } else {
                // In this branch neither id coroutine is launched, so the root is shown regardless
                // of the stored ids.
                binding.containerRoot.isVisible = true
                if (userPreferences.getFirebaseId().isNullOrEmpty()) {
                    // Without Play Services a random 22-character id is used instead
                    val Alphabet = ('a'..'z') + ('A'..'Z') + ('0'..'9')
                    // Each of the 22 positions draws uniformly from the 62 letters and digits; an
                    // id that is already stored is kept unchanged.
                    userPreferences.setFirebaseId((1..22).map { Alphabet[Random.nextInt(0, Alphabet.size)] }.joinToString(""))
                }
            }
        }
    }

    /**
     * distinctUntilChanged rebuilds the menu only when the user type actually changes. "teacher"
     * selects the teacher menu; any other value, null included, selects the default one. The
     * chosen id is also stored in ChipResources.chipLayoutResId, and menu.clear() keeps the new
     * items from being appended to the old ones.
     */
    private fun observeUserType() {
        userPreferences.userTypeLiveData.distinctUntilChanged().observe(this, Observer { type ->
            ChipResources.chipLayoutResId =
                if (type == "teacher") R.menu.bottom_navigation_teacher else R.menu.bottom_navigation
            binding.bottomNavigation.apply {
                menu.clear()
                inflateMenu(ChipResources.chipLayoutResId)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that it applies to the views inflated
        // from the layout.
        setTheme(appThemePreferences.getUiTheme())
        super.onCreate(savedInstanceState)
        messageStore.messageLiveData.observe(this, ErrorAlertObserver(this))
        mainViewModel.firebaseReady.observe(this, TokenToastObserver(this))
        mainViewModel.mpInfo.observe(this, ErrorDialogObserver(this))

        checkSession()

        if (EposApp.isPostLegacy) {
            mainViewModel.viewModelScope.launch(Dispatchers.IO) {
                app.main.viewmodel.ReadFileCoroutine()
            }
        }
        // Registers this activity so that onScreenChanged receives every destination the navigator
        // opens.
        screenNavigator.setListener(this)
        observeUserType()
        binding.bottomNavigation.apply {
            setOnNavigationItemReselectedListener(this@MainActivity)
            setOnNavigationItemSelectedListener(this@MainActivity)
        }; observeUserType()
        intent?.let {
            // When the activity is launched from a notification, the root stays hidden even if
            // checkSession just made it visible.
            if ((it.extras != null) && it.hasExtra("NotificationMessage")) {
                binding.containerRoot.isVisible = false
                val extras = intent.extras!!
                val message = extras.get("NotificationMessage") as NotificationMessage?
                if (message != null) this.pendingMessage = message
            }
        }
        val userId = userPreferences.getUserId()
        // The numeric user id is converted to a string for Crashlytics.
        FirebaseCrashlytics.getInstance().setUserId(userId.toString())

        // This is called before any navigator is attached, since that happens only in
        // onResumeFragments.
        screenNavigator.openDefaultScreen()

    }

    /**
     * Detaching here pairs with onResumeFragments, so navigation commands reach the fragment
     * manager only while the activity is resumed.
     */
    override fun onPause() {
        screenNavigator.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        screenNavigator.setNavigator(navigator)
    }

    /**
     * The work is posted through lifecycleScope on the main thread. Bar visibility comes from
     * bottomNavScreens, while the hidden flag comes separately from hiddenNavScreens. For example,
     * DiaryDetailsFragment shows the bar but has no tab of its own, so the previously selected tab
     * stays highlighted.
     */
    override fun onScreenChanged(destination: FragmentScreen) {
        lifecycleScope.launch(Dispatchers.Main) {
            mainViewModel.isHiddenNavScreen = hiddenNavScreens.contains(destination.screenKey)

            binding.bottomNavigation.isVisible = bottomNavScreens.contains(destination.screenKey)
            binding.bottomNavigation.selectedItemId =
                when (destination.screenKey) {
                    DiaryFragment::class.java.name -> R.id.diary
                    MarksFragment::class.java.name -> R.id.marks
                    JournalClassFragment::class.java.name -> R.id.journal_select
                    AttendanceFragment::class.java.name -> R.id.attendance
                    LibraryFragment::class.java.name -> R.id.library
                    ProfileFragment::class.java.name -> R.id.user
                    else -> binding.bottomNavigation.selectedItemId
                }
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        with(screenNavigator) {
            when (menuItem.itemId) {
                R.id.attendance -> openAttendance()
                R.id.diary -> openDiary()
                R.id.journal_select -> openJournalClasses()
                R.id.marks -> openMarks()

                R.id.library -> Intent(applicationContext, LoginActivity::class.java).also {
                    startActivity(it)
                }
                R.id.user -> openProfile()
                else -> {}
            }
        }
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        // Only reselecting the attendance tab has an effect: it posts a Unit event on the result
        // LiveData.
        when (item.itemId) {
            R.id.attendance -> resultViewModel.result.postEvent(Unit)
        }
    }

    override fun onStart() {
        super.onStart()
        with(mainViewModel) {
            // Applies only when a profile id is stored. A null validateDate counts as now, which
            // gives a difference of 0. Integer division truncates the result, so 25 min 59 s gives
            // 25 and does not trigger. After a 30-minute stop, the difference is 1800 s, or 30
            // min, which is over 25: every child job of viewModelScope is cancelled, including any
            // running Firebase id coroutines, and the session is checked again.
            if (userPreferences.getProfileId() != 0) {
                readDate = Date()
                val validateTime = (validateDate ?: Date()).time
                val difInSeconds = (readDate!!.time - validateTime) / 1000
                val difInMinutes = difInSeconds / 60
                if (difInMinutes > 25) {
                    viewModelScope.coroutineContext[Job]?.children?.forEach {
                        it.cancel()
                    }
                    viewModelScope.launch(Dispatchers.IO) { CheckSessionCoroutine() }
                }
            }
        }
        // The previous skip-unread job is cancelled first, so at most one copy launched here runs
        // at a time; onStop cancels it as well.
        mainViewModel.job?.cancel()
        mainViewModel.job =
            mainViewModel.viewModelScope.launch(Dispatchers.IO) { mainViewModel.SkipUnreadCoroutine() }

        // Removing observers first keeps repeated onStart calls from stacking observers. consume()
        // lets each theme event select a tab just once.
        LiveDataStore.themeState.removeObservers(this)
        LiveDataStore.themeState.observe(this) {
            it.consume()?.let { t ->
                binding.bottomNavigation.selectedItemId = t
            }
        }
        // A missing key falls back to the current time, so no re-check is triggered. A value that
        // fails to parse also falls back to the current time.
        val stringDate: String? = userPreferences.preferences.getString(
            "firebase_messaging_id_validate_date",
            formatDate(Date())
        )

        val date = try {
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.forLanguageTag("ru")).parse(stringDate ?: "") ?: Date()
        } catch (e: Exception) {
            Timber.e { e.localizedMessage }
            Date()
        }

        // The session is checked again once the stored date is more than 6 days old
        val calendar: Calendar = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = date
            add(Calendar.DAY_OF_YEAR, 6)
        }
        // For example, a stored date 7 days old plus 6 days lands 1 day in the past, so
        // checkSession runs.
        if (calendar.time.before(Date())) {
            checkSession()
        }

    }

    override fun onStop() {
        super.onStop()
        mainViewModel.job?.cancel()
        // This is the timestamp the next onStart measures its 25-minute gap against.
        mainViewModel.validateDate = Date()
    }

    companion object {
        /**
         * Screen keys, which are fragment class names, for which the bottom bar is visible. Only
         * six of them map to a tab in onScreenChanged.
         */
        val bottomNavScreens: List<String> = listOf(
            DiaryFragment::class.java.name,
            MarksFragment::class.java.name,
            DiaryDetailsFragment::class.java.name,
            HomeworkHistoryFragment::class.java.name,
            WebViewFragment::class.java.name,
            AttendanceFragment::class.java.name,
            LibraryFragment::class.java.name,
            ProfileFragment::class.java.name,
            NotificationsFragment::class.java.name,
            JournalClassFragment::class.java.name,
            JournalFragment::class.java.name,
            LessonHomeworkFragment::class.java.name,
            AddMarksFragment::class.java.name,
            ChatFragment::class.java.name,
            ChatCreationFragment::class.java.name,
            QrReaderFragment::class.java.name
        )
        /**
         * Screen keys that only set mainViewModel.isHiddenNavScreen; the bar's visibility is
         * decided separately by bottomNavScreens.
         */
        private val hiddenNavScreens = listOf(
            MenuFragment::class.java.name,
            RsaaAuthFragment::class.java.name

        )
    }
}
