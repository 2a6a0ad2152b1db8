/*
 * Intercepts WebView navigation to pull an auth code from an uchebnik URL and exchange it for a
 * session through the activity's presenter. When a code is found, the page load is cancelled by
 * returning true. The session result is delivered on the main thread to the presenter's success or
 * error consumer, and the subscription joins the presenter's disposables. Any other URL loads
 * normally.
 */
package app.auth.login.webview

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import f.a.a.a.m2.a.b.d.handlers.UchebnikAuthErrorConsumer as SudirLoginErrorConsumer
import f.a.a.a.m2.a.b.d.handlers.UchebnikAuthSessionConsumer as SudirLoginSuccessConsumer
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO
import ru.talrilix.school.library.user.auth.login.mvp.presenter.UchebnikAuthPresenter
import ru.talrilix.school.library.user.auth.login.ui.activity.UchebnikAuthActivity

class UchebnikWebViewClient(val activity: UchebnikAuthActivity) : WebViewClient() {
	override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
		val presenter: UchebnikAuthPresenter = activity.presenter
		// The auth code is the "code" query parameter of an uchebnik URL
		var code: String? = null
		if (url.contains("uchebnik")) {
			val uri: Uri = Uri.parse(url)
			// Uri.getQueryParameter throws on opaque URIs such as mailto links, so only
			// hierarchical ones are queried.
			if (uri.isHierarchical) {
				code = uri.getQueryParameter("code")
			}
		}

		var result = false
		if (code != null) {
			result = true
			(presenter.interactor.api.getSessionByCode(code, true) as Observable<SessionDTO>)
					.observeOn(presenter.schedulerProvider.getMainThreadScheduler())
					.subscribe(
							SudirLoginSuccessConsumer(presenter),
							SudirLoginErrorConsumer(presenter)
					).addTo(presenter.disposables)
		}

		return result
	}
}
