/*
 * Base fragment that shows one book content entry or web page in a ContentWebView and exposes
 * itself to page JavaScript under the bridge name "android". Lifecycle callbacks read the entry
 * from arguments and saved state and configure the WebView. openContent then either hands a URL
 * entry to the presenter or posts an OpenEntryRunnable that builds book content, and showContent2,
 * onContentDisplayed2 and onContentStart2 report progress to the parent's callbacks.
 * @JavascriptInterface methods are called on a WebView background thread, so most of them pass
 * their work to runIfActive, which runs it on the UI thread only while the activity is alive. Page
 * media is stopped with StopMedia() or StopVideoPlayer() on pause, on destroy and in
 * stopMediaThen, which uses mediaStopPending to keep stops from overlapping.
 */
package ru.talrilix.school.library.book_content.fragments;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auth.session.CommonUtilsKt;
import app.book.content.JsFlushTask;
import app.book.AudioCompletionListener;
import app.book.AudioPlayerManager;
import app.book.AudioStateBridge;
import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.book.JsBridgeMarker;
import app.book.VideoFixBridge;
import app.book.VideoJsBridge;
import app.book.content.ActionBarFullscreenCallback;
import app.book.content.BooleanIgnoreCallback;
import app.book.content.ClickTask;
import app.book.content.ContentInteractionListener;
import app.book.content.ContentOpenRunnable;
import app.lesson.modal.ContentValueCallback;
import app.book.content.ContentViewerFragment;
import app.book.content.CookieLoadCallback;
import app.book.content.FragmentUrlHolder;
import app.book.content.HidingAnimatorListener;
import app.book.content.HistoryAction;
import app.book.content.ImageTask;
import app.book.content.LoadTimeoutTask;
import app.book.content.NavigationDirection;
import app.book.content.OpenEntryTask;
import app.base.common.main.book.content.OpenEntryRunnable;
import app.book.content.PageLoadTask;
import app.book.content.PageLoadTask2;
import app.book.content.PositionTask;
import app.book.content.ReaderViewCallbacks;
import app.book.content.RemoveCallbackValueCallback;
import app.book.content.RetryClickListener;
import app.book.content.ShowViewRunnable;
import app.book.content.SlideshowStartTask;
import app.book.content.SlideshowStopRunnable;
import app.book.content.StringIgnoreCallback;
import app.book.content.SwipeToPositionRunnable;
import app.book.content.VideoPlayTask;
import app.book.content.VideoStopRunnable;
import app.book.content.WebTask;
import app.model.info.ContentInfo;
import app.book.presenter.ContentLoadingConsumer;
import app.book.presenter.TokenRefreshCallable;
import app.book.presenter.TokenRefreshErrorConsumer;
import app.ui.settings.SettingsView;
import app.lesson.ui.FullscreenChromeClient;
import app.di2.AppComponent;
import app.session.init.AppComponentHolder;
import app.teststatistics.NotifiableFragment;
import app.lesson.lifecycle.LessonStartParams;
import app.lesson.conduction.Refreshable2;
import app.di.context.FontPreferences;
import app.session2.TextBookProvider;
import app.test.dialog.TextbookEditDialog;
import app.ui.rx.OrientationProvider;
import app.ui.rx.ScreenOrientation;
import app.lesson.modal.EventDispatcher;
import app.lesson.modal.ExternalLinkOpener;
import app.lesson.modal.UiUtils;
import f.a.a.a.n2.logging.CrashReporter;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import moxy.presenter.InjectPresenter;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.TextBook;

import unnamed.BookContentRunnable;

@JsBridgeMarker.JsBridgeName("android")
public abstract class BookContentFragment extends NotifiableFragment implements JsBridgeMarker, Refreshable2, SettingsView, OrientationProvider {
    public static final int DEFAULT_MODE = 0;
    /**
     * Created in onCreate; createFileParams reads the font scale for the current font size from
     * it.
     */
    public FontPreferences fontScaler;
    /**
     * Bound from the layout in bindWebView, so it is null before onViewCreated; evaluateJs and
     * evaluateJsWithCallback check for that.
     */
    public ContentWebView webView;
    public AudioPlayerManager soundManager;
    public TextBookProvider bookRepository;
    /**
     * Its pendingTasks list is cancelled item by item in onDestroy, while holding that list's
     * lock.
     */
    public final BookContentCache listenerRegistry = new BookContentCache();
    public ContentEntry contentEntry = null;
    public ContentInfo contentInfo = null;
    /**
     * Starts as a no-op stub that onAttach replaces with the parent when the parent implements the
     * interface, so calls never need a null check.
     */
    public ContentInteractionListener javaScriptCallback = new ContentInteractionListener.ContentInteractionListenerStub();
    /**
     * Also a stub until onAttach. openEntry checks for the stub type to decide whether a
     * fullscreen chrome client can be installed over the parent's overlay.
     */
    public ReaderViewCallbacks contentCallback = new ReaderViewCallbacks.ReaderViewCallbacksStub();
    /**
     * Comes from the arguments or from restored state, can be set by the page through
     * onTitleBegin, and is written out in onSaveInstanceState.
     */
    public String positionTag = null;
    /**
     * 0 equals View.VISIBLE. openContent builds book content only while this is 0, and the value
     * is saved and restored as the root view's visibility.
     */
    public int visibilityState = 0;
    /**
     * True while stopMediaThen waits for the page to answer StopMedia(); any call in that window
     * returns at once. Only the rollback of the wrapping action sets it back to false.
     */
    public boolean mediaStopPending = false;
    public Runnable pendingRunnable = new LoadTimeoutTask(this);
    /**
     * Given only to the chrome client built for URLs containing eplayer/books, so only those pages
     * switch the progress bar and WebView through setLoading.
     */
    public FullscreenChromeClient.ProgressListener chromeClientListener = new FullscreenChromeClient.ProgressListener() {
        @Override
        public void onLoadingStarted() {
            BookContentFragment.this.setLoading(true);
        }

        @Override
        public void onLoadingFinished() {
            BookContentFragment.this.setLoading(false);
        }

        public void onFailedToLoad() {
            BookContentFragment.this.setLoading(false);
        }
    };
    /**
     * Main-thread handler; stopMediaThen posts its 5000 ms StopMedia() timeout on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled in by Moxy through BookContentFragment$$PresentersBinder.
     */
    @InjectPresenter
    public BookContentPresenter presenter;
    public View progressBar;

