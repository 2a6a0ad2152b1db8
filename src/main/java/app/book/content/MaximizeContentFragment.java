/*
 * Book content fragment for a maximized view that can take over a WebView it already holds instead
 * of using the one in its layout. bindWebView moves a held webView into the layout view's place
 * and sets webViewMoved, or adopts the layout's view when none is held. openUrlContent and refresh
 * then call openEntry with that flag negated. When the activity provides a lesson, setupWebView
 * adds video and slide bridges for its current stage. The close and retry buttons come from the
 * fragment's own layout.
 */
package app.book.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.book.SlideBridge;
import app.book.VideoBridge;
import app.book.VideoJsBridge;
import app.lesson.conduction.TeacherModelProvider;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.TeacherLessonModel;

public class MaximizeContentFragment extends BookContentFragment {

    /**
     * The layout's web view container. getWebView returns it, not the WebView.
     */
    public View containerView;
    /**
     * Holds ARG_CLOSE_BUTTON_VISIBLE. When true, onViewCreated shows the close button and wires
     * its listener.
     */
    public boolean webViewSwapped;
    public View retryButton;
    public boolean webViewMoved = false;

    public static final int UNSET = -1;

    /**
     * Only NavigationDirection.FRONT makes the close button visible. Any other direction, null
     * included, stores false.
     */
    public static Bundle createArguments(NavigationDirection direction) {
        Bundle args = new Bundle();
        args.putBoolean("ARG_CLOSE_BUTTON_VISIBLE", direction == NavigationDirection.FRONT);
        return args;
    }

    @Override
    public View getRetryButton() {
        return  retryButton;
    }

    @Override
    public void setupWebView() {
        super.setupWebView();

        FragmentActivity activity = getActivity();
        TeacherLessonModel lesson;
        if (activity instanceof TeacherModelProvider) {
            lesson = ((TeacherModelProvider) activity).getLesson();
        } else {
            lesson = null;
        }

        // Without a TeacherModelProvider activity, or with no lesson, no bridges are registered.
        if (lesson != null) {
            LessonStage currentStage = lesson.getCurrentStage();
            webView.registerJavascriptInterfaces(new VideoBridge(currentStage));
            webView.registerJavascriptInterfaces(new SlideBridge(currentStage));
        }
    }

    @Override
    public ContentWebView createWebView() {
        return null;
    }

    @Override
    public void bindWebView(View view) {
        ContentWebView mainWebView = view.findViewById(R.id.webView);
        boolean copyWebView = true;
        // переносим уже созданный WebView на место WebView из разметки
        if (webView != null && mainWebView != null && mainWebView.getParent() instanceof ViewGroup) {
            // The layout view's index is taken before removal, so the held WebView lands in the
            // same position.
            ViewGroup webViewContainer = (ViewGroup) mainWebView.getParent();
            int webViewIndex = webViewContainer.indexOfChild(mainWebView);
            webViewContainer.removeView(mainWebView);
            // The held WebView is detached from its old parent first, because Android refuses to
            // add a view that still has a parent.
            if (webView.getParent() instanceof ViewGroup) {
                int oldWebViewIndex =((ViewGroup) webView.getParent()).indexOfChild(webView);
                ((ViewGroup) webView.getParent()).removeViewAt(oldWebViewIndex);
            }
            // -1 is MATCH_PARENT for both width and height, so the moved WebView fills its
            // container.
            webViewContainer.addView(webView, webViewIndex, new ViewGroup.LayoutParams(-1, -1));
            copyWebView = false;

            webViewMoved = true;
        }

        // Reached when no WebView was held or the layout view has no ViewGroup parent. The
        // layout's view, possibly null, then becomes webView.
        if (copyWebView) {
            webView = mainWebView;
        }
    }

    @Override
    public boolean isWebViewReady(ContentWebView webView) {
        return false;
    }

    @Override
    public void openUrlContent(ContentEntry contentEntry) {
        // Passes false after a move and true when the layout's own WebView is in use.
        openEntry(contentEntry, !webViewMoved);
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        webViewSwapped = args.getBoolean("ARG_CLOSE_BUTTON_VISIBLE", false);
    }

    @Override
    public void refresh() {
        openUrlContent(contentEntry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maximize_content_fragment, container, false);
        retryButton = view.findViewById(R.id.btn_retry);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        containerView = view.findViewById(R.id.webViewContainer);
        View closeButton = view.findViewById(R.id.closeButton);
        // GONE rather than INVISIBLE, so a hidden close button takes no space.
        closeButton.setVisibility(webViewSwapped ? View.VISIBLE : View.GONE);
        if (webViewSwapped) {
            closeButton.setOnClickListener(new CloseClickListener(this));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public VideoJsBridge createWebLayer() {
        return new VideoJsBridge(webView, progressBar, null);
    }

    @Override
    public View getWebView() {
        return containerView;
    }
}
