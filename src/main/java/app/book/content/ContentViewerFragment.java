/*
 * Shows book content in two child fragment slots, FRONT and BACK, and keeps a navigation history
 * of what was opened. Opening content goes openContent → closeCurrentContent, which stops media in
 * the FRONT fragment and then the BACK fragment before running a HistoryAction. showContent picks
 * a fragment type with createFragment and commits a replace into the slot's container. The slot's
 * tag is the direction's name, and getFragment finds fragments by that tag. The history stack, the
 * full-image overlay and the set of content listeners are shared state, and history and image
 * state are saved and restored with the instance state.
 */
package app.book.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.auth.session.CommonUtilsKt;
import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.ui.message.MessageFragment;
import app.bookcontent.search.SearchModeBase;
import app.model.info.ContentInfo;
import app.model.info.ExamContentInfo;
import app.session.init.AppComponentHolder;
import app.di2.JournalCommentComponent;
import app.ui.base2.ComponentFragment;
import app.ui.rx.OrientationProvider;
import app.ui.rx.ScreenOrientation;
import app.lesson.modal.ExternalLinkOpener;
import app.lesson.modal.UiUtils;
import app.textbook.view.FullImageDialog;
import app.lesson.ui.FullscreenChromeClient;
import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;
import ru.talrilix.school.library.book_content.info.ContentInfoException;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.HistoryEntry;

/**
 * Acts as the interaction and reader callback target for its child content fragments. It answers
 * with SENSOR orientation, and the history's current entry decides which child counts as current.
 */
public class ContentViewerFragment extends ComponentFragment implements ContentInteractionListener, ReaderViewCallbacks, OrientationProvider {
    public static final int INITIAL_INDEX = 0;
    /**
     * Host that receives history and selection events. It is assigned in onAttach and starts as a
     * stub, so calls made before attach never see null.
     */
    public HistoryListener contentCallback;
    /**
     * Container found in onViewCreated and used as the overlay for full images and fullscreen web
     * views; it stays null until the view exists.
     */
    public FrameLayout extraViewContainer;
    /**
     * Replaced in onActivityCreated by the saved parcelable. The appearance of its current entry
     * decides which slot getCurrentFragment returns.
     */
    public HistoryStack history;
    /**
     * Created in onViewCreated, so image callbacks and state restore depend on the view having
     * been built.
     */
    public FullImageDialog imageViewer;
    /**
     * Created lazily the first time showContent meets an invalid path.
     */
    public MessageProvider messageProvider;
    /**
     * Notified on load, attach, resume and pause of content. Being a HashSet, it holds no
     * duplicates and notifies in no fixed order.
     */
    public final Set<SearchModeBase> contentListeners;
    public final FullImageDialog.CloseCallback imageViewerCallback;

    public ContentViewerFragment() {
        this.history = new HistoryStack();
        this.contentCallback = new HistoryListener.HistoryListenerStub();
        this.contentListeners = new HashSet<SearchModeBase>();
        this.imageViewerCallback = new FullImageCallback();
    }

    /**
     * True only for test or question entries whose info is absent or exam-specific. For example, a
     * test entry with null info gives true, and the same entry with plain ContentInfo gives false.
     */
    public static boolean isTestOrQuestion(final ContentEntry contentEntry, final ContentInfo contentInfo) {
        final ContentType contentType = contentEntry.getContentType();
        return (contentType == ContentType.test || contentType == ContentType.question) && (contentInfo == null || contentInfo instanceof ExamContentInfo);
    }

