/*
 * Shows a web page in a WebView, optionally with session cookies. Launcher.start packs url,
 * cookies and is_litres into an Intent. onCreate finishes if the extras or the url are missing,
 * fills the presenter's cookie map from UserSessionData, normalises the URL and calls
 * viewState.loadUrl2. WebActivity itself implements loadUrl2 by clearing old cookies and setting
 * the new ones before it loads the page.
 */
package ru.talrilix.school.library.web.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.CookieManager
import app.analytics.screen.ScreenTracker
import app.analytics.screen.ScreenType
import app.fragment.base.ToolbarActivity
import app.session.init.AppComponentHolder
import app.auth.session.isGuest
import app.lesson.modal.EventDispatcher
import app.school.library.main.util.NetworkUtils
import app.auth.session.visibleBy
import app.auth.session.showMessage
import app.web.client.ContentWebViewClient
import app.web.view.WebContentView
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_web.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.api2.util.getUdaclHeader
import ru.talrilix.school.library.web.core.presenter.WebActivityPresenter

class WebActivity : ToolbarActivity(), WebContentView {

	val presenter: WebActivityPresenter by moxyPresenter {
		AppComponentHolder.getSessionComponent().getWebActivityPresenter()
	}

	@Inject
	lateinit var screenViewReporter: ScreenTracker

	var isLitres: Boolean = false

	@SuppressLint("SetJavaScriptEnabled")
	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection runs before super.onCreate, so screenViewReporter is already set when onResume
		// reads it.
		AppComponentHolder.getSessionComponent().getContentComponent().inject(this)
		super.onCreate(savedInstanceState)
		if (needsLoginRedirect) return
		val extras = intent.extras
		if (extras == null) {
			finish()
			return
		}
		val url = intent.getStringExtra("url")
		if (url == null) {
			finish()
			return
		}
		isLitres = intent.getBooleanExtra("is_litres", false)

		// Defaults to false, so an Intent without this extra loads the page with no cookies.
		val cookiesEnabled = extras.getBoolean("cookies", false)

		webView.webViewClient = ContentWebViewClient(this)
		presenter.let {
			it.cookiesEnabled = cookiesEnabled
			if (cookiesEnabled) {
				it.cookies["auth_token"] = it.userSessionData.authToken
				it.cookies["user_id"] = it.userSessionData.userId.toString()
				it.cookies["profile_id"] = it.userSessionData.profileId.toString()
				it.cookies["request_method"] = "get"
				it.cookies["clientType"] = "android"
				it.cookies["udacl"] = getUdaclHeader(it.userSessionData.type)
				// Guest sessions get an extra cookie, profile_type=demo.
				if (it.userSessionData.isGuest()) {
					it.cookies["profile_type"] = "demo"
				}
			}
			it.unifiedUrl = NetworkUtils.unifyUrl(url)
			// baseUrl comes from the unified URL and is the address that loadUrl2 sets the cookies
			// for.
			it.baseUrl = NetworkUtils.getBaseOfUrl(it.unifiedUrl)
			Tags.d("url = ${it.unifiedUrl}", "WEB")
			// toMap passes a copy, so later edits to presenter.cookies do not change the map the
			// view receives.
			it.viewState.loadUrl2(it.unifiedUrl, it.baseUrl, it.cookies.toMap())
		}
	}

	override fun onResume() {
		super.onResume()
		screenViewReporter.trackScreen(this, ScreenType.MaterialOnline)
	}

	override fun handleEvent(type: EventDispatcher.EventType, args: Array<Any?>) = Unit

	override fun getLayoutId(): Int = R.layout.activity_web

	override fun defaultOrientation() = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

	override fun getSubscribedEvents(): Set<EventDispatcher.EventType>? = null

	override fun shouldForcePortrait(): Boolean = false

	@SuppressLint("SetJavaScriptEnabled")
	override fun loadUrl2(url: String, urlBase: String, cookies: Map<String, String>?) {
		webView.settings.javaScriptEnabled = true
		webView.settings.domStorageEnabled = true
		// A null or empty map skips the cookie manager and leaves any existing cookies in place.
		if (!cookies.isNullOrEmpty()) {
			val cookiesManager = CookieManager.getInstance()
			// Cookies are written and the page is loaded inside the removal callback, so the
			// request starts only after old cookies are cleared and the new ones are set.
			cookiesManager.removeAllCookies {
				cookies.forEach {
					// Each pair becomes a string such as "user_id=42; path=/", so it applies to
					// every path under urlBase.
					val cookieString = "${it.key}=${it.value}; path=/"
					Tags.d("cookie: ${it.key}", "WEB")
					cookiesManager.setCookie(
						urlBase,
						cookieString
					)
				}
				webView.loadUrl(url)
			}
		} else {
			webView.loadUrl(url)
		}
	}

	override fun close() {
		finish()
	}

	override fun showLoading() {
		setLoading(true)
	}

	override fun hideLoading() {
		setLoading(false)
	}

	/**
	 * Hides the spinner first, so the WebView is visible again behind the message.
	 */
	override fun showError(message: String) {
		setLoading(false)
		showMessage(message)
	}

	/**
	 * Passes opposite flags to progressBar and webView through visibleBy.
	 */
	private fun setLoading(set: Boolean) {
		progressBar.visibleBy(set)
		webView.visibleBy(!set)
	}

	companion object Launcher {
		/**
		 * isLitres defaults to false, and all three extras are always put on the Intent.
		 */
		fun start(
			context: Context,
			url: String,
			cookies: Boolean,
			isLitres: Boolean = false
		) {
			val intent = Intent(context, WebActivity::class.java).apply {
				putExtra("url", url)
				putExtra("cookies", cookies)
				putExtra("is_litres", isLitres)
			}
			context.startActivity(intent)
		}
	}
}
