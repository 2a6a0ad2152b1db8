/*
 * A WebChromeClient subclass that keeps every default callback.
 */
package app.webview

import android.webkit.WebChromeClient

class DefaultChromeClient : WebChromeClient()
