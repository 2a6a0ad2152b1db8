/*
 * Shows textbook entries in a web view and turns horizontal drags on that view into moves to the
 * previous or next entry, with a double tap on the left or right third doing the same. The touch
 * listener is set on each opened entry's web view except test and popup fragments. It reads two
 * flags that page script flips through the JavaScript interface methods: one switches the listener
 * off, the other makes every event act as a cancel. On resume it creates a book statistics
 * listener once, runs set-up script for chapters and asks the page to scroll to a stored sentence,
 * while block result callbacks from script go to the oldest queued listener.
 */
package ru.talrilix.school.library.book_content.fragments.textbook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import app.book.JsBridgeMarker;
import app.book.content.ContentViewerFragment;
import app.book.content.MaximizeContentFragment;
import app.book.content.NavigationDirection;
import app.book.content.PopupContentFragment;
import app.book.content.TestContentFragment;
import app.bookcontent.search.TextSearchBridge;
import app.bookcontent.search.UsageStatisticsTracker;
import app.ui.content.ContentLayoutListener;
import app.ui.content.ResetBallTimeTask;
import app.model.info.ContentInfo;
import lesson.content.SentenceHolder;
import app.session2.TextBookProvider;
import app.lesson.modal.UiUtils;

import java.util.ArrayDeque;
import java.util.Queue;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.TextBook;

@JsBridgeMarker.JsBridgeName({"androidTest", "androidTextbook"})
public class TextbookContentFragment extends ContentViewerFragment implements JsBridgeMarker {

    // First-in, first-out listeners waiting for currentBlocks; each callback takes one, and a
    // callback that arrives while the queue is empty is dropped.
    public final Queue<ResultsListener> pendingResults = new ArrayDeque<>();
    // While false, onTouch returns false at once so the web view handles touches itself;
    // onStartTouchSlides clears it and onStopTouchSlides sets it again.
    public boolean touchEnabled = true;
    // Registered in contentListeners from onCreate.
    public final TextSearchBridge observer = new TextSearchBridge();
    // While true, every event goes to the cancel branch, which snaps the view back and drops
    // velocity tracking.
    public boolean slidesTouched = false;
    // Stays null when the book lookup fails, so resumeContent retries the lookup on each resume
    // until a book is found.
    public UsageStatisticsTracker bookVersion;

