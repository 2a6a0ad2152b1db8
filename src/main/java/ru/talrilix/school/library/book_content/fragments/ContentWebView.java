/*
 * A WebView that exposes itself to page scripts under the names from JsBridgeName annotations on
 * its class chain, runs scripts with or without a result callback, and acts as an AndroidX
 * nested-scrolling child. The constructor registers the bridge, then builds the nested-scrolling
 * helper, and only then enables nested scrolling, because the setNestedScrollingEnabled override
 * dereferences the helper. The blankPage flag, set by loadUrl, lets callJavascriptWithResult
 * answer "" instead of evaluating a script. onTouchEvent passes each vertical drag to the
 * nested-scroll parent before and after WebView's own handling, tracking how far the view has
 * moved in the window.
 */
package ru.talrilix.school.library.book_content.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.auth.session.CommonUtilsKt;
import app.book.JsBridgeMarker;
import app.book.content.JsCallForwardCallback;
import app.book.content.JsCallLogCallback;

import java.util.concurrent.ConcurrentHashMap;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@JsBridgeMarker.JsBridgeName("contentWebViewCallback")
public class ContentWebView extends WebView implements JsBridgeMarker, NestedScrollingChild {
    public static final int initialValue = 0;
    public ActionMode actionMode;
    public ActionMode.Callback actionModeCallback;
    /**
     * Y of the previous touch in view coordinates; the next MOVE computes its scroll distance from
     * it.
     */
    public int lastTouchY;
    /**
     * Total vertical shift reported by the parent during the current gesture; reset on each DOWN
     * and added to every later event copy.
     */
    public int nestedScrollOffsetY;
    public NestedScrollingChildHelper nestedScrollingHelper;
    /**
     * Starts true, so results requested before the first non-blank loadUrl come back as "".
     */
    public boolean blankPage = true;
    /**
     * Pending result callbacks keyed by id; callback() removes the entry before invoking it, so
     * each id is answered at most once. The map is concurrent because JavascriptInterface methods
     * are called on a WebView background thread, not the UI thread.
     */
    public final Map<Integer, ValueCallback<String>> javascriptCallbacks = new ConcurrentHashMap<>();
    /**
     * Scratch arrays reused by every MOVE; index 1 holds the vertical value written by the helper.
     */
    public final int[] nestedScrollOffset = new int[2];
    public final int[] nestedScrollConsumed = new int[2];

