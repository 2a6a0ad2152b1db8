package app.lesson.conduction;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside the WebView; the outer activity argument is not stored.
 */
public class NoRedirectWebViewClient extends WebViewClient {


    public NoRedirectWebViewClient(TeacherLessonActivity2 outerInstance) {
        super();
    }

    // Every URL is loaded by the WebView itself.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
