package rsaa.auth

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.lifecycle.viewModelScope
import app.auth.session.setVisible
import app.menu.MenuFragment
import app.stand.StandUrlProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RsaaWebViewClient(private val fragment: RsaaAuthFragment) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Reaching the login error page restarts the view model and skips both the progress dialog
        // and super.
        if (url?.startsWith(StandUrlProvider.resolve("https://school-diary.example/login/error"), ignoreCase = true) == true) {
            fragment.dismissProgressDialog()
            fragment.viewModel.start()
            return
        }
        fragment.showProgressDialog(fragment.requireContext())
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        fragment.dismissProgressDialog()
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Up to M, only this String overload handles navigation, and the request overload takes
        // over above M, so handleUrl runs once for each navigation.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // A null from handleUrl means the URL is not one of ours, so the default handling
            // decides.
            handleUrl(url) ?: super.shouldOverrideUrlLoading(view, url)
        } else super.shouldOverrideUrlLoading(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            handleUrl(request?.url.toString()) ?: super.shouldOverrideUrlLoading(view, request)
        } else super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Pages under "rsaag?code=" keep the dialog up. A null url also keeps it, because null ==
        // false is false.
        if (url?.startsWith(StandUrlProvider.resolve("https://school-diary.example/rsaag?code="), ignoreCase = true) == false) {
            fragment.dismissProgressDialog()
        }
    }

    private fun handleUrl(url: String?): Boolean? {
        if (url?.startsWith("diaryperm://redirect", ignoreCase = true) == true) {
            val token = url.substring(url.indexOf('=') + 1)
            val layout = fragment.binding.wvRsaa
            layout.setVisible(false)
            // The menu's view model signs in with the token, so a refusal ends in the menu's error dialog.
            (fragment.parentFragmentManager.findFragmentByTag(MenuFragment::class.java.name) as MenuFragment)
                .viewModel.loadAuthToken(token, null)
            return true
        } else if (url == StandUrlProvider.resolve("https://school-diary.example/")) {
            fragment.viewModel.logout()
            // Returning false lets the WebView still load the root while logout runs.
            return false
        }
        return null
    }
}
