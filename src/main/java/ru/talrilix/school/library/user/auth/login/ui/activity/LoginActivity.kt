/*
 * Hosts the login screen and forwards every user action to a Moxy-managed LoginPresenter, which
 * calls back through the AuthView methods to update dialogs, panels and navigation. Text, focus,
 * editor and click events from the input fields and buttons are bound with RxBinding into one
 * CompositeDisposable that is disposed in onDestroy. Two child screens return through
 * onActivityResult: request code 2 delivers a session to log in with, and request code 1 delivers
 * registration credentials. The flags marking which child screen was opened are saved on state
 * save and handed back to the presenter on recreation.
 */
package ru.talrilix.school.library.user.auth.login.ui.activity

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.edit

import app.login.di.LoginState
import f.a.a.a.m2.a.b.c.dialog.LoginHelpDialog
import app.auth.login.view.AuthView
import app.auth.login.dialog.LoginProgressDialog
import app.auth.login.webview.EmptyActionModeCallback
import app.ui.mvp.BaseMvpActivity
import app.test.dialog.ButtonsDialogFragment
import app.test.dialog.MessageDialogFragment
import app.session.init.AppComponentHolder
import app.auth.session.showMessageById
import app.lesson.modal.ExternalLinkOpener
import app.lesson.modal.NotificationInjector
import app.auth.session.visibleBy

import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.view.focusChanges
import com.jakewharton.rxbinding2.widget.editorActions
import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.login.*

import moxy.ktx.moxyPresenter

import ru.talrilix.school.R
import ru.talrilix.school.library.main.ui.activity.MainActivity
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter
import ru.talrilix.school.library.user.model.RegistrationInfo

/**
 * Every AuthView callback here is driven by the presenter, so the UI work each one does is set by
 * its body here, not by its name.
 */
class LoginActivity : BaseMvpActivity(), AuthView {
    val presenter: LoginPresenter by moxyPresenter {
        AppComponentHolder.getLoginComponent().getLoginPresenter()
    }

    private var loginProgressDialog: LoginProgressDialog? = null
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var inputMethodManager: InputMethodManager

    @Inject
    lateinit var versionChecker: NotificationInjector

