/*
 * Moxy presenter holding the URL and cookie state that WebActivity fills in before asking its view
 * to load the page.
 */
package ru.talrilix.school.library.web.core.presenter

import app.stand.StandUrlProvider
import app.session.UserSessionData
import app.scheduler.SchedulerProvider
import app.web.view.WebContentView
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api.AuthRefresher

@InjectViewState
class WebActivityPresenter(
	val userSessionData: UserSessionData,
	val authRefresher: AuthRefresher,
	val schedulerProvider: SchedulerProvider,
	val standStorage: StandUrlProvider
) : MvpPresenter<WebContentView>() {
	var unifiedUrl: String = ""
	var baseUrl: String = ""
	/**
	 * Holds cookie name-to-value pairs, which WebActivity copies with toMap before passing them to
	 * loadUrl2.
	 */
	val cookies: MutableMap<String, String> = mutableMapOf()
	var cookiesEnabled = false
	var litresMode: Boolean = false

	val disposables = CompositeDisposable()

	override fun onDestroy() {
		super.onDestroy()
		// Cancels any subscriptions added to disposables once the presenter is destroyed.
		disposables.dispose()
	}
}
