/*
 * WebViewClient that drives the presenter's loading indicator and recovers from rejected API
 * calls. onPageStarted shows loading and clears litresMode. onPageFinished hides loading only
 * while that flag is off, so a page that got a 401 keeps showing loading. On a 401 from the API
 * hosts, it sets the flag, refreshes the session and waits off the main thread. Then it reloads
 * the content or closes the view.
 */
package app.web.client

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.auth.OpenContentAction
import app.web.auth.RefreshErrorHandler
import app.web.auth.RefreshTokenCallable
import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.library.web.ui.WebActivity

class ContentWebViewClient(private val activity: WebActivity) : WebViewClient() {


    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // On isLitres pages, the injected script hides the element with id back_button when it
        // exists.
        if(activity.isLitres) {
            view.loadUrl("javascript:(function() " +
                    "{ " +
                    "const button = document.getElementById('back_button');" +
                    "if (button) " +
                    "{ " +
                    "button.style.display='none' " +
                    "}" +
                    "})()")
        }
        val presenter = activity.presenter
        // Set by a 401 during this load; loading stays visible until the reload's own start and
        // finish.
        if(! presenter.litresMode) {
            presenter.getViewState().hideLoading()
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        val presenter = activity.presenter
        presenter.litresMode = false
        presenter.getViewState().showLoading()
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, response)
        val presenter = activity.presenter
        val url = request?.url
        val code = response?.statusCode
        // Only 401 responses from api.host or api.ejdHost start a refresh; other codes, hosts or
        // null request or response get default handling.
        if(code == 401 && (url?.host == presenter.standStorage.api.host || url?.host == presenter.standStorage.api.ejdHost)) {
            presenter.getViewState().showLoading()
            presenter.litresMode = true
            presenter.authRefresher.refreshSession()
           // Waits on the IO scheduler, then runs OpenContentAction or RefreshErrorHandler on the
           // main thread.
           val disposable = Completable.fromCallable(RefreshTokenCallable(presenter))
               .subscribeOn(presenter.schedulerProvider.getIoScheduler())
               .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
               .subscribe(OpenContentAction(presenter), RefreshErrorHandler(presenter))
            // Kept in presenter.disposables, so it is disposed together with the presenter's other
            // subscriptions.
            disposable.addTo(presenter.disposables)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Returning false lets this WebView load every link itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // все переходы загружаются в этом же WebView
        return false
    }
}