    private var inRegistration = false
    private var inUchebnikAuth = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, and the flag passed tells the holder whether this
        // is a fresh start (no saved state) or a recreation.
        AppComponentHolder.ensureLoginComponent(savedInstanceState == null)
                .injectLoginActivity(this)
        super.onCreate(savedInstanceState)
        // When the launcher icon is tapped while MainActivity is already running, this screen only
        // asks the presenter to check notification messages and closes without inflating a layout.
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && MainActivity.isRunning) {
            presenter.checkNotificationMessages()
            Log.d("Firebase", "checkNotificationMessages()")
            finish()
            return
        }

        // An existing instance brought to the front is closed at once, so the screen is never set
        // up twice in one task.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }

        // The flags stored by onSaveInstanceState return here; with no saved state both default to
        // false.
        presenter.guestLoginDisabled = savedInstanceState?.getBoolean("IS_IN_REGISTRATION") ?: false
        presenter.sessionRestoreDone = savedInstanceState?.getBoolean("IS_IN_UCHEBNIK_AUTH_KEY") ?: false

        val restartIntent = Intent(intent)
        restartIntent.putExtra("AFTER_CRASH", true)
        PendingIntent.getActivity(AppComponentHolder.application().baseContext, 0, restartIntent, PendingIntent.FLAG_IMMUTABLE)

        Log.d("", String.format(Locale.getDefault(), "flags = %d", intent.flags))
        // Set when the screen is started with the AFTER_CRASH extra, which makes it show the fatal
        // error message.
        if (intent.getBooleanExtra("AFTER_CRASH", false)) {
            showMessageById(R.string.fatal_error)
        }

        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        setContentView(R.layout.login)

        // One shared callback is applied to both fields, giving them the same text-selection
        // action mode behaviour.
        val actionModeMenuFilter = EmptyActionModeCallback()
        etLoginBox.customSelectionActionModeCallback = actionModeMenuFilter
        etPasswordBox.customSelectionActionModeCallback = actionModeMenuFilter

        presenter.setRoleChangeInfo(
                intent.getBooleanExtra("ROLE_CHANGING", false),
                intent.getIntExtra("ROLE_CHANGING_PROFILE_ID", 0)
        )

        etLoginBox.textChanges()
                .subscribe { presenter.onLoginChanged() }
                .addTo(compositeDisposable)

        etPasswordBox.textChanges()
                .subscribe { presenter.onPasswordChanged() }
                .addTo(compositeDisposable)

        // isSelected is true while the password is shown as plain text, so a tap passes true and
        // masks it again, and the reverse.
        ivShowPassword.setOnClickListener { setPasswordVisible(ivShowPassword.isSelected) }

        etLoginBox.focusChanges()
                .subscribe { inputMethodManager.showSoftInput(etLoginBox, 0) }
                .addTo(compositeDisposable)

        etPasswordBox.focusChanges()
                .subscribe { inputMethodManager.showSoftInput(etPasswordBox, 0) }
                .addTo(compositeDisposable)

        etLoginBox.editorActions()
                .subscribe { etPasswordBox.requestFocus() }
                .addTo(compositeDisposable)

        etPasswordBox.editorActions()
                .subscribe { submitLogin() }
                .addTo(compositeDisposable)

        btLogin.clicks()
                .subscribe { submitLogin() }
                .addTo(compositeDisposable)

        btUchebnikLogin.setOnClickListener {
            // Request code 2 is matched in onActivityResult, and the flag records that the auth
            // screen is open across a state save.
            startActivityForResult(Intent(this, UchebnikAuthActivity::class.java), 2)
            inUchebnikAuth = true
        }
        btGuestLogin.clicks()
                .subscribe { presenter.loginAsGuest() }
                .addTo(compositeDisposable)
        btRegister.setOnClickListener { presenter.showNewLogin() }
        tvLoginHelp.clicks()
                .subscribe { presenter.onLoginHelpClicked() }
                .addTo(compositeDisposable)
        cancelLoginAttemptBtn.clicks()
                .subscribe { presenter.cancelLogin() }
                .addTo(compositeDisposable)

        tvTermsOfUse.clicks()
                .subscribe { presenter.termOfUserClicked() }
                .addTo(compositeDisposable)

        // remember the installed version code when it differs from the stored one
        val versionCode = versionChecker.context.packageManager
                .getPackageInfo(versionChecker.context.packageName, 0).versionCode
        // The !! throws if the injected object has no presenter; the stored version code is
        // written only when it differs from the installed one, so a repeat launch writes nothing.
        if (versionChecker.presenter!!.preferences.getInt("pref_version", 0) != versionCode) {
            versionChecker.presenter!!.preferences.edit {
                putInt("pref_version", versionCode)
            }
        }

        tvReport.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        // The login component is torn down only when the activity really finishes, not on a
        // configuration change where it will be reused.
        if (isFinishing) {
            AppComponentHolder.sessionComponent().getLessonComponent().destroyLogin()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware menu key is consumed so it has no effect on this screen; all other keys go
        // to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_MENU) true else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen dismisses the progress dialog and hides the attempt panel.
        hideLoading()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("IS_IN_REGISTRATION", inRegistration)
        outState.putBoolean("IS_IN_UCHEBNIK_AUTH_KEY", inUchebnikAuth)
        // The flags are cleared right after saving, so each saved state carries the value only
        // once.
        inRegistration = false
        inUchebnikAuth = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                2 -> {
                    val session = data.getSerializableExtra("SESSION_KEY") as SessionDTO?
                    if (session != null && !presenter.inProgress) {
                        presenter.login(LoginState.SessionState(session))
                    }
                }

                1 -> {
                    // Request code 1 comes from RegistrationActivity; its login and password go
                    // through the same credential login as the form.
                    data.getParcelableExtra<RegistrationInfo>("REGISTRATION_INFO")?.let {
                        presenter.loginWithCredentials(it.login, it.password)
                    }
                }
            }
        }
    }

    override fun showLoading() {
        // Showing a dialog fragment on a finishing activity is skipped; cancelling the dialog
        // calls presenter.cancelLogin.
        if (isFinishing) {
            return
        }
        loginProgressDialog = LoginProgressDialog()
        loginProgressDialog?.onCancelCallback = presenter::cancelLogin
        loginProgressDialog?.show(supportFragmentManager, "LoginProgressDialog")
    }

    override fun hideLoading() {
        hideLoginAttempt()
        // Setting the field to null after dismissing makes repeated calls harmless.
        if (loginProgressDialog != null) {
            loginProgressDialog?.dismiss()
            loginProgressDialog = null
        }
    }

    override fun setLoading(isChangingRoleProgressVisible: Boolean) {
        flChangingRoleProgress.visibleBy(isChangingRoleProgressVisible)
    }

    override fun setBlocked(inProgress: Boolean) {
        btLogin.isEnabled = true
        // The attempt panel is hidden once the presenter reports it is no longer in progress;
        // while in progress it stays as is.
        if (!inProgress) {
            hideLoginAttempt()
        }
    }

    override fun hideKeyboard() {
        etPasswordBox.requestFocus()
    }

    override fun showProgress() {
        // The keyboard is hidden for whichever view has focus; with no focused view the token
        // passed is null.
        val view = currentFocus
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun hideProgress() {
        Toast.makeText(applicationContext, R.string.error_library_start, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showRetry() {
        startActivityForResult(Intent(this, UchebnikAuthActivity::class.java), 2)
        inUchebnikAuth = true
    }

    fun hideLoginAttempt() {
        loginAttemptLayout.visibility = View.GONE
    }

    override fun showLoadError(attemptNumber: Int, reason: Throwable) {
        // The first attempt shows no panel. From the second on, the progress dialog is dismissed
        // and the bar and label show the count, for example 3 gives bar progress 3 and the text
        // for 3 of 10 attempts.
        if (attemptNumber <= 1) {
            hideLoginAttempt()
        } else {
            loginProgressDialog?.dismiss()
            loginAttemptLayout.visibility = View.VISIBLE
            loginAttemptBar.progress = attemptNumber
            loginAttemptView.text = "$attemptNumber из 10 попыток"
        }
    }

    override fun showError5(deepLinkBackUrl: String?) {
        // The optional deep-link URL is passed on to MainActivity, and this screen closes after
        // starting it.
        val mainScreenIntent = Intent(this, MainActivity::class.java)
        if (deepLinkBackUrl != null) {
            mainScreenIntent.putExtra("DEEP_LINK_BACK_URL", deepLinkBackUrl)
        }
        hideLoading()
        startActivity(mainScreenIntent)
        finish()
    }

    override fun showError(message: String) {
        hideLoading()
        showMessage(message, null)
    }

    override fun finishAuth() {
        // Request code 1 ties the result back to the registration branch of onActivityResult.
        startActivityForResult(Intent(this, RegistrationActivity::class.java), 1)
        inRegistration = true
    }

    override fun showNetworkError() {
        etLoginBox.requestFocus()
    }

    override fun clearError() {
        // Shows the login help dialog.
        LoginHelpDialog().show(supportFragmentManager, "LoginHelpDialogTag")
    }

    override fun showLoginScreen() {
        // Opens the terms-of-use page in an external viewer.
        ExternalLinkOpener.openUrl(this, "https://textbook.example/help/documentation/termsofuse/")
    }

    override fun showAccount(message: String, okTextId: Int, showOk: Boolean) {
        // The options passed set the OK text and whether an OK button appears.
        MessageDialogFragment.newInstanceWithOptions(message, okTextId, false, showOk, true)
            .show(supportFragmentManager, MessageDialogFragment.TAG)
    }

    override fun showRoutes(message: String, vararg buttonsTextId: Int) {
        with(ButtonsDialogFragment.newInstanceWithButtons(message, *buttonsTextId)) {
            clickListener = DialogInterface.OnClickListener { _, id ->
                if (id == -1) {
                   startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                }
            }
            show(supportFragmentManager, "DIFF_WITH_SERVER_TIME_IS_MUCH")
        }
    }

    override fun showSuccess() {
        MessageDialogFragment.newInstanceWithOptions(
            getString(R.string.no_available_roles),
            R.string.clearly,
            false,
            true,
            true
        ).show(supportFragmentManager, MessageDialogFragment.TAG)
    }

    override fun hideProgressDialog() {
        // Makes the login layout visible and gives the window a white background.
        loginRootView.visibility = View.VISIBLE
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setPasswordVisible(showDots: Boolean) {
        // With showDots the field masks its text; null shows plain text. The cursor is moved to
        // the end of the text, or 0 when there is none.
        etPasswordBox.transformationMethod = if (showDots) PasswordTransformationMethod.getInstance() else null
        etPasswordBox.setSelection(etPasswordBox.text?.length ?: 0)
        ivShowPassword.isSelected = !showDots
    }

    private fun submitLogin() {
        // The login is trimmed of surrounding spaces but the password is sent as typed, since
        // spaces can be part of it.
        presenter.loginWithCredentials(
                etLoginBox.text.toString().trim(),
                etPasswordBox.text.toString()
        )
    }
}
