package app.lesson.ui;

import android.graphics.Color;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.ui.fullscreen.FullscreenCallback;
import base.app.util.common.CommonUtils;

import ru.talrilix.school.library.api2.util.Tags;

/**
 * Chrome client, handles JS console logging, alerts and fullscreen requests. Must be synchronized on class when touching {@link FullscreenChromeClient#current}.
 */
public class FullscreenChromeClient extends WebChromeClient {
  // Must be synchronized on class when touching.
  public static FullscreenChromeClient current;
  /**
   * Non-null only while this client is showing a fullscreen view.
   */
  public View customView;
  public CustomViewCallback customViewCallback;
  public boolean loading;
  public final FrameLayout container;
  public final WebView webView;
  public final FullscreenCallback lessonCallback;
  public ProgressListener progressListener;

  public FullscreenChromeClient(
      FrameLayout container,
      WebView webView,
      FullscreenCallback lessonCallback) {
    this.container = container;
    this.webView = webView;
    this.lessonCallback = lessonCallback;
  }

  /**
   * If fullscreen presentation is opened, returns reference to instance of this class, holding it.
   *
   * @return instance of this class, which is responsible for fullscreen presentation, if no fullscreen presentation is opened, returns {@code null}.
   */
  public static synchronized FullscreenChromeClient getCurrent() {
    // Synchronized on the class, matching the blocks that write the field.
    return current;
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    Tags.d("JavaScript console: " + consoleMessage.message(), "JS_CONTROLLERS", "IN_LESSON");
    return super.onConsoleMessage(consoleMessage);
  }

  @Override
  public void onHideCustomView() {
    // Mark this object as no more active.
    if (getCurrent() == this) {
      synchronized (FullscreenChromeClient.class) {
        current = null;
      }
    }

    // Nothing is shown in fullscreen.
    if (customView == null) {
      return;
    }
    // The order undoes onShowCustomView: the view is removed, the container hidden, WebView
    // notified, and the page shown again.
    customView.setVisibility(View.GONE);
    container.removeView(customView);
    customView = null;
    container.setVisibility(View.GONE);
    // Non-null here because it is set together with customView in onShowCustomView.
    customViewCallback.onCustomViewHidden();
    webView.setVisibility(View.VISIBLE);
    if (this.lessonCallback != null) {
      this.lessonCallback.onFullscreenExited();
    }
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    Tags.d(CommonUtils.concatStrings("JavaScript alert: ", message), "JS_CONTROLLERS", "IN_LESSON");
    return super.onJsAlert(view, url, message, result);

  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    // Any value below 100 means a load is in progress; the started callback fires only once per
    // load, through the loading flag.
    if (newProgress < 100) {
      if (!loading) {
        loading = true;
        if (progressListener != null) {
          progressListener.onLoadingStarted();
        }
      }
    } else {
      // Reaching 100 always reports finished, even if no start had been reported before.
      loading = false;
      if (progressListener != null) {
        progressListener.onLoadingFinished();
      }
    }
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback cb) {
    Tags.d("Открываем fullscreen-представление для видео", "JS_CONTROLLERS", "IN_LESSON");

    // Stop custom view from another instance of client.
    if (getCurrent() != null && getCurrent().customView != null) {
      getCurrent().onHideCustomView();
    }

    synchronized (FullscreenChromeClient.class) {
      // Registered before the view is added, so this client is already current when the view
      // appears.
      current = this;
    }
    customViewCallback = cb;
    container.addView(view);
    customView = view;
    view.setBackgroundColor(Color.BLACK);
    // INVISIBLE keeps the WebView's layout space while the fullscreen view covers it.
    webView.setVisibility(View.INVISIBLE);
    container.setVisibility(View.VISIBLE);
    container.bringToFront();

    // The container takes all touches so that they do not pass through to the views underneath.
    container.setOnTouchListener(ConsumeTouchListener.instance);
    if (this.lessonCallback != null) {
      this.lessonCallback.onFullscreenEntered();
    }
  }

  /**
   * This variant also sets the listener that receives loading start and finish from
   * onProgressChanged.
   */
  public FullscreenChromeClient(
      FrameLayout container,
      WebView webView,
      FullscreenCallback lessonCallback,
      ProgressListener progressListener) {
    this.container = container;
    this.webView = webView;
    this.lessonCallback = lessonCallback;
    this.progressListener = progressListener;
  }

  public interface ProgressListener {
    void onLoadingStarted();

    void onLoadingFinished();

  }
}