    /**
     * A null view is ignored, so callers may pass progressBar before it is bound. Each call logs a
     * fresh Throwable, which records the caller's stack.
     */
    public static void setProgressBarVisibility(int visibility, View view) {
        if (view != null) {
            Tags.d("setProgressBarVisibility " + visibility, new Throwable(), "TESTING_SYSTEM");
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns true, so the WebView skips its own load, only when the link is external and some app
     * resolves an ACTION_VIEW intent for it. A link is external when its host differs from the
     * current page's host, or when it goes to that same host's /authenticate or /ui/auth path and
     * carries backurl. Example: a page on host A with a link to host B is offered to another app.
     * If either URL has no host, the link stays in the WebView.
     */
    public static boolean handleExternalUrl(BookContentFragment bookContentFragment, String link) {
        String url = bookContentFragment.webView.getUrl();
        PackageManager packageManager = null;
        String host = url == null ? null : Uri.parse(url).getHost();
        String linkHost = link == null ? null : Uri.parse(link).getHost();
        boolean isExternal;
        if (host != null && linkHost != null) {
            boolean otherHost = !host.equals(linkHost);
            boolean authRedirect = (link.contains(host + "/authenticate") || link.contains(host + "/ui/auth")) && link.contains("backurl");
            isExternal = otherHost || authRedirect;
        } else {
            isExternal = false;
        }
        if (isExternal) {
            Activity activity = bookContentFragment.getActivity();
            if (activity != null) {
                packageManager = activity.getPackageManager();
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            // When the fragment is detached or no activity resolves the intent, the method returns
            // false and the WebView loads the link itself.
            if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                bookContentFragment.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the same three keys that onCreate and onViewCreated read back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("ARG_CONTENT_ENTRY", this.contentEntry);
        bundle.putString("ARG_POSITION_TAG", this.positionTag);
        bundle.putInt("ARG_VISIBILITY", this.visibilityState);
    }

    /**
     * The parent fragment takes precedence over the activity as the callback target. Each
     * interface is tried on its own, so a parent that implements only one of them gets a stub for
     * the other.
     */
    @Override
    public void onAttach(Activity activity) {
        Object parent = activity;
        super.onAttach(activity);
        if (getParentFragment() != null) {
            parent = getParentFragment();
        }
        try {
            this.javaScriptCallback = (ContentInteractionListener) parent;
        } catch (ClassCastException unused) {
            this.javaScriptCallback = new ContentInteractionListener.ContentInteractionListenerStub();
            Log.d(getClass().getName(), "Parent fragment/activity doesn't implement JavaScriptCallback");
        }
        try {
            this.contentCallback = (ReaderViewCallbacks) parent;
        } catch (ClassCastException unused2) {
            this.contentCallback = new ReaderViewCallbacks.ReaderViewCallbacksStub();
            Log.d(getClass().getName(), "Parent fragment/activity doesn't implement BookContentCallback");
        }
    }

    /**
     * Arguments must contain ARG_CONTENT_ENTRY, or an IllegalArgumentException is thrown. Restored
     * state then overrides the entry and position tag from the arguments. contentInfo is set only
     * from the arguments.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppComponent component = AppComponentHolder.getComponent();
        this.fontScaler = new FontPreferences(requireContext());
        this.soundManager = component.getRouterComponent();
        this.bookRepository = component.getLibraryComponent();
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("ARG_CONTENT_ENTRY")) {
            throw new IllegalArgumentException("Фрагменту заданы неверные аргументы. Use BookContentFragment.createArguments(...)");
        }
        readArguments(arguments);
        if (bundle != null) {
            this.positionTag = bundle.getString("ARG_POSITION_TAG");
            this.contentEntry = (ContentEntry) bundle.getParcelable("ARG_CONTENT_ENTRY");
        }
        ContentEntry contentEntry = this.contentEntry;
        if (contentEntry != null) {
            logFormatted("%s: onCreate", contentEntry.getAddress());
        }
    }

    /**
     * Public hook. A missing ARG_CONTENT_INFO or ARG_POSITION_TAG leaves that field null.
     */
    public void readArguments(Bundle bundle) {
        this.contentEntry = (ContentEntry) bundle.getParcelable("ARG_CONTENT_ENTRY");
        this.contentInfo = (ContentInfo) bundle.getParcelable("ARG_CONTENT_INFO");
        this.positionTag = bundle.getString("ARG_POSITION_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.book_content_fragment, viewGroup, false);
    }

    /**
     * The order matters: the WebView and progress bar must be bound before setupWebView, because
     * createWebLayer passes both to VideoJsBridge.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindWebView(view);
        this.progressBar = view.findViewById(R.id.progressBar);
        setupWebView();
        // On a fresh start the root view is hidden and later shown by a posted ShowViewRunnable.
        // After recreation it takes the saved visibility directly.
        if (bundle == null) {
            this.visibilityState = 0;
            view.setVisibility(View.INVISIBLE);
            CommonUtilsKt.logLifecycle(getClass().getSimpleName(), "%s: отображаем содержимое фрагмента", this.contentEntry.getAddress());
            // The root view was just made invisible, so the usual path posts ShowViewRunnable. The
            // log branch runs only when the view is missing or already visible.
            if (getView() == null || getView().getVisibility() == View.VISIBLE) {
                logFormatted("%s: невозможно отобразить фрагмент", this.contentEntry.getAddress());
            } else {
                getView().post(new ShowViewRunnable(this));
            }
        } else {
            this.visibilityState = bundle.getInt("ARG_VISIBILITY");
            view.setVisibility(this.visibilityState);
        }
        // The WebView stays hidden until a page finishes loading, setLoading(false) runs or
        // showContent2 shows it.
        hideContentView();
        View retryButton = getRetryButton();
        if (retryButton != null) {
            retryButton.setOnClickListener(new RetryClickListener(this));
        }
        // Hook that returns true in the base class, so content opens as soon as the view exists.
        if (shouldOpenContent()) {
            openContent(this.contentEntry);
        }
    }

    /**
     * Pending content build tasks are cancelled before the page is told to stop playback. URL
     * entries get StopVideoPlayer() and book content gets StopMedia().
     */
    @Override
    public void onDestroy() {
        BookContentCache registry = this.listenerRegistry;
        synchronized (registry.pendingTasks) {
            for (BookContentCache.ContentBuildRunnable subscription : registry.pendingTasks) {
                subscription.cancel();
            }
        }
        if (this.webView != null) {
            evaluateJs((this.contentEntry.isUrl() ? "StopVideoPlayer" : "StopMedia") + "()");
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // CookieManager is shared by every WebView in the app, so this clears all of their
        // cookies, including the ones showMessage installed.
        CookieManager.getInstance().removeAllCookies(BooleanIgnoreCallback.INSTANCE);
    }

    /**
     * Hook for subclasses; the base class supplies no view, and bindWebView takes the WebView from
     * the layout.
     */
    public ContentWebView createWebView() {
        return null;
    }

    public ContentEntry getContentEntry() {
        return this.contentEntry;
    }

    /**
     * Returned as a plain View. The show and hide helpers go through this method, so an override
     * changes which view they toggle.
     */
    public View getWebView() {
        return this.webView;
    }

    @Override
    public Set<EventDispatcher.EventType> getNotificationTypes() {
        return null;
    }

    @Override
    public void handleNotification(EventDispatcher.EventType eventType, Object[] args) {
    }

    public boolean shouldOpenContent() {
        return true;
    }

    public View getRetryButton() {
        return null;
    }

    /**
     * The layout must contain a ContentWebView with the id webView; setupWebView uses it without a
     * null check.
     */
    public void bindWebView(View view) {
        this.webView = (ContentWebView) view.findViewById(R.id.webView);
    }

    /**
     * Holds the fragment whose page an OpenEntryTask fades out.
     */
    public static final class FadeOutCallback {
        public final BookContentFragment fragment;

        public FadeOutCallback(BookContentFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * The page is hidden while the layout changes and shown again when the content is shown.
     */
    public void setLayoutChanging(boolean changing) {
        if (changing) {
            hideContentView();
        } else {
            showContentView();
        }
    }

    /**
     * When the root view is gone, both the fade and the action are skipped.
     */
    public void fadeOutIfAttached(HistoryAction historyAction) {
        if (getView() == null) {
            return;
        }
        fadeOutAndThen(historyAction);
    }

    /**
     * When the root view is visible, the action runs after a 500 ms alpha fade. Otherwise the end
     * handler is called directly with a null animator, so the action runs at once. A null action
     * just lets the fade finish.
     */
    public void fadeOutAndThen(final HistoryAction historyAction) {
        EmptyAnimatorListener emptyAnimatorListener = new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (historyAction != null) {
                    historyAction.execute();
                }
            }
        };
        if (getView() != null && getView().getVisibility() == View.VISIBLE) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(getView(), "alpha", 1.0f, 0.0f);
            fadeOut.setDuration(500L);
            fadeOut.addListener(new HidingAnimatorListener(this, emptyAnimatorListener));
            fadeOut.start();
            return;
        }
        emptyAnimatorListener.onAnimationEnd(null);
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView laid out at its size while it is hidden.
     */
    public void hideContentView() {
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Book content, or a null entry, registers the fragment itself and the video_fix and
     * audio_play bridges. URL entries skip those three. The object from createWebLayer is
     * registered for every entry.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setupWebView() {
        ContentEntry contentEntry = this.contentEntry;
        boolean isBookContent = contentEntry == null || !contentEntry.isUrl();
        if (isBookContent) {
            this.webView.registerJavascriptInterfaces(this);
            this.webView.addJavascriptInterface(new VideoFixBridge(), "video_fix");
        }
        this.webView.setWebViewClient(new WebViewClient() {
            // Every page load hides the WebView when it starts and shows it when it finishes, so a
            // page is never seen half drawn.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                BookContentFragment.this.showContentView();
                BookContentFragment.this.hideProgressForUrl(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                BookContentFragment.this.hideContentView();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                // A 401 first refreshes the session, then runs the token refresh on the io
                // scheduler and delivers its result on the main thread. The subscription is kept
                // in the presenter's disposables. A 401 from a URL containing /api/users/NaN
                // starts no refresh.
                if (webResourceResponse.getStatusCode() == 401 && !webResourceRequest.getUrl().toString().contains("/api/users/NaN")) {
                    BookContentPresenter bookContentPresenter = BookContentFragment.this.presenter;
                    bookContentPresenter.getAuthRefresher().refreshSession();
                    Disposable disposable = Completable.fromCallable(new TokenRefreshCallable(bookContentPresenter))
                            .subscribeOn(bookContentPresenter.getSchedulerProvider().io())
                            .observeOn(bookContentPresenter.getSchedulerProvider().mainThread())
                            .doOnSubscribe(new ContentLoadingConsumer(bookContentPresenter))
                            .doFinally(new BookContentRunnable(0, bookContentPresenter))
                            .subscribe(new BookContentRunnable(1, bookContentPresenter), new TokenRefreshErrorConsumer(bookContentPresenter));
                    bookContentPresenter.getDisposables().add(disposable);
                }
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            // The string and request overloads both go through handleExternalUrl, so old and new
            // API levels behave alike. Returning true cancels the WebView's own navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return BookContentFragment.handleExternalUrl(BookContentFragment.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return BookContentFragment.handleExternalUrl(BookContentFragment.this, webResourceRequest.getUrl().toString());
            }

            // Returning null lets the WebView fetch every resource itself.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return null;
            }
        });
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // This is a process-wide switch and applies to every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(false);
        // A transparent background lets the fragment's own background show while the page draws.
        this.webView.setBackgroundColor(0);
        if (isBookContent) {
            this.webView.addJavascriptInterface(new AudioStateBridge(), "audio_play");
        }
        this.webView.registerJavascriptInterfaces(createWebLayer());
    }

    /**
     * Hook. The base bridge receives the WebView and the progress bar, so it must be created after
     * progressBar is bound.
     */
    public VideoJsBridge createWebLayer() {
        return new VideoJsBridge(this.webView, this.progressBar, null);
    }

    /**
     * Uses the same 500 ms duration as the fade-out in fadeOutAndThen.
     */
    public final void fadeIn(View view) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(500L);
        fadeIn.start();
    }

    /**
     * Runs the script without waiting for a result, and does nothing while no WebView is bound.
     */
    public void evaluateJs(String script) {
        ContentWebView contentWebView = this.webView;
        if (contentWebView == null) {
            return;
        }
        contentWebView.callJavascript(script);
    }

    /**
     * A null callback turns this into evaluateJs. With a callback but no WebView, the callback
     * still gets an empty string, so a caller waiting on it is not left waiting.
     */
    public void evaluateJsWithCallback(String script, ValueCallback<String> valueCallback) {
        if (valueCallback == null) {
            ContentWebView contentWebView = this.webView;
            if (contentWebView != null) {
                contentWebView.callJavascript(script);
                return;
            }
            return;
        }
        ContentWebView contentWebView2 = this.webView;
        if (contentWebView2 == null) {
            valueCallback.onReceiveValue("");
        } else {
            contentWebView2.callJavascriptWithResult(script, valueCallback);
        }
    }

    /**
     * Inside a ContentViewerFragment the same entry is reopened through the parent in a new
     * fragment. Otherwise it is rebuilt in this fragment.
     */
    @Override
    public void refresh() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ContentViewerFragment) {
            ContentViewerFragment contentViewerFragment = (ContentViewerFragment) parentFragment;
            Tags.d("Открываем " + this.contentEntry + " в новом " + BookContentFragment.class.getSimpleName(), "CONTENT_LIFECYCLE");
            contentViewerFragment.openContent(this.contentEntry, null, true);
            return;
        }
        Tags.w("Родительский фрагмент - не ContentFragment, открываем статью в текущем фрагменте", "CONTENT_LIFECYCLE");
        openContent(this.contentEntry);
    }

    /**
     * Playback stops whenever the fragment leaves the foreground. A null entry is treated as book
     * content and gets StopMedia().
     */
    @Override
    public void onPause() {
        ContentEntry contentEntry = this.contentEntry;
        if (contentEntry != null && contentEntry.isUrl()) {
            ContentWebView contentWebView = this.webView;
            if (contentWebView != null) {
                contentWebView.callJavascript("StopVideoPlayer()");
            }
        } else {
            ContentWebView contentWebView2 = this.webView;
            if (contentWebView2 != null) {
                contentWebView2.callJavascript("StopMedia()");
            }
        }
        super.onPause();
    }

    /**
     * Called by page JavaScript on a WebView background thread. PageLoadTask runs on the UI thread
     * only while the activity is alive.
     */
    @JavascriptInterface
    public final void onLoad() {
        CommonUtilsKt.logLifecycle(getClass().getSimpleName(), "%s: вызов метода onLoad из JavaScript", this.contentEntry.getAddress());
        runIfActive(new PageLoadTask(this));
    }

    @JavascriptInterface
    public void scrollNumPages(int i, boolean z) {
    }

    @JavascriptInterface
    public void swipeToPosition(int position) {
        runIfActive(new SwipeToPositionRunnable(this, position));
    }

    @JavascriptInterface
    public void log(String message) {
        Function0<? extends Application> applicationProvider = AppComponentHolder.appProvider;
    }

    @JavascriptInterface
    public void assertFalse(String message) {
        Log.d("JAVASCRIPT", message);
    }

    /**
     * Links inside the current book reuse the entry's base id in hex, so both kinds of link go
     * through onOuterLink.
     */
    @JavascriptInterface
    public void onLink(int listId, int leafIndex, String label) {
        onOuterLink(this.contentEntry.getBaseIdHexStr(), listId, leafIndex, label);
    }

    /**
     * baseIdHex is parsed as a base-16 long, so "1f" becomes 31 and a non-hex string throws
     * NumberFormatException. A null result from buildFileParams means nothing opens.
     */
    @JavascriptInterface
    public void onOuterLink(String baseIdHex, int listId, int leafIndex, String label) {
        ContentFileParams fileParams = buildFileParams(Long.valueOf(baseIdHex, 16), listId, leafIndex, label);
        if (fileParams == null) {
            return;
        }
        runIfActive(new ContentOpenRunnable(this, fileParams));
    }

    /**
     * The tag is stored on the calling thread before the task is posted, so it is kept even if the
     * activity is finishing and the task is dropped.
     */
    @JavascriptInterface
    public void onTitleBegin(String positionTag) {
        this.positionTag = positionTag;
        runIfActive(new PageLoadTask2(this));
    }

    @JavascriptInterface
    public void onPopUp(String url, String title, int width, int height) {
        runIfActive(new PositionTask(this, url, title, width, height));
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Locking keeps the current orientation family but lets the sensor flip it 180 degrees.
     * Example: locking while in landscape gives SENSOR_LANDSCAPE, which allows both landscape
     * directions. Unlocking hands the choice back to the system.
     */
    @JavascriptInterface
    public void lockRotation(boolean lock) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (lock) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * The progress bar and the WebView are kept opposite: loading shows the bar (VISIBLE) and
     * hides the page, and finishing hides the bar (GONE) and shows the page.
     */
    @Override
    public void setLoading(boolean loading) {
        View view = this.progressBar;
        if (view != null) {
            setProgressBarVisibility(loading ? View.VISIBLE : View.GONE, view);
        }
        if (loading) {
            hideContentView();
        } else {
            showContentView();
        }
    }

    public final void showContentView() {
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null entry is reported and ignored. URL entries go to openUrlContent whatever the view
     * state. Book content is built only when the view exists and visibilityState is 0: the
     * progress bar is shown, the retry button is hidden, and the build is posted to the view's
     * message queue rather than run inline.
     */
    public void openContent(ContentEntry contentEntry) {
        if (contentEntry == null) {
            CrashReporter.reportMessage("contentEntry cannot be null", "CONTENT_LIFECYCLE");
            return;
        }
        logFormatted("%s: запускаем процесс построения контента", contentEntry.getAddress());
        // Stored before branching, so refresh and the media stops use this entry even when display
        // is refused.
        this.contentEntry = contentEntry;
        if (contentEntry.isUrl()) {
            openUrlContent(contentEntry);
        } else if (getView() == null || this.visibilityState != 0) {
            logFormatted("%s: отображение контента невозможно", contentEntry.getAddress());
        } else {
            if (this.progressBar != null) {
                logFormatted("%s: показываем ProgressBar", contentEntry.getAddress());
                setProgressBarVisibility(View.VISIBLE, this.progressBar);
            }
            View retryButton = getRetryButton();
            if (retryButton != null) {
                CommonUtilsKt.logLifecycle(getClass().getSimpleName(), "%s: скрываем retryButton", contentEntry.getAddress());
                retryButton.setVisibility(View.GONE);
            }
            getView().post(new OpenEntryRunnable(this, contentEntry));
        }
    }

    /**
     * Runs on every page finish, but hides the progress bar only for pages under the player
     * component's LMS URL.
     */
    public void hideProgressForUrl(WebView webView, String url) {
        if (url != null && url.startsWith(AppComponentHolder.getAppComponent().getPlayerComponent().getLmsUrl())) {
            setProgressBarVisibility(View.GONE, this.progressBar);
        }
    }

    public void openUrlContent(ContentEntry contentEntry) {
        openEntry(contentEntry, true);
    }

    /**
     * Does nothing without an activity. With load true and a URL entry, a FullscreenChromeClient
     * over the parent's overlay is installed when the parent is a real ReaderViewCallbacks rather
     * than the stub, and the presenter then loads the URL.
     */
    public void openEntry(ContentEntry contentEntry, boolean load) {
        if (getActivity() == null) {
            Tags.w("getActivity() == null, not opening content entry " + contentEntry.getUrl(), new Throwable(), "IN_LESSON");
            return;
        }
        if (load && contentEntry.isUrl()) {
            ReaderViewCallbacks callbacks = this.contentCallback;
            if (!(callbacks instanceof ReaderViewCallbacks.ReaderViewCallbacksStub)) {
                FrameLayout overlay = callbacks.getOverlay();
                // The host activity must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                FullscreenChromeClient fullscreenChromeClient = contentEntry.getUrl().contains("eplayer/books")
                        ? new FullscreenChromeClient(overlay, this.webView, new ActionBarFullscreenCallback(supportActionBar), this.chromeClientListener)
                        : new FullscreenChromeClient(overlay, this.webView, new ActionBarFullscreenCallback(supportActionBar));
                this.webView.setWebChromeClient(fullscreenChromeClient);
            }
            String url = contentEntry.getUrl();
            // Exam player URLs get the analytics query parameters for a lesson start appended
            // before loading.
            if (url.contains("/exam/player")) {
                url = ExternalLinkOpener.appendQuery(url, AppComponentHolder.getAppComponent().getAnalyticsComponent().buildQueryParams(LessonStartParams.StartType.LESSON));
            }
            this.presenter.loadContent(url);
        }
        // With load false this only hides the progress bar. Entries without a URL leave the bar
        // untouched.
        if (this.progressBar != null && contentEntry.getUrl() != null) {
            if (load) {
                logFormatted("%s: показываем ProgressBar", contentEntry.getAddress());
            }
            setProgressBarVisibility(load ? View.VISIBLE : View.GONE, this.progressBar);
        }
    }

    public final void logFormatted(String format, Object... args) {
        CommonUtilsKt.logLifecycle(getClass().getSimpleName(), format, args);
    }

    /**
     * Reports the entry to the parent, then asks the page to fetch layer data only for map
     * content, meaning the entry is a map or contentInfo lists map among its types. Example: a
     * text entry whose contentInfo includes map still calls fetchLayersData(). With a null
     * contentInfo it does not.
     */
    public void onContentDisplayed2() {
        logFormatted("%s: onContentDisplayed()", this.contentEntry.getAddress());
        this.contentCallback.openEntry(this.contentEntry, this);
        if (this.contentEntry.getContentType() != ContentType.map) {
            ContentInfo contentInfo = this.contentInfo;
            if (contentInfo == null) {
                return;
            }
            if (Collections.disjoint(contentInfo.contentTypes, Arrays.asList(ContentType.map))) {
                return;
            }
        }
        ContentWebView contentWebView = this.webView;
        if (contentWebView != null) {
            contentWebView.callJavascript("fetchLayersData();");
        }
    }

    /**
     * Needs an attached activity, since it reads the activity's window directly. Example: types
     * {text, video} keep the screen on, while {text} or a null contentInfo clears the flag.
     */
    public void onContentStart2() {
        CommonUtilsKt.logLifecycle(getClass().getSimpleName(), "%s: onContentStart()", this.contentEntry.getAddress());
        Window window = getActivity().getWindow();
        ContentInfo contentInfo = this.contentInfo;
        // Keeps the screen on only while the content includes animation
        // or video. Otherwise the flag is cleared.
        if (contentInfo == null || Collections.disjoint(contentInfo.contentTypes, Arrays.asList(ContentType.animation, ContentType.video))) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.javaScriptCallback.onEntryLoaded(this.contentEntry, this);
    }

    /**
     * Loads url in the WebView. With a non-empty cookie map, all existing cookies are removed
     * first, and CookieLoadCallback receives the cookies, domain and url to continue once removal
     * completes. With an empty map the URL loads at once.
     */
    @Override
    public void showMessage(String domain, String url, Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (!cookies.isEmpty()) {
            cookieManager.removeAllCookies(new CookieLoadCallback(this, cookies, cookieManager, domain, url));
        } else {
            this.webView.loadUrl(url);
        }
    }

    /**
     * Hides the progress bar, logs the localized content_build_error text with a stack and shows
     * it to the user.
     */
    public void onContentBuildError(ContentFileParams contentFileParams) {
        setProgressBarVisibility(View.GONE, this.progressBar);
        String string = AppComponentHolder.application().getString(R.string.content_build_error);
        Tags.w(string, new Throwable(), "CONTENT_LIFECYCLE");
        UiUtils.showMessage(string);
    }

    /**
     * Here the progress bar becomes INVISIBLE rather than GONE. onContentDisplayed2 fires once:
     * after the parent layout's transition ends if the parent animates layout changes, otherwise
     * right after the WebView is shown. The listener is added before the WebView is shown so it
     * catches the transition that showing starts, and it removes itself after one call.
     */
    public void showContent2() {
        logFormatted("%s: showContent()", this.contentEntry.getAddress());
        if (this.progressBar != null) {
            logFormatted("%s: скрываем ProgressBar", this.contentEntry.getAddress());
            setProgressBarVisibility(View.INVISIBLE, this.progressBar);
        }
        if (getView() == null) {
            logFormatted("%s: showContent(): getView() == null, отменяем отображение контента", this.contentEntry.getAddress());
            return;
        }
        this.visibilityState = 0;
        final LayoutTransition layoutTransition = ((ViewGroup) getWebView().getParent()).getLayoutTransition();
        if (layoutTransition != null) {
            layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
                @Override
                public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                    // The transition can end after the fragment is detached, and then the callback
                    // is skipped.
                    if (BookContentFragment.this.getActivity() != null) {
                        BookContentFragment.this.onContentDisplayed2();
                    } else {
                        Tags.w("Не вызываем onContentDisplayed, потому что фрагмент не присоединен к активити", "CONTENT_LIFECYCLE");
                    }
                    layoutTransition.removeTransitionListener(this);
                }

                @Override
                public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                }
            });
        }
        CommonUtilsKt.logLifecycle(getClass().getSimpleName(), "%s: делаем WebView видимой", this.contentEntry.getAddress());
        showContentView();
        if (layoutTransition == null) {
            onContentDisplayed2();
        }
    }

    /**
     * Opens the edit dialog for the book that owns this entry's base id. Nothing happens when the
     * book is unknown or the fragment is detached.
     */
    @JavascriptInterface
    public void getComponents() {
        TextBook book = this.bookRepository.findBookByComponentId(this.contentEntry.getBaseId());
        if (book == null) {
            Tags.d("Не найден TextBook с base_id=" + this.contentEntry.getBaseId(), TextbookEditDialog.TAG);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        TextbookEditDialog.newInstance(book.getId()).show(getActivity().getSupportFragmentManager(), TextbookEditDialog.TAG);
    }

    /**
     * Builds parameters for the current entry from the font scale, a column width and a content
     * scale, then passes them to the parent before returning them. Requires an attached activity
     * for the display metrics.
     */
    public ContentFileParams createFileParams(ContentEntry contentEntry) {
        ContentFileParams contentFileParams = new ContentFileParams(contentEntry);
        FontPreferences fontPreferences = this.fontScaler;
        contentFileParams.setFontScale(fontPreferences.getFontScale(fontPreferences.getFontSize()));
        PointF touchPoint = this.contentCallback.getTouchPoint();
        float columnWidth;
        // The assignment inside the test keeps touchPoint.x as the width when it is positive. A
        // null point, or an x of 0 or less, falls back to the view width in dp, which is 0 when
        // there is no view.
        if (touchPoint == null || !((columnWidth = touchPoint.x) > 0.0f)) {
            PointF viewSize;
            if (getView() == null) {
                viewSize = new PointF(0.0f, 0.0f);
            } else {
                DisplayMetrics viewMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(viewMetrics);
                // view width converted from pixels to dp
                float widthDp = getView().getWidth() * (160.0f / viewMetrics.densityDpi);
                viewSize = new PointF(widthDp, -1.0f);
            }
            columnWidth = viewSize.x;
        }
        contentFileParams.setColumnWidth(columnWidth);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        // The scale is the column width divided by the screen width in dp. Example: at 320 dpi a
        // 1080 px screen is 540 dp, so a 540 dp column gives 1.0 and a 270 dp column gives 0.5.
        contentFileParams.setContentScale(columnWidth / (160.0f / displayMetrics.densityDpi * widthPixels));
        this.contentCallback.onFileParams(contentFileParams);
        return contentFileParams;
    }

    public final class InnerCallbackHolder implements BookContentCache.ContentListener {
        public final BookContentFragment fragment = BookContentFragment.this;

        public InnerCallbackHolder(FileParamsParcel fileParamsParcel) {
        }
    }

    /**
     * Returns null, so nothing opens, when either index is negative, when no component matches the
     * base id formatted by formatHexId, or when no provider is registered for the id. A missing
     * component whose id belongs to a known book opens that book's edit dialog instead. Otherwise
     * the provider builds the entry for the list, the leaf and the label.
     */
    public ContentFileParams buildFileParams(long baseId, int listId, int leafIndex, String label) {
        if (listId < 0 || leafIndex < 0) {
            return null;
        }
        if (this.bookRepository.getComponentByBaseId(BookContentCache.formatHexId(baseId)) == null) {
            TextBook linkedBook = this.bookRepository.findBookByComponentId(baseId);
            if (linkedBook != null) {
                TextbookEditDialog.newInstance(linkedBook.getId()).show(getActivity().getSupportFragmentManager(), TextbookEditDialog.TAG);
            }
            return null;
        }
        getActivity();
        BookContentProvider provider = BookContentCache.getProvider(baseId);
        if (provider == null) {
            return null;
        }
        ContentEntry entry = provider.createEntryWithLabel(listId, leafIndex, label);
        return new ContentFileParams(entry);
    }

    @Override
    public ScreenOrientation getOrientation() {
        return ScreenOrientation.SENSOR;
    }

    public boolean isWebViewReady(ContentWebView contentWebView) {
        return false;
    }

    /**
     * Writes the params and then the direction's enum name, and the Parcel constructor reads them
     * back in that order. direction must be set before writing, and an unknown name fails in
     * valueOf.
     */
    public static class FileParamsParcel implements Parcelable {
        public static final Parcelable.Creator<FileParamsParcel> CREATOR = new Parcelable.Creator<FileParamsParcel>() {
            @Override
            public FileParamsParcel createFromParcel(Parcel parcel) {
                return new FileParamsParcel(parcel);
            }

            @Override
            public FileParamsParcel[] newArray(int size) {
                return new FileParamsParcel[size];
            }
        };
        public NavigationDirection direction = null;
        public final ContentFileParams params;

        @Override
        public int describeContents() {
            return 0;
        }

        public FileParamsParcel(ContentFileParams contentFileParams) {
            this.params = contentFileParams;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(this.params, 0);
            parcel.writeString(this.direction.name());
        }

        public FileParamsParcel(Parcel parcel) {
            this.params = (ContentFileParams) parcel.readParcelable(ContentFileParams.class.getClassLoader());
            this.direction = NavigationDirection.valueOf(parcel.readString());
        }
    }

    /**
     * Empty start, cancel and repeat handlers; users override onAnimationEnd, as fadeOutAndThen
     * does.
     */
    public static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            throw null;
        }
    }