    /**
     * Stops media in the BACK fragment only when the target opens in BACK (or has no direction)
     * and BACK shows a different entry; stopMediaThen then runs historyAction. In every other case
     * the action runs at once, and a null action is allowed on that path. Example: BACK shows A
     * and B is opening in BACK, so A's media stops before the action runs.
     */
    public final void closeBackContent(final ContentEntry contentEntry, final NavigationDirection openInNavDirection, final HistoryAction historyAction) {
        final NavigationDirection back = NavigationDirection.BACK;
        final BookContentFragment fragment = this.getFragment(back);
        if (fragment != null && (openInNavDirection == back || openInNavDirection == null) && !fragment.getContentEntry().equals((Object)contentEntry)) {
            CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: пробуем закрыть BACK-статью (%s)", contentEntry.getFullPathString(), fragment.getContentEntry().getFullPathString());
            fragment.stopMediaThen(historyAction);
        }
        else {
            CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: закрыть BACK-статью не надо, просто продолжаем отображение", contentEntry.getFullPathString());
            if (historyAction != null) {
                historyAction.execute();
            }
        }
    }

    /**
     * Entry point of the close chain that every open or history jump uses. With nothing shown,
     * historyAction (which must be non-null here) runs at once. When the current fragment is
     * FRONT, FRONT stops first and BACK is handled afterwards; otherwise only the BACK check runs.
     */
    public final void closeCurrentContent(final ContentEntry desiredEntry, final NavigationDirection desiredDirection, final HistoryAction historyAction) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: пробуем закрыть старый контент", desiredEntry.getFullPathString());
        if (this.getCurrentFragment() == null) {
            CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: старого контента нет, продолжаем отображение", desiredEntry.getFullPathString());
            historyAction.execute();
            return;
        }
        final NavigationDirection front = NavigationDirection.FRONT;
        final BookContentFragment fragment = this.getFragment(front);
        if (fragment == null || this.getCurrentFragment() != fragment) {
            this.closeBackContent(desiredEntry, desiredDirection, historyAction);
        }
        else {
            CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: сейчас отображается FRONT-статья, закрываем сначала её (%s)", desiredEntry.getFullPathString(), this.getFragment(front).getContentEntry().getFullPathString());
            // Chaining through this action makes sure BACK is only considered after FRONT has
            // finished stopping its media. A rollback goes straight back to the caller's action.
            fragment.stopMediaThen(new HistoryAction() {
                @Override
                public void execute() {
                    CommonUtilsKt.logLifecycle(ContentViewerFragment.this.getClass().getSimpleName(), "%s: удалось закрыть FRONT-статью", desiredEntry.getFullPathString());
                    ContentViewerFragment.this.closeBackContent(desiredEntry, desiredDirection, historyAction);
                }

                @Override
                public void rollback() {
                    historyAction.rollback();
                }
            });
        }
    }

    /**
     * Tells the reader about the full image shown over the page and closed again.
     */
    public final class FullImageCallback implements FullImageDialog.CloseCallback {
        public final ContentViewerFragment outer = ContentViewerFragment.this;
    }

    /**
     * A full image covers the page, so the page's media stops.
     */
    public void onFullImageShown() {
        // Runs through evaluateScript, so it does nothing when there is no current fragment or web
        // view.
        this.evaluateScript("StopMedia()");
    }

    /**
     * Tablets get MaximizeContentFragment and other devices get FallbackContentFragment; both are
     * used wherever a full-size fragment is needed.
     */
    public MaximizeContentFragment createDefaultFragment() {
        return UiUtils.isTablet() ? new MaximizeContentFragment() : new FallbackContentFragment();
    }

    /**
     * The tag is the direction's toString, the same tag showContent uses when it commits. The
     * result is null while that slot is empty.
     */
    public BookContentFragment getFragment(final NavigationDirection navDirection) {
        return (BookContentFragment)this.getChildFragmentManager().findFragmentByTag(navDirection.toString());
    }

    /**
     * Converts the display size from pixels to dp as px × 160 / dpi. For example, 1080 px at 480
     * dpi gives 360 dp.
     */
    public final PointF getScreenSize() {
        final DisplayMetrics outMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final float dpPerPixel = 160.0f / outMetrics.densityDpi;
        return new PointF(outMetrics.widthPixels * dpPerPixel, outMetrics.heightPixels * dpPerPixel);
    }

    public final void logWarning(final String format, final Throwable t, final Object... array) {
        CommonUtilsKt.logWarning(t, this.getClass().getSimpleName(), format, array);
    }

    /**
     * Uses the stored entry's own appearance as the target slot, so FRONT or BACK content returns
     * to the slot it was in. HistoryJumpAction receives the index once closing is done.
     */
    public final void openHistoryEntry(final int index) {
        final HistoryEntry entryAt = this.history.getEntryAt(index);
        this.closeCurrentContent(entryAt, entryAt.getAppearance(), new HistoryJumpAction(this, index, null));
    }

    /**
     * Builds and commits the fragment for one entry into the slot for navDirection, with
     * ARG_CONTENT_ENTRY, ARG_CONTENT_INFO and, if given, ARG_POSITION_TAG as arguments. URL
     * entries skip the provider and get null info.
     */
    public final void showContent(final ContentEntry contentEntry, final NavigationDirection navDirection, final String positionTag) {
        final String fullPathString = contentEntry.getFullPathString();
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: отображаем контент в Appearance.%s", fullPathString, navDirection.name());
        // A detached fragment or missing activity would make the child transaction fail, so the
        // call is dropped.
        if (this.isDetached() || this.getActivity() == null) {
            CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: активити уничтожена, ничего не делаем", fullPathString);
            return;
        }
        ContentInfo contentInfo = null;
        if (!contentEntry.isUrl()) {
            this.getActivity();
            final BookContentProvider provider = BookContentCache.getProvider(contentEntry.getBaseId());
            if (provider != null) {
                try {
                    ContentEntry contentEntry2;
                    // A section is shown through its first child, found by appending ".0" to the
                    // path; for example, section "3.2" resolves to "3.2.0".
                    if (provider.isSectionEntry(contentEntry)) {
                        contentEntry2 = provider.getEntryForPath(fullPathString + ".0");
                    }
                    else {
                        contentEntry2 = contentEntry;
                    }
                    // An invalid path puts a MessageFragment in the slot under the same tag, so
                    // getFragment still finds something there, and returns without building a
                    // content fragment.
                    if (!provider.isEntryPathValid(contentEntry2)) {
                        this.logWarning("%s: невалидный path для " + contentEntry2 + ", показываем фрагмент-заглушку", new Throwable(), fullPathString);
                        final FragmentManager childFragmentManager = this.getChildFragmentManager();
                        final FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                        if (this.messageProvider == null) {
                            this.messageProvider = this.createMessageProvider();
                        }
                        final String message = this.messageProvider.getMessage();
                        final Fragment currentFragment = new MessageFragment();
                        final Bundle arguments = new Bundle();
                        arguments.putString("MESSAGE", message);
                        currentFragment.setArguments(arguments);
                        fragmentTransaction.replace(navDirection.id(), currentFragment, navDirection.toString());
                        fragmentTransaction.commit();
                        return;
                    }
                    CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: запрашиваем ContentInfo", fullPathString);
                    contentInfo = provider.getContentInfo(contentEntry2);
                    CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: ContentInfo = %s", fullPathString, contentInfo.toString());
                }
                catch (ContentInfoException ex) {
                    this.logWarning("%s: ошибка при получении ContentInfo", ex, fullPathString);
                }
                catch (Throwable t) {
                    this.logWarning("%s: ошибка при получении ContentInfo", t, fullPathString);
                    throw t;
                }
            }
        }
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: переходим в фабричный метод createAppropriateFragment", fullPathString);
        final BookContentFragment currentFragment2 = this.createFragment(contentEntry, contentInfo, navDirection);
        final Bundle arguments2 = new Bundle();
        arguments2.putParcelable("ARG_CONTENT_ENTRY", contentEntry);
        arguments2.putParcelable("ARG_CONTENT_INFO", contentInfo);
        if (positionTag != null) {
            arguments2.putString("ARG_POSITION_TAG", positionTag);
        }
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: выбрали фрагмент %s", fullPathString, currentFragment2.getClass().getName());
        // createFragment may already have set arguments (the direction for the maximize fragment),
        // so these are merged in rather than replacing them; putAll overwrites keys that match.
        if (currentFragment2.getArguments() == null) {
            currentFragment2.setArguments(arguments2);
        }
        else {
            currentFragment2.getArguments().putAll(arguments2);
        }
        // A hook that is empty here. It receives the fragment getCurrentFragment resolves from
        // history at this moment, before the replace is committed.
        this.replaceFragment(this.getCurrentFragment(), currentFragment2, contentEntry);
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: запускаем транзакцию на замену фрагмента", fullPathString);
        final FragmentManager childFragmentManager2 = this.getChildFragmentManager();
        final FragmentTransaction fragmentTransaction2 = childFragmentManager2.beginTransaction();
        fragmentTransaction2.replace(navDirection.id(), currentFragment2, navDirection.toString());
        fragmentTransaction2.commit();
    }

    /**
     * Closes one layer per call: a fullscreen custom view first, then a visible full image. It
     * returns true if either was closed, so back and close presses dismiss overlays before they
     * navigate.
     */
    public boolean closeFullscreenOrImage() {
        final FullscreenChromeClient current = FullscreenChromeClient.getCurrent();
        boolean onHideCustomView;
        if (current != null && current.customView != null) {
            current.onHideCustomView();
            onHideCustomView = true;
        }
        else {
            onHideCustomView = false;
        }
        if (onHideCustomView) {
            return true;
        }
        if (this.imageViewer != null && this.imageViewer.visible) {
            this.imageViewer.hide();
            return true;
        }
        return false;
    }

    /**
     * Chooses the fragment type. URLs get the default fragment and tests or questions get
     * TestContentFragment. Other entries get the default fragment with direction arguments when
     * opening in BACK, when their list is active or when they carry media, and
     * PopupContentFragment otherwise. Example: a plain text entry opened in FRONT with an inactive
     * list becomes a popup; a video entry in FRONT does not.
     */
    public BookContentFragment createFragment(final ContentEntry contentEntry, final ContentInfo contentInfo, final NavigationDirection navigationDirection) {
        BookContentFragment bookContentFragment;
        if (contentEntry.isUrl()) {
            bookContentFragment = this.createDefaultFragment();
        }
        else if (isTestOrQuestion(contentEntry, contentInfo)) {
            bookContentFragment = new TestContentFragment();
        }
        else {
            this.getActivity();
            final BookContentProvider provider = BookContentCache.getProvider(contentEntry.getBaseId());
            final boolean listActive = provider != null && provider.getActiveListIds().contains(contentEntry.getListId());
            final EnumSet<ContentType> mediaTypes = EnumSet.of(ContentType.video, ContentType.slideshow, ContentType.interactive, ContentType.map, ContentType.diagram, ContentType.media);
            // Media counts if the info lists any of these types or the entry's own type is one of
            // them; null info leaves only the entry type to check.
            final boolean hasMediaContent = (contentInfo != null && !Collections.disjoint(mediaTypes, contentInfo.contentTypes)) || mediaTypes.contains(contentEntry.getContentType());
            if (navigationDirection == NavigationDirection.BACK || listActive || hasMediaContent) {
                bookContentFragment = this.createDefaultFragment();
                bookContentFragment.setArguments(MaximizeContentFragment.createArguments(navigationDirection));
            }
            else {
                bookContentFragment = new PopupContentFragment();
            }
        }
        return bookContentFragment;
    }

    /**
     * Overriding this changes the text shown for invalid paths.
     */
    public MessageProvider createMessageProvider() {
        return new DefaultMessageProvider();
    }

    /**
     * The script is dropped without error when no current fragment or web view exists.
     */
    public void evaluateScript(final String script) {
        if (this.getCurrentFragment() != null) {
            final ContentWebView webView = this.getCurrentFragment().webView;
            if (webView != null) {
                webView.callJavascript(script);
            }
        }
    }

    /**
     * Goes by history, not by what is on screen. It returns null while the history has no current
     * entry, and the result can be null when the slot for that appearance is empty.
     */
    public BookContentFragment getCurrentFragment() {
        if (this.history.getCurrentEntry() == null) {
            return null;
        }
        return this.getFragment(this.history.getCurrentEntry().getAppearance());
    }

    @Override
    public FrameLayout getOverlay() {
        return this.extraViewContainer;
    }

    @Override
    public PointF getTouchPoint() {
        if (this.getView() == null) {
            return new PointF(0.0f, 0.0f);
        }
        final DisplayMetrics outMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return new PointF(this.getView().getWidth() * (160.0f / outMetrics.densityDpi), -1.0f);
    }

    @Override
    public void onZoneChanged(final String address, final String context, final int width, final int height) {
        if (this.getActivity() != null && !this.getActivity().isFinishing() && this.getOverlay() != null) {
            final FullImageDialog imageViewer = this.imageViewer;
            imageViewer.show(address, context, this.getScreenSize(), this.getOverlay(), this.imageViewerCallback);
            // Fit the image into the requested width and height
            float zoom;
            if (width > 0) {
                zoom = width * 1.0f / imageViewer.imageData.bitmap.getWidth();
            }
            else {
                zoom = 1.0f;
            }
            final float fittedZoom = height > 0 ? Math.min(zoom, height * 1.0f / imageViewer.imageData.bitmap.getHeight()) : zoom;
            imageViewer.imageView.currentZoom = fittedZoom;
            imageViewer.imageView.updateZoom();
            // Posts ControllerPollTask to the UI thread once the image is shown, as onImage also
            // does.
            this.getActivity().runOnUiThread(new ControllerPollTask(this));
        }
    }

    @Override
    public ScreenOrientation getOrientation() {
        return ScreenOrientation.SENSOR;
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle != null) {
            this.history = (HistoryStack)bundle.getParcelable("KEY_HISTORY");
            if (bundle.getBoolean("KEY_IMAGE_OPENED")) {
                final String string = bundle.getString("KEY_IMAGE_PATH");
                final String string2 = bundle.getString("KEY_IMAGE_TEXT");
                if (this.getOverlay() != null) {
                    this.imageViewer.show(string, string2, this.getScreenSize(), this.getOverlay(), this.imageViewerCallback);
                    this.imageViewer.display();
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final BookContentFragment fragment = this.getFragment(NavigationDirection.BACK);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
        final BookContentFragment fragment2 = this.getFragment(NavigationDirection.FRONT);
        if (fragment2 != null) {
            fragment2.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        Object host = activity;
        if (this.getParentFragment() != null) {
            host = this.getParentFragment();
        }
        try {
            this.contentCallback = (HistoryListener)host;
        }
        catch (ClassCastException ex) {
            this.contentCallback = new HistoryListener.HistoryListenerStub();
            Log.d(this.getClass().getName(), "Parent activity/fragment doesn't implement ContentCallback");
        }
    }

    @Override
    public void onClick(final String content, final String tag) {
    }

    @Override
    public void onClose() {
        if (this.getCurrentFragment() == null) {
            return;
        }
        if (this.closeFullscreenOrImage()) {
            return;
        }
        final HistoryStack history = this.history;
        final int currentIndex = history.currentIndex;
        HistoryEntry entryAt;
        if (currentIndex <= 0) {
            entryAt = null;
        }
        else {
            entryAt = history.entries.get(currentIndex - 1);
        }
        if (entryAt == null) {
            return;
        }
        // Searches down from just below the previous entry for the nearest BACK entry, giving -1
        // if none is found. Example: entries [A BACK, B BACK, C FRONT, D FRONT] with current 3
        // give previousIndex 2 and backEntryIndex 1. A previousIndex of 0 gives -1 straight away.
        final HistoryStack history2 = this.history;
        final int previousIndex = history2.currentIndex - 1;
        // Nearest earlier entry shown in BACK, or -1
        int backEntryIndex = previousIndex;
        List<HistoryEntry> entries;
        do {
            if (backEntryIndex <= 0) {
                backEntryIndex = -1;
                break;
            }
            entries = history2.entries;
            --backEntryIndex;
        } while (entries.get(backEntryIndex).getAppearance() != NavigationDirection.BACK);
        HistoryEntry entryAt2;
        if (backEntryIndex != -1) {
            entryAt2 = this.history.getEntryAt(backEntryIndex);
        }
        else {
            entryAt2 = null;
        }
        final BookContentFragment fragment = this.getFragment(NavigationDirection.BACK);
        // When the previous entry is FRONT but the BACK slot shows something other than the BACK
        // entry beneath it, that BACK entry is restored first. The chained action then opens the
        // previous FRONT entry over it.
        if (this.history.getEntryAt(previousIndex).getAppearance() == NavigationDirection.FRONT && entryAt2 != null && fragment != null && !fragment.getContentEntry().equals((Object)entryAt2)) {
            final HistoryAction historyAction = new HistoryAction() {
                @Override
                public void execute() {
                    ContentViewerFragment.this.openHistoryEntry(previousIndex);
                }
            };
            final HistoryEntry entryAt3 = this.history.getEntryAt(backEntryIndex);
            this.closeCurrentContent(entryAt3, entryAt3.getAppearance(), new HistoryJumpAction(this, backEntryIndex, historyAction));
        }
        else {
            this.openHistoryEntry(previousIndex);
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        ((JournalCommentComponent)this.getComponent()).getClass();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.content_fragment, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEntryAppearance(final ContentEntry contentEntry, final NavigationDirection navigationDirection) {
        this.openContent(contentEntry, navigationDirection, false);
    }

    @Override
    public void onEntryChanged(final ContentEntry contentEntry) {
        final HistoryEntry entry = this.history.findEntry(contentEntry);
        if (entry == null) {
            return;
        }
        for (int i = this.history.size() - 1; i >= 0; --i) {
            if (entry.equals((Object)this.history.getEntryAt(i))) {
                final HistoryStack history = this.history;
                if (history.currentIndex >= i) {
                    --history.currentIndex;
                }
                history.entries.remove(i);
            }
        }
    }

    @Override
    public void onEntryContent(final ContentEntry contentEntry, final String lastViewedLabel) {
        final HistoryEntry entry = this.history.findEntry(contentEntry);
        if (entry != null) {
            entry.setLastViewedLabel(lastViewedLabel);
        }
    }

    @Override
    public void onEntryLoaded(final ContentEntry contentEntry, final BookContentFragment bookContentFragment) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: onContentStart", contentEntry.getFullPathString());
        final Iterator<SearchModeBase> iterator = this.contentListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onEntryLoaded(contentEntry, bookContentFragment);
        }
    }

    @Override
    public void onEntryPreview(final ContentEntry contentEntry) {
    }

    @Override
    public void onFileParams(final ContentFileParams contentFileParams) {
    }

    @Override
    public void onImage(final String resourceName, final String address) {
        if (this.getActivity() != null && !this.getActivity().isFinishing() && this.getOverlay() != null) {
            this.imageViewer.show(resourceName, address, this.getScreenSize(), this.getOverlay(), this.imageViewerCallback);
            this.getActivity().runOnUiThread(new ControllerPollTask(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        final Activity activity = this.getActivity();
        boolean changingConfigurations = true;
        if (activity == null || !activity.isChangingConfigurations()) {
            changingConfigurations = false;
        }
        final Iterator<SearchModeBase> iterator = this.contentListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onVisibilityChanged(changingConfigurations);
        }
    }

    @Override
    public void onRefresh() {
        if (this.history.backIndex != -1) {
            this.openHistoryEntry(this.history.backIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Iterator<SearchModeBase> iterator = this.contentListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onDetach();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("KEY_HISTORY", this.history);
        if (this.imageViewer != null) {
            final boolean visible = this.imageViewer.visible;
            bundle.putBoolean("KEY_IMAGE_OPENED", visible);
            if (visible) {
                bundle.putString("KEY_IMAGE_PATH", this.imageViewer.imageData.path);
                bundle.putString("KEY_IMAGE_TEXT", this.imageViewer.imageData.text);
            }
        }
    }

    @Override
    public void onSlideshowStart(final String resourceName) {
    }

    @Override
    public void onSlideshowStop(final String resourceName) {
    }

    @Override
    public void onVideoPlay(final String videoResource, final String tag) {
    }

    @Override
    public void onVideoStop(final String tag) {
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.imageViewer = new FullImageDialog(this.getLayoutInflater(), null, this.getActivity());
        this.extraViewContainer = (FrameLayout)view.findViewById(R.id.extraView);
    }

    @Override
    public void onWeb(final String address) {
        if (TextUtils.isEmpty(address)) {
            UiUtils.showMessageRes(R.string.empty_web_link);
        }
        else {
            ExternalLinkOpener.openUrl(this.getActivity(), address);
        }
    }

    /**
     * With no direction, one is derived from the activity and entry, or FRONT is used if there is
     * no activity. Unless reopen is set, an entry already shown in the current fragment is
     * skipped. Otherwise the current content closes and HistoryPushAction records the new entry.
     */
    public void openContent(final ContentEntry contentEntry, NavigationDirection navigationDirection, final boolean reopen) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: открываем контент", new Throwable(), contentEntry.getFullPathString());
        if (navigationDirection == null) {
            final FragmentActivity activity = this.getActivity();
            if (activity != null) {
                navigationDirection = CommonUtilsKt.getNavigationDirection(activity, contentEntry);
            }
            else {
                navigationDirection = NavigationDirection.FRONT;
            }
        }
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: контент будет открыт в Appearance.%s", contentEntry.getFullPathString(), navigationDirection.name());
        if (!reopen) {
            final BookContentFragment currentFragment = this.getCurrentFragment();
            if (currentFragment != null && currentFragment.getContentEntry() != null && currentFragment.getContentEntry().equals((Object)contentEntry)) {
                CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: контент уже отображен, ничего не делаем", contentEntry.getFullPathString());
                return;
            }
        }
        this.closeCurrentContent(contentEntry, navigationDirection, new HistoryPushAction(this, contentEntry, navigationDirection));
    }

    public void openContentDefault(final ContentEntry contentEntry) {
        this.openContent(contentEntry, null, false);
    }

    @Override
    public void openEntry(final ContentEntry contentEntry, final BookContentFragment bookContentFragment) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: onContentDisplayed", contentEntry.getFullPathString());
        final WebView webView = bookContentFragment.webView;
        final ActionBar supportActionBar = ((AppCompatActivity)this.getActivity()).getSupportActionBar();
        webView.setWebChromeClient(new FullscreenChromeClient(this.extraViewContainer, webView, new ActionBarFullscreenCallback(supportActionBar)));
        this.getActivity();
        final BookContentProvider provider = BookContentCache.getProvider(contentEntry.getBaseId());
        final Iterator<SearchModeBase> iterator = this.contentListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().attach(bookContentFragment, provider);
        }
        if (this.getCurrentFragment() == bookContentFragment) {
            this.resumeContent(contentEntry, bookContentFragment);
        }
    }

    /**
     * Returns false only when nothing is shown. At the first history entry, media stops before the
     * host's onDismiss runs; deeper entries go back through onClose.
     */
    public boolean handleBackPressed() {
        if (this.getCurrentFragment() == null) {
            return false;
        }
        if (this.closeFullscreenOrImage()) {
            return true;
        }
        if (this.history.currentIndex > 0) {
            this.onClose();
        }
        else {
            this.getCurrentFragment().stopMediaThen(new HistoryAction() {
                @Override
                public void execute() {
                    ContentViewerFragment.this.contentCallback.onDismiss();
                }
            });
        }
        return true;
    }

    public void onContentCreate(final ContentEntry contentEntry) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: onContentCreate", contentEntry.getFullPathString());
    }

    /**
     * Empty hook called by showContent before the replace transaction; subclasses may override it.
     */
    public void replaceFragment(final BookContentFragment bookContentFragment, final BookContentFragment bookContentFragment2, final ContentEntry contentEntry) {
    }

    /**
     * Makes a fragment the active content. It calls isHtml5() in its web view, tells the host the
     * entry was selected, binds listeners with the provider and lets the activity choose
     * orientation freely again.
     */
    public void resumeContent(final ContentEntry contentEntry, final BookContentFragment bookContentFragment) {
        CommonUtilsKt.logLifecycle(this.getClass().getSimpleName(), "%s: onContentResume", contentEntry.getFullPathString());
        final ContentWebView webView = bookContentFragment.webView;
        if (webView != null) {
            webView.callJavascript("isHtml5()");
        }
        this.contentCallback.onEntrySelected(contentEntry);
        this.getActivity();
        final BookContentProvider provider = BookContentCache.getProvider(contentEntry.getBaseId());
        final Iterator<SearchModeBase> iterator = this.contentListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().bindFragment(bookContentFragment, provider);
        }
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Moves from historyEntry to historyEntry2. When returning from FRONT to a BACK entry that
     * both the BACK slot and history's backIndex entry already hold, the fragment is only resumed.
     * Otherwise showContent rebuilds it with the last viewed label as position tag; an empty label
     * is passed as "", not null.
     */
    public void restoreFromHistory(final HistoryEntry historyEntry, final HistoryEntry historyEntry2) {
        final NavigationDirection appearance = historyEntry2.getAppearance();
        final NavigationDirection back = NavigationDirection.BACK;
        // Returning from a FRONT entry to a BACK entry
        final boolean backFromFront = appearance == back && historyEntry.getAppearance() == NavigationDirection.FRONT;
        boolean alreadyShown = false;
        final HistoryStack history = this.history;
        final HistoryEntry backEntry = history.getEntryAt(history.backIndex);
        final BookContentFragment fragment = this.getFragment(back);
        if (fragment != null && backEntry != null) {
            final boolean sameEntry = backEntry.equals((Object)historyEntry2) && fragment.getContentEntry().equals((Object)historyEntry2);
            alreadyShown = backFromFront && sameEntry;
        }
        if (alreadyShown) {
            this.resumeContent(historyEntry2.getEntry(), this.getFragment(historyEntry2.getAppearance()));
        }
        else {
            final String positionTag = !historyEntry2.getLastViewedLabel().isEmpty() ? historyEntry2.getLastViewedLabel() : "";
            this.showContent(historyEntry2.getEntry(), historyEntry2.getAppearance(), positionTag);
        }
    }

    @Override
    public void swipeToPosition(final int startArea) {
    }

    /**
     * Reads the invalid path text from the application's resources, so it needs no fragment
     * context.
     */
    public static class DefaultMessageProvider implements MessageProvider
    {
        @Override
        public String getMessage() {
            return AppComponentHolder.application().getString(R.string.path_is_invalid);
        }
    }

    /**
     * Supplies the text of the MessageFragment that showContent shows for an invalid path.
     */
    public interface MessageProvider
    {
        String getMessage();
    }
}