    // Claiming the double tap stops the web view zooming and lets onTouch treat it as tap
    // navigation.
    public final GestureDetector gestureDetector = new GestureDetector(
            getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    //disable zoom
                    return true;
                }
            });

    // Drags the view sideways once past a dead zone and, on release, goes to the previous entry,
    // goes to the next one or snaps back.
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {

        //Число точек, которое означает, что фрагмент можно "сдвинуть" в любом направлении
        public static final int BOND_OFFSET = 200;

        // Raw touch position minus the current translation, so a drag that starts on a view that
        // is still shifted carries on from that offset.
        public int downY;
        public int downX;
        // Velocities in pixels per second from the last move event; the release branch uses these
        // stored values, not a fresh reading.
        public float velocityX = 0;
        public float velocityY = 0;
        // Set on down and cleared on up, so a release counts as a swipe only after a down was
        // seen.
        public boolean touching = false;
        // Obtained on the first down and cleared on later ones; recycled and set to null on up and
        // cancel, and move and up do nothing while it is null.
        public VelocityTracker velocityTracker;

        // Null when the fragment is detached or hosted by another activity type, and callers then
        // skip navigation.
        public ContentActivity getContentActivity()
        {
            FragmentActivity activity = getActivity();
            if (!(activity instanceof ContentActivity))
                return null;
            return (ContentActivity)activity;
        }

        // Duration in milliseconds is half the offset, so a view shifted by 300 px slides back in
        // 150 ms; the end listener then forces the translation to exactly 0.
        public final void resetPosition(final View v) {
            v.animate().translationX(0).setDuration((long) (Math.abs(v.getTranslationX()) / 2)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.clearAnimation();
                    v.setTranslationX(0);
                    v.invalidate();
                }
            });
        }

        // A view 1000 px wide gives 350 px.
        public final int getSwipeThreshold(View view) {
            return (int) (view.getWidth() * .35);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(final View v, MotionEvent event) {
            // Returning false passes the event on to the web view.
            if (!touchEnabled)
                return false;
            // A double tap in the left third goes back when a previous entry exists and one in the
            // right third goes forward; on a 900 px view x up to 300 means back, x from 600 means
            // forward, and the middle only consumes the tap.
            if (gestureDetector.onTouchEvent(event)) {
                ContentActivity ca = getContentActivity();
                if (ca != null) {
                    boolean hasNext = ca.hasNextEntry();
                    boolean hasPrev = ca.hasPrevEntry();
                    float xPos = v.getWidth();
                    if (hasPrev && event.getX() <= 1 / 3f * xPos)
                        ca.showPrevEntry();
                    else if (hasNext && event.getX() >= xPos * 0.6666666f)
                        ca.showNextEntry();
                }
                return true;
            }
            // Get the pointer ID
            int pointerId = event.getPointerId(event.getActionIndex());

            // пока идёт касание слайдов, любое событие обрабатываем как отмену
            int action = slidesTouched ? MotionEvent.ACTION_CANCEL : event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downX = (int) event.getRawX() - (int) v.getTranslationX();
                    downY = (int) event.getRawY() - (int) v.getTranslationY();
                    touching = true;

                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }

                    velocityTracker.addMovement(event);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000);
                        velocityX = velocityTracker.getXVelocity(pointerId);
                        velocityY = velocityTracker.getYVelocity(pointerId);
                        int touchX = (int) event.getRawX();


                        // The view follows the finger only after it has moved more than 200 px,
                        // minus those 200 px so it does not jump: a 260 px move to the right gives
                        // a translation of 60; inside the dead zone the translation is left as it
                        // was.
                        if (touchX - downX > BOND_OFFSET)
                            v.setTranslationX((touchX - downX) - BOND_OFFSET);
                        if (touchX - downX < -BOND_OFFSET)
                            v.setTranslationX((touchX - downX) + BOND_OFFSET);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    if (velocityTracker != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        // Positive when the finger moved left, which is the direction towards the
                        // next entry.
                        int deltaX = downX - (int) event.getRawX();
                        int deltaY = downY - (int) event.getRawY();

                        Log.d("onTouchListener",
                                String.format("velocity: (%.2f, %.2f) with delta (%d, %d) and threshold: %d",
                                        velocityX, velocityY, deltaX, deltaY, getSwipeThreshold(v)) + (touching ? " is touch" : ""));

                        velocityTracker.recycle();
                        velocityTracker = null;

                        // The move must be mostly horizontal: a deltaX of 300 allows a deltaY of
                        // up to 150, using integer division of deltaX.
                        boolean maxOffset = Math.abs(deltaY) <= Math.abs(deltaX / 2);

                        // Also ignores flings whose vertical speed is higher than the horizontal
                        // speed and above 4000 px/s.
                        if (touching && maxOffset && !(Math.abs(velocityX) < Math.abs(velocityY) && 4000f < Math.abs(velocityY))) {
                            ContentActivity ca = getContentActivity();
                            if (ca != null) {

                                int direction = 0;
                                ContentActivity activity = getContentActivity();
                                if (activity != null) {
                                    boolean hasNext = activity.hasNextEntry();
                                    boolean hasPrev = activity.hasPrevEntry();
                                    Log.d("onTouchListener", String.format("direction(%d, %.2f)", deltaX, velocityX) + (hasNext ? " has next" : "") + (hasPrev ? " has previous" : ""));
                                    // Goes forward when dragged left past the threshold or flung
                                    // left faster than 4000 px/s; on a 1000 px view a deltaX of
                                    // 400 passes the 350 px threshold. Direction stays 0, which
                                    // snaps back, when no entry lies that way or neither limit is
                                    // passed.
                                    if (deltaX > 0 && hasNext) {
                                        if (deltaX > getSwipeThreshold(v) || velocityX < -4000f)
                                            direction = 1;
                                    } else if (deltaX < 0 && hasPrev) {
                                        if (-deltaX > getSwipeThreshold(v) || velocityX > 4000f)
                                            direction = -1;
                                    }
                                }

                                switch (direction) {
                                    case -1:
                                        ca.showPrevEntry();
                                        break;
                                    case 0:
                                        resetPosition(v);

                                        break;
                                    case 1:
                                        ca.showNextEntry();
                                        break;
                                }
                            }
                            touching = false;

                            // Leaves the switch, so the snap-back below is skipped.
                            break;
                        }

                        //... вернуть объект на место
                        resetPosition(v);
                        touching = false;

                    }
                }
                break;
                // Also reached for every event while slidesTouched is set; it returns false
                // straight away, skipping the final invalidate.
                case MotionEvent.ACTION_CANCEL: {
                    if (velocityTracker != null) {
                        resetPosition(v);
                        velocityTracker.recycle();
                        velocityTracker = null;
                        v.invalidate();
                    }
                }
                return false;
            }
            v.invalidate();
            return false;
        }
    };

    @Override
    public MaximizeContentFragment createDefaultFragment() {
        int defaultSize = MaximizeContentFragment.UNSET;
        UiUtils.isTablet();
        return new MaximizeContentFragment();
    }

    @Override
    public void openEntry(ContentEntry entry, BookContentFragment prevFragment) {
        BookContentFragment fgm = getCurrentFragment();
        // Test and popup fragments keep their own touch handling; the listener is set on the
        // current fragment before the superclass opens the new entry.
        if (!(fgm instanceof TestContentFragment)
                && !(fgm instanceof PopupContentFragment)) {
            fgm.webView.setOnTouchListener(touchListener);
        }
        super.openEntry(entry, prevFragment);
    }

    // Builds a double-quoted JavaScript literal, escaping backslashes first so that backslashes
    // added later are not doubled; a"b becomes "a\"b", and null becomes the bare null literal.
    public final String quoteForJs(String value) {
        if (value == null)
            return "null";
        return String.format("\"%s\"", value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r"));
    }


    @Override
    public void onContentCreate(ContentEntry entry) {
        super.onContentCreate(entry);
    }

    @Override
    public void resumeContent(ContentEntry entry, BookContentFragment bcf) {
        // The book is looked up by the entry's base id; if it is not found the user sees a message
        // and no statistics are kept.
        if (bookVersion == null) {
            TextBookProvider tbp = TextBookProvider.getInstance();
            TextBook tb = tbp.findBookByComponentId(entry.getBaseId());
            if (tb == null) {
                UiUtils.showMessage("Не найден учебник, статистика отключена");
            } else {
                bookVersion = new UsageStatisticsTracker(tb.getServerVersion(), "BookVersion", tb.getBookType());
                contentListeners.add(bookVersion);
            }
        }

        if (entry.getContentType() == ContentType.Chapter) {
            ContentWebView webView = bcf.webView;
            if (webView != null) {
                // Set-up script runs only for chapter entries that have a web view.
                webView.callJavascript("performSetUp()");
            }
        }

        if (entry instanceof SentenceHolder) {
            SentenceHolder sentenceHolder = ((SentenceHolder) entry);
            String sentence = sentenceHolder.getSentence();
            // Scrolls only when a sentence is present; the words before and after are passed as
            // quoted literals, or as null.
            if (!TextUtils.isEmpty(sentence)) {
                evaluateScript(String.format("scrollTo(%s, %s, %s)", quoteForJs(sentence), quoteForJs(sentenceHolder.getWordsBefore()), quoteForJs(sentenceHolder.getWordsAfter())));
            }
        }

        // The superclass resume runs after the scripts above are sent.
        super.resumeContent(entry, bcf);
    }

    @Override
    public BookContentFragment createFragment(ContentEntry entry, ContentInfo info, NavigationDirection direction) {
        // Tests and questions get a TestContentFragment, which openEntry leaves without the swipe
        // listener.
        if (isTestOrQuestion(entry, info))
            return new TestContentFragment();
        return super.createFragment(entry, info, direction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentListeners.add(this.observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.textbook_content_fragment, container, false);
    }


    @Override
    public void onEntryLoaded(ContentEntry entry, BookContentFragment fragment) {
        super.onEntryLoaded(entry, fragment);
        // Exposes this fragment's JavaScript interface methods to the page after each entry loads,
        // so the script callbacks below can reach it.
        fragment.webView.registerJavascriptInterfaces(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BookContentFragment fgm = getCurrentFragment();
        if (fgm != null) {
            View root = fgm.getView();
            if (root != null) {
                // Marks the fragment as changing layout, and a ContentLayoutListener on the root's
                // tree observer handles the next layout pass.
                fgm.setLayoutChanging(true);
                ViewTreeObserver vto = root.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ContentLayoutListener(this, fgm, vto));
            }
        }
    }

    // This pair keeps the listener active but turns each event into a cancel, while
    // onStartTouchSlides and onStopTouchSlides switch the listener off and on entirely.
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onSlidesTouchStart() {
        slidesTouched = true;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onSlidesTouchEnd() {
        slidesTouched = false;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onStartTouchSlides() {
        touchEnabled = false;

    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onStopTouchSlides() {
        touchEnabled = true;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void RefreshTestResults(String componentId, String correctResults, String testStatus) {

    }

    // Script bridge calls do not come on the UI thread, so the task is posted with runOnUiThread;
    // nothing happens while the fragment is detached.
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void SetAllResults() {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new ResetBallTimeTask(this));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void currentBlocks(String solved, String totalSolved, String incorret) {
        // Each callback consumes one waiting listener, in the order they were queued.
        if (!pendingResults.isEmpty()) {
            ResultsListener resuts = pendingResults.poll();
            resuts.onResults(solved, totalSolved, incorret);
        }
    }

    // Gets the three values exactly as strings passed from script.
    public interface ResultsListener {
        void onResults(String solved, String totalSolved, String incorret);
    }

}