    /**
     * Passes execute on to the wrapped action only when it is not null, so callers may wrap a null
     * action.
     */
    public static class DelegatingCallback extends HistoryAction {
        public final HistoryAction delegate;

        public DelegatingCallback(HistoryAction historyAction) {
            this.delegate = historyAction;
        }

        @Override
        public void execute() {
            HistoryAction historyAction = this.delegate;
            if (historyAction != null) {
                historyAction.execute();
            }
        }
    }

    /**
     * Runs directly on the bridge thread, without runIfActive. An existing player for the file
     * name is paused if it is playing and resumed otherwise. A new name gets a player built from
     * the audio temp folder, which is started and cached under that name. Any failure while
     * creating it is logged and playback is skipped.
     */
    @JavascriptInterface
    public void onSound(String fileName, String url) {
        AudioPlayerManager audioPlayerManager = this.soundManager;
        FragmentUrlHolder fragmentUrlHolder = new FragmentUrlHolder(this, url);
        MediaPlayer player = audioPlayerManager.players.get(fileName);
        if (player == null) {
            MediaPlayer storedPlayer = audioPlayerManager.players.get(fileName);
            if (storedPlayer == null) {
                try {
                    File file = audioPlayerManager.dataSource.getTempFolder();
                    String path = file.getPath();
                    AppComponentHolder.application()
                            .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(path)));
                    String filePath = file.getPath() + "/" + fileName;
                    File audioFile = new File(filePath);
                    String audioDirPath = file.getCanonicalPath();
                    // The trailing separator makes the prefix test exact, so a sibling folder such
                    // as audio2 does not pass as being inside audio.
                    if (!audioDirPath.endsWith(File.separator)) {
                        audioDirPath = audioDirPath + File.separator;
                    }
                    // Comparing canonical paths makes a name that climbs out of the folder, such
                    // as ../x, resolve outside the folder and get refused.
                    if (!audioFile.getCanonicalPath().startsWith(audioDirPath)) {
                        Tags.w("Аудиофайл находится вне каталога аудио: " + fileName, "CONTENT");
                        return;
                    }
                    Uri uri = Uri.fromFile(audioFile);
                    (audioPlayerManager.currentPlayer = MediaPlayer.create(AppComponentHolder.application(), uri))
                            .setOnCompletionListener(new AudioCompletionListener(audioPlayerManager, fileName, fragmentUrlHolder));
                    audioPlayerManager.currentPlayer.start();
                    audioPlayerManager.players.put(fileName, audioPlayerManager.currentPlayer);
                } catch (Exception e) {
                    Tags.w("Ошибка при запуске аудио.", e, "CONTENT");
                    e.printStackTrace();
                }
            } else {
                storedPlayer.start();
            }
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    @JavascriptInterface
    public void onScene(String str, String str2) {
    }

