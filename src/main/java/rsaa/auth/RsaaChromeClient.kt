/*
 * A plain WebChromeClient with no overrides, set on the sign-in WebView.
 */
package rsaa.auth

import android.webkit.WebChromeClient

class RsaaChromeClient : WebChromeClient() {
}
