/*
 * ValueCallback given a Boolean result. It writes each entry of the cookies map as a name=value
 * cookie for the given domain, then loads the url into the fragment's WebView, so the page is
 * requested only after every cookie has been set.
 */
package app.book.content;

import static base.app.util.common.CommonUtils.newBuilderPair;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.Iterator;
import java.util.Map;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class CookieLoadCallback implements ValueCallback {

    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ Map cookies;
    public final /* synthetic */ CookieManager cookieManager;
    public final /* synthetic */ String domain;
    public final /* synthetic */ String url;

    public /* synthetic */ CookieLoadCallback(BookContentFragment fragment, Map cookies, CookieManager cookieManager, String domain, String url) {
        this.fragment = fragment;
        this.cookies = cookies;
        this.cookieManager = cookieManager;
        this.domain = domain;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object o) {
        BookContentFragment fragment = this.fragment;
        Map cookies = this.cookies;
        CookieManager cookieManager = this.cookieManager;
        String domain = this.domain;
        String url = this.url;
        Boolean result = (Boolean) o;
        // Walks the keys and looks up each value. An empty map sets no cookie but still loads the
        // page.
        Iterator it = cookies.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            // Builds the name, then "=", then the map's value for that name, and sets the result
            // as one cookie on the domain.
            cookieManager.setCookie(domain, newBuilderPair(name,  "=").append((String) cookies.get(name)).toString());
        }
        // Loading comes after the loop, so the request can carry the cookies just written.
        fragment.webView.loadUrl(url);
    }
}
