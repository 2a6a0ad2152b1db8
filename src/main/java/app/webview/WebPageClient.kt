/*
 * A WebView client that drives the fragment's progress dialog. It shows the dialog when a page
 * starts loading and dismisses it when the page finishes or a load error arrives. The error
 * description is logged only if Timber has a tree planted.
 */
package app.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

class WebPageClient(private val fragment: WebViewFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.dismissProgressDialog()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        fragment.showProgressDialog(fragment.requireContext())
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (Timber.treeCount() > 0) {
            Timber.e(null as Throwable?, error?.description.toString())
        }
        fragment.dismissProgressDialog()
    }
}