    public ContentWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.registerJavascriptInterfaces(this);
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        this.setNestedScrollingEnabled(true);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void registerJavascriptInterfaces(JsBridgeMarker jsBridgeMarker) {
        HashSet<String> hashSet = new HashSet<>();
        Class<?> aClass = jsBridgeMarker.getClass();
        while (JsBridgeMarker.class.isAssignableFrom(aClass)) {
            JsBridgeMarker.JsBridgeName jsBridgeName = aClass.getAnnotation(JsBridgeMarker.JsBridgeName.class);
            // The class is advanced before the null check so that the continue below cannot loop
            // on the same class.
            aClass = aClass.getSuperclass();
            if (jsBridgeName == null) continue;
            hashSet.addAll(Arrays.asList(jsBridgeName.value()));
        }
        for (String s : hashSet) {
            CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "класс %s подписан на JavascriptInterface \"%s\"", jsBridgeMarker.getClass().getName(), s);
            this.addJavascriptInterface(jsBridgeMarker, s);
        }
    }

    public void callJavascript(String script) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "вызов JavaScript-метода %s без коллбэка", script);
        // The trailing ";" ends the statement; the result goes to JsCallLogCallback, not to a
        // caller, and blankPage is not consulted here.
        this.evaluateJavascript(script + ";", new JsCallLogCallback(script));
    }

    public void callJavascriptWithResult(String script, ValueCallback<String> valueCallback) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "вызов JavaScript-метода %s с коллбэком", script);
        // On a blank page the callback gets "" synchronously on the calling thread and the script
        // is never evaluated.
        if (this.blankPage) {
            valueCallback.onReceiveValue("");
        } else {
            this.evaluateJavascript(script + ";", new JsCallForwardCallback(script, valueCallback));
        }
    }

    @JavascriptInterface
    public void callback(int id, String value) {
        ValueCallback<String> valueCallback = this.javascriptCallbacks.remove(id);
        if (valueCallback == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        valueCallback.onReceiveValue(value);
    }

    /**
     * The NestedScrollingChild methods below forward to the helper, which finds the scrolling
     * parent and tracks the nested scroll in progress.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Set after the load is started; only the exact string "about:blank" counts as blank, and
        // any other URL clears the flag.
        this.blankPage = "about:blank".equals(url);
    }

    // Works on a copy of the event shifted by the accumulated nested scroll offset,
    // so the WebView keeps seeing stable coordinates while the parent scrolls.
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        // The copy lets the offsets below change coordinates without touching the caller's event;
        // every return path recycles it.
        motionEvent = MotionEvent.obtain(motionEvent);
        int action = motionEvent.getActionMasked();
        // Action codes are MotionEvent constants: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL.
        if (action == 0) {
            this.nestedScrollOffsetY = 0;
        }
        // Read before the offset is applied, so lastTouchY comparisons use the raw position in the
        // view.
        int touchY = (int) motionEvent.getY();
        motionEvent.offsetLocation(0.0f, (float) this.nestedScrollOffsetY);
        if (action != 0) {
            // UP or CANCEL ends the gesture: WebView handles the event first, then the nested
            // scroll is stopped.
            if (action == 1 || action == 3) {
                handled = super.onTouchEvent(motionEvent);
                this.stopNestedScroll();
                motionEvent.recycle();
                return handled;
            }
            // Any other action, such as a second pointer, is answered false without reaching
            // WebView.
            if (action != 2) {
                motionEvent.recycle();
                return false;
            }
            // Positive when the finger moves up: lastTouchY 500 and touchY 480 give deltaY 20.
            int deltaY = this.lastTouchY - touchY;
            // The parent may take part of the distance first. If it consumes all 20 and the view
            // moves up 20 in the window (offset -20), deltaY becomes 0, lastTouchY becomes 480 -
            // (-20) = 500, and the event is shifted back by 20.
            if (this.dispatchNestedPreScroll(0, deltaY, this.nestedScrollConsumed, this.nestedScrollOffset)) {
                deltaY -= this.nestedScrollConsumed[1];
                this.lastTouchY = touchY - this.nestedScrollOffset[1];
                motionEvent.offsetLocation(0.0f, (float) (-this.nestedScrollOffset[1]));
                this.nestedScrollOffsetY += this.nestedScrollOffset[1];
            }
            handled = super.onTouchEvent(motionEvent);
            // After WebView has handled the event, the deltaY left after the pre-scroll goes to
            // the parent as unconsumed distance; any further window movement is added to the
            // event, the running offset and lastTouchY.
            if (this.dispatchNestedScroll(0, this.nestedScrollOffset[1], 0, deltaY, this.nestedScrollOffset)) {
                motionEvent.offsetLocation(0.0f, (float) this.nestedScrollOffset[1]);
                this.nestedScrollOffsetY += this.nestedScrollOffset[1];
                this.lastTouchY -= this.nestedScrollOffset[1];
            }
            motionEvent.recycle();
            return handled;
        }
        // On DOWN WebView sees the event first; then the start Y is recorded and a nested scroll
        // begins on axis 2, the vertical axis.
        handled = super.onTouchEvent(motionEvent);
        this.lastTouchY = touchY;
        this.startNestedScroll(2);
        motionEvent.recycle();
        return handled;
    }

    /**
     * When set, startActionMode uses this callback in place of the one passed by the system.
     */
    public void setActionModeCallback(ActionMode.Callback callback) {
        this.actionModeCallback = callback;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        NestedScrollingChildHelper helper = this.nestedScrollingHelper;
        helper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode.Callback modeCallback = this.actionModeCallback;
        if (modeCallback == null) {
            modeCallback = callback;
        }
        // The started mode is kept in actionMode; it may be null if none could be started.
        this.actionMode = super.startActionMode(modeCallback);
        return this.actionMode;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Type 0 is a touch-driven scroll, matching the touch handling in onTouchEvent.
        return this.nestedScrollingHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll(0);
    }
}