    /**
     * This method and the page-event methods after it wrap their arguments in a task and post it
     * through runIfActive, so the work is dropped once the activity is finishing.
     */
    @JavascriptInterface
    public void onWeb(String url) {
        runIfActive(new WebTask(this, url));
    }

    @JavascriptInterface
    public void onVideoPlay(String videoPath, String videoTitle) {
        runIfActive(new VideoPlayTask(this, videoPath, videoTitle));
    }

    @JavascriptInterface
    public void onVideoStop(String videoId) {
        runIfActive(new VideoStopRunnable(this, videoId));
    }

    @JavascriptInterface
    public void onImage(String imagePath, String imageTitle) {
        runIfActive(new ImageTask(this, imagePath, imageTitle));
    }

    @JavascriptInterface
    public void onClick(String targetId, String tag) {
        runIfActive(new ClickTask(this, targetId, tag));
    }

    @JavascriptInterface
    public void onSlideshowStart(String slideshowId) {
        runIfActive(new SlideshowStartTask(this, slideshowId));
    }

    @JavascriptInterface
    public void onSlideshowStop(String slideshowId) {
        runIfActive(new SlideshowStopRunnable(this, slideshowId));
    }

    /**
     * Work is dropped when the fragment is detached or the activity is finishing. Otherwise
     * runOnUiThread runs it at once on the UI thread or posts it from any other thread.
     */
    public final void runIfActive(Runnable runnable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * URL entries stop the video player without waiting for an answer and run the action at once.
     * For book content, the page runs StopMedia(), and either its answer or the 5000 ms
     * JsFlushTask delivers stopCallback. That callback posts OpenEntryTask, which receives the
     * fade-out holder and the wrapped action. While a stop is pending, further calls return
     * without running their action.
     */
    public final void stopMediaThen(HistoryAction historyAction) {
        if (this.contentEntry.isUrl()) {
            evaluateJsWithCallback("StopVideoPlayer()", StringIgnoreCallback.INSTANCE);
            historyAction.execute();
            return;
        }
        if (this.mediaStopPending) {
            return;
        }
        this.mediaStopPending = true;
        // The wrapper's rollback clears mediaStopPending before delegating, so after a rolled-back
        // action the next stopMediaThen can run.
        final HistoryAction delegatingCallback = new DelegatingCallback(historyAction) {
            @Override
            public void rollback() {
                BookContentFragment.this.mediaStopPending = false;
                HistoryAction historyAction2 = this.delegate;
                if (historyAction2 != null) {
                    historyAction2.rollback();
                }
            }
        };
        ContentValueCallback stopCallback = new ContentValueCallback() {
            @Override
            protected void onReceiveCore(String value) {
                // Posted through runIfActive, so it is dropped if the activity is finishing by the
                // time the page answers.
                runIfActive(new OpenEntryTask(new FadeOutCallback(BookContentFragment.this), delegatingCallback));
            }
        };
        ContentWebView contentWebView = this.webView;
        if (contentWebView == null) {
            // Without a WebView the stop counts as answered at once with an empty value.
            stopCallback.onReceiveValue("");
        } else {
            // fallback in case the page never answers StopMedia()
            Runnable timeoutCallback = new JsFlushTask(stopCallback);
            contentWebView.callJavascriptWithResult("StopMedia()", new RemoveCallbackValueCallback(this, timeoutCallback, stopCallback));
            this.handler.postDelayed(timeoutCallback, 5000);
        }
        // Reached on both book-content branches right after the stop is requested, not after the
        // page answers.
        this.soundManager.releaseFinished();
    }
}
