/*
 * Hosts a JavaScript-enabled WebView for registration. On create it builds the current stand's
 * mobile_registration address and sends it through the presenter's view state to showPhoneError,
 * which clears all cookies and then loads the page. The page reports completion by calling success
 * on the MobileRegistration bridge. The activity then returns the login and password to its caller
 * as a RegistrationInfo extra with RESULT_OK.
 */
package ru.talrilix.school.library.user.auth.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import app.session.init.AppComponentHolder
import app.ui.mvp.ScreenOrientationActivity
import app.auth.login.view.PhoneErrorView
import moxy.ktx.MoxyKtxDelegate
import ru.talrilix.school.R
import ru.talrilix.school.library.user.auth.login.mvp.presenter.RegistrationPresenter
import ru.talrilix.school.library.user.model.RegistrationInfo

class RegistrationActivity : ScreenOrientationActivity(), PhoneErrorView {

    private val presenterDelegate = MoxyKtxDelegate(mvpDelegate, "${RegistrationPresenter::class.java.name}.presenter") {
        AppComponentHolder.getLoginComponent().getRegistrationPresenter()
    }

    private val presenter: RegistrationPresenter by presenterDelegate

    companion object {
        private const val REGISTRATION_INFO = "REGISTRATION_INFO"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.registration)
        findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
        }
        // Exposes this activity to page scripts as MobileRegistration; only methods annotated with
        // JavascriptInterface, here success, can be called from the page.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "MobileRegistration")
        val registrationPresenter = presenter
        val stand = registrationPresenter.standStorage.stand
        // Base address of the current stand; the port is added only when one is set
        val baseUrl = StringBuilder("${stand.scheme}://${stand.host}").apply {
            stand.port?.let { append(":$it") }
        }.toString()
        registrationPresenter.viewState.showPhoneError("$baseUrl/mobile_registration")
    }

    @JavascriptInterface
    fun success(login: String, password: String) {
        // Bridge calls arrive on a WebView background thread, so setting the result and finishing
        // are moved to the UI thread.
        runOnUiThread {
            val registrationInfo = RegistrationInfo(
                login, password
            )
            val data = Intent().apply {
                putExtra(REGISTRATION_INFO, registrationInfo)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun showPhoneError(url: String?) {
        // The URL loads only in the completion callback, after cookies are removed, so the page
        // opens without cookies from an earlier session.
        CookieManager.getInstance().removeAllCookies {
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }
}
