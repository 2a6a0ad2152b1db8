/*
 * Shows a JavaScript-enabled WebView that uses UchebnikWebViewClient, and implements SessionView
 * so the login flow can return a session, reload a page or show a message. When a session arrives,
 * it is passed back to the caller under SESSION_KEY with RESULT_OK and the activity closes.
 */
package ru.talrilix.school.library.user.auth.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.ui.mvp.ScreenOrientationActivity
import app.auth.login.view.SessionView
import app.auth.login.webview.UchebnikWebViewClient
import moxy.ktx.MoxyKtxDelegate
import ru.talrilix.school.R
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO
import ru.talrilix.school.library.user.auth.login.mvp.presenter.UchebnikAuthPresenter

class UchebnikAuthActivity : ScreenOrientationActivity(), SessionView {

    private val presenterDelegate = MoxyKtxDelegate(mvpDelegate, "${UchebnikAuthPresenter::class.java.name}.presenter") {
        AppComponentHolder.getLoginComponent().getUchebnikAuthPresenter()
    }

    val presenter: UchebnikAuthPresenter by presenterDelegate

    companion object {
        private const val SESSION_KEY = "SESSION_KEY"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uchebnik_login)
        findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
        }
        findViewById<WebView>(R.id.webView).webViewClient = UchebnikWebViewClient(this)
    }

    override fun onSessionLoaded(session: SessionDTO?) {
        val data = Intent().apply {
            // The session is nullable, so a null session still produces RESULT_OK, with a null
            // extra.
            putExtra(SESSION_KEY, session)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showEmailError(url: String?) {
        // Cookies are cleared first and the URL is loaded only in the completion callback, so the
        // page starts without stored cookies.
        CookieManager.getInstance().removeAllCookies {
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }

    override fun showToken(message: String) {
        // ShowTextAction is used as a function from DialogBuilder to Unit; it is applied to a
        // builder created for this activity to display the message.
        val action: (DialogBuilder) -> Unit = ShowTextAction(message)
        action.invoke(DialogBuilder(this))
    }
}
