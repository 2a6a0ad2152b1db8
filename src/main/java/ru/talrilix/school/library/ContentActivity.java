/*
 * Runs the textbook reader screen. It looks up a textbook from the launching intent and opens its
 * content provider asynchronously. It also builds a side drawer whose radio-button tabs (table of
 * contents, index, tests, trajectory, bookmarks) swap adapters into one shared list. Choosing an
 * entry from the list, the previous/next buttons or the trajectory ends in openEntry and
 * onEntrySelected, which update the navigator or trajectory position, stored preferences and
 * button state. Text typed in the drawer search bar goes through a debounced subject to a
 * full-text search, while the in-page search panel shares its state with the content fragment.
 * onDestroy closes the provider this instance opened and clears the public static bookProvider
 * only if it still points to that provider.
 */
package ru.talrilix.school.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.auth.session.BookViewInitRunnable;
import app.auth.session.ButtonStateUpdater;
import app.auth.session.RefreshClickListener;
import app.auth.session.ContentHolderCallback;
import app.auth.session.CommonUtilsKt;
import app.auth.session.DeleteBookmarksClickListener;
import app.auth.session.DisableButtonsRunnable;
import app.ErrorLogger;
import app.auth.session.FavouritesClickListener;
import app.auth.session.FavouritesListener;
import app.auth.session.FinishClickListener;
import app.auth.session.ItemClickListener;
import app.auth.session.TouchHideListener;
import app.auth.session.ListVisibilityRunnable;
import app.LoggingErrorHandler;
import app.auth.session.NavButtonsRunnable;
import app.auth.session.OpenDrawerRunnable;
import app.auth.session.PostLayoutClickListener;
import app.auth.session.ScrollVisibilityListener;
import app.auth.session.SearchClickListener;
import app.auth.session.SearchEditorActionListener;
import app.auth.session.SelectEntryRunnable;
import app.auth.session.SelectItemRunnable;
import app.auth.session.StateRestoreRunnable;
import app.auth.session.SearchResultsConsumer;
import app.auth.session.FullTextSearchFunction;
import app.auth.session.BookOpenCallback;
import app.auth.session.DrawerOpenRunnable;
import app.auth.session.TouchForwarder;
import app.auth.session.ButtonStateRunnable;
import app.adapters.EditFavouritesAdapter;
import app.adapters.FavouritesAdapter;
import app.adapters.SelectableTocAdapter;
import app.adapters.TocAdapter;
import app.adapters.TocAdapter2;
import app.book.tree.BookTreeAdapter;
import app.analytics.screen.ScreenTracker;
import app.analytics.screen.ScreenType;
import app.ui.base.EventAwareFragment;
import app.test.dialog.MessageDialogFragment;
import app.book.AudioPlayerManager;
import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.book.ContentTypeFilter;
import app.book.content.ContentViewerFragment;
import app.book.content.HistoryListener;
import app.book.content.HistoryStack;
import app.book.content.NavigationDirection;
import app.bookcontent.search.TextSearchBridge;
import app.model.info.ContentInfo;
import app.lesson.ui.ClickDispatcher;
import app.session.init.AppComponentHolder;
import f.a.a.a.dialog.DialogBuilder;
import f.a.a.a.dialog.ShowResourceMessageAction;
import app.di.context.FontPreferences;
import app.di.context.TextbookPreferences;
import app.session2.TextBookProvider;
import app.lesson.modal.ActionBarHelper;
import app.lesson.modal.EventDispatcher.EventType;
import app.lesson.modal.UiUtils;
import f.a.a.a.n2.logging.CrashReporter;
import app.scheduler.SchedulerProvider;
import f.a.a.a.n2.search.HintFitter;
import f.a.a.a.n2.search.SearchPanel;
import app.textbook.view.TextbookTestLoader;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.textbook.TextbookContentFragment;
import ru.talrilix.school.library.book_content.info.ContentInfoException;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.jni.Engine;
import ru.talrilix.school.library.jni.WordListType;
import ru.talrilix.school.library.model.FavouritesEntry;
import ru.talrilix.school.library.model.HistoryEntry;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the reader buttons through onClick, and as the text watcher of
 * the drawer search bar, which onCreate registers.
 */
public class ContentActivity extends EventAwareFragment
		implements View.OnClickListener, TextWatcher, HistoryListener {
	/**
	 * 40 dp converted to pixels. dispatchTouchEvent only passes touches to the drawer gesture
	 * detector when they land at least this far right of the drawer's right edge.
	 */
	public static final int edgeWidth = UiUtils.dpToPx(40);

	/**
	 * Provider of the currently opened book. It is static so the nested EntryNavigator can reach
	 * it without an activity reference. It is set in onCreate and reset to null in onDestroy only
	 * while it is still this instance's own provider.
	 */
	public static BookContentProvider bookProvider = null;
	/**
	 * The provider this instance opened, kept apart from the static field so onDestroy closes
	 * exactly this one even if the static field now points elsewhere.
	 */
	private BookContentProvider ownProvider = null;

	public EditText et_search_bar;
	public ImageButton prevButton;
	public ImageButton nextButton;
	public ImageButton clearButton;
	public ActionBarHelper searchBarHelper;
	public ScreenTracker readerStatsTracker;
	public InputMethodManager inputMethodManager;
	public TextBookProvider userProfileStore;
	public AudioPlayerManager mediaPlayerHolder;
	public TextbookPreferences preferences;
	public FontPreferences scaleHelper;
	public SchedulerProvider schedulers;
	public DrawerLayout drawerLayout;
	public RadioGroup contentButtonsGroup;
	// Таблица содержимого
	public ListView tableOfContent;
	public View scrollUpButton;
	public LinearLayout favouritesListTab;
	public Button editFavouriteListButton;
	public Button cancelDeleteFavouriteListButton;
	public Button deleteFavouriteListButton;
	public String paragraphPath;
	public TextView titleView;
	// Адаптеры для разных вкладок
	public FavouritesAdapter favouritesAdapter;
	public EditFavouritesAdapter historyAdapter;
	public SelectableTocAdapter testsAdapter;
	public TocAdapter indexAdapter;
	public View favButton;
	/**
	 * Set when search is pressed while the drawer is open. The drawer listener shows the search
	 * panel once the drawer has finished closing, then clears the flag.
	 */
	public boolean pendingDrawerClose;
	public GestureDetector gestureDetector;
	/**
	 * Table-of-contents entries loaded in showTab. onEntrySelected uses an entry's index in this
	 * list as the position it stores in preferences.
	 */
	public List<ContentEntry> tocEntries;
	public TextbookContentFragment textbookFragment;
	/**
	 * True only when the profile has at least one trajectory item for this book. It picks
	 * trajectory-index navigation over the EntryNavigator. It is a boxed Boolean, so onCreate must
	 * set it before any navigation method runs.
	 */
	public Boolean hasTrajectory;
	public List<ContentEntry> trajectoryItems;
	/**
	 * Zero-based position in trajectoryItems. onCreate restores it from preferences and
	 * saveTrajectoryIndex persists it.
	 */
	public Integer trajectoryIndex;
	public View leftDrawerView;
	public SearchPanel searchPanel;
	public ImageButton backButton;
	public BookTreeAdapter tocAdapter;
	public ImageButton menuButton;
	/**
	 * Built over an empty list, so its constructor never reads the static bookProvider, which can
	 * still be null while fields are initialised. Empty, both hasNext and hasPrevious are false.
	 */
	public EntryNavigator navigator = new EntryNavigator(new ArrayList<>());
	public TextBook textBook;
	/**
	 * Minimum Y coordinate a touch needs in dispatchTouchEvent before it can reach the gesture
	 * detector.
	 */
	public int touchSlop;
	public boolean fullscreenMode;
	public View leftPanelHeader;
	/**
	 * Created with the thread that constructs the activity. onClick uses it to delay opening the
	 * drawer after the keyboard is hidden.
	 */
	public final Handler handler = new Handler();
	/**
	 * Gives the action bar host the book name as title, or a default string while textBook is
	 * null.
	 */
	public final ActionBarHelper.ActionBarHost drawerTitleProvider = new ActionBarHelper.ActivityActionBarHost(this) {
		@Override
		public String getTitleText() {
			return (ContentActivity.this.textBook == null) ? ContentActivity.this
					.getString(R.string.default_book_title)
					: ContentActivity.this.textBook.getName();
		}

		@Override
		public void moveOverflow(ViewGroup from, ViewGroup firstContainer, ViewGroup secondContainer) {
			// Moves the children at indexes 4, 3 and 2 of from, in that order, each to the front
			// of firstContainer, so they end up as 2, 3, 4, their original order. Walking from the
			// highest index down keeps the lower indexes valid while removing. from needs at least
			// five children.
			for (int i = 4; i >= 2; i--) {
				View item = from.getChildAt(i);
				from.removeViewAt(i);
				firstContainer.addView(item, 0);
			}
		}
	};
	/**
	 * Computed by applyTrajectoryEntry just before ButtonStateRunnable is posted. Both stay false
	 * until a valid trajectory index is applied.
	 */
	public boolean prevAvailable = false, nextAvailable = false;
	/**
	 * Включить/выключить все задания
	 */
	public ImageButton showHideButton = null;
	/**
	 * Holds the book-opening and search subscriptions made in onCreate, all disposed in onDestroy.
	 */
	public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
	/**
	 * Receives only queries of three or more characters from onSearchTextChanged.
	 */
	public io.reactivex.subjects.PublishSubject<String> searchSubject = io.reactivex.subjects.PublishSubject.create();
	/**
	 * Created in onCreate. loadTests reads its loaded providers, and onDestroy disposes its
	 * subscriptions.
	 */
	public TextbookTestLoader searchEngine = null;
	/**
	 * Id of the tab that was checked before a search cleared the selection, restored when the
	 * search text becomes empty. -1 means none, and RadioGroup.check(-1) clears the selection.
	 */
	public int lastCheckedButton = -1;
	/**
	 * The state of its actions queue decides, in updateActionBar, whether the first action is
	 * reset or the action bar is rebuilt.
	 */
	public final ClickDispatcher clickDispatcher = new ClickDispatcher(new ContentHolderCallback(this));
	public final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
		@Override
		public void onDrawerClosed(View drawerView) {
			// The flag is cleared before the panel opens, so a later plain drawer close does not
			// reopen the search panel.
			if (ContentActivity.this.pendingDrawerClose) {
				ContentActivity.this.pendingDrawerClose = false;
				ContentActivity.this.showSearchPanel();
			}
			ContentActivity.this.hideKeyboard();
		}
	};

	/**
	 * Puts the textbook id and paragraph path under the same extra keys that onCreate reads back.
	 */
	public static Intent createIntent(Context from, ParagraphLink link) {
		Tags.d("Открываем параграф для " + link.textbookId, "CONTENT_ACTIVITY");
		Intent intent = new Intent(from, ContentActivity.class);
		intent.putExtra("KEY_TEXTBOOK", link.textbookId);
		intent.putExtra("KEY_PARAGRAPH_PATH", link.paragraphPath);
		return intent;
	}

	/**
	 * When checkComponents reports a changed main component status, a message is shown (only if
	 * activity is non-null) and false is returned. Otherwise the activity starts with the book id
	 * and true is returned; activity must be non-null on that path because startActivity is called
	 * on it.
	 */
	public static boolean openBook(Activity activity, TextBook textBook) {
		TextBook.CheckComponentsResult result = textBook.checkComponents();
		if (result.changedMainComponentStatus) {
			ShowResourceMessageAction action = new ShowResourceMessageAction(
					R.string.dialog_main_componnent_deleted_message);
			if (activity != null) {
				action.invoke(new DialogBuilder(activity));
			}
		} else {
			Intent i = new Intent(activity, ContentActivity.class);
			i.putExtra("KEY_TEXTBOOK", textBook.getId());
			activity.startActivity(i);
		}
		return !result.changedMainComponentStatus;
	}

	/**
	 * Syncs navigation state to the entry and highlights it in the drawer. Content loads into the
	 * fragment only when the fragment exists and the entry has a translation or is a test; in
	 * every other case only the action bar is refreshed.
	 */
	public void openEntry(ContentEntry entry) {
		if (hasTrajectory) {
			applyTrajectoryEntry(entry);
		} else {
			EntryNavigator entryNavigator = navigator;
			int index = entryNavigator.indexOfEntry(entry);
			// indexOfEntry returns -1 for entries the navigator does not hold or whose path is
			// empty; the position then stays where it was.
			if (index >= 0) {
				entryNavigator.position = index;
			}
			entryNavigator.notifyChanged();
		}
		runOnUiThread(new SelectEntryRunnable(this, entry));
		// When the fragment and entry are non-null, bookProvider must be too, because
		// hasTranslationAt is called on it.
		boolean contentIsReady = textbookFragment != null && entry != null
				&& (bookProvider.hasTranslationAt(entry) || entry.getContentType() == ContentType.test);
		if (contentIsReady) {
			this.textbookFragment.openContent(entry, null, false);
		} else {
			Tags.d("Открываем entry " + entry, "CONTENT_ACTIVITY");
			updateActionBar();
		}
	}

	/**
	 * Steps back one position when possible and then opens whatever entry sits at the position, so
	 * at the first entry the same entry is opened again. entries.get requires a non-empty
	 * navigator.
	 */
	public void goToPreviousEntry() {
		EntryNavigator entryNavigator = navigator;
		if (entryNavigator.hasPrevious()) {
			entryNavigator.position--;
		}
		openEntry(entryNavigator.entries.get(entryNavigator.position));
		runOnUiThread(new DisableButtonsRunnable(entryNavigator));
		refreshContent();
		searchPanel.close();
	}

	/**
	 * Поиск содержимого -- событие
	 */
	public void onSearchTextChanged(String query) {
		// Emptying the query while no tab is checked brings back the tab that was cleared when
		// searching started.
		if (query.equals("") && contentButtonsGroup.getCheckedRadioButtonId() == -1) {
			contentButtonsGroup.check(lastCheckedButton);
		}

		// "ab" returns here without searching, while "abc" goes on.
		if (query.length() < 3) {
			return;
		}
		// Unchecks the current tab while searching and remembers it in lastCheckedButton.
		if (contentButtonsGroup.getCheckedRadioButtonId() != -1) {
			lastCheckedButton = contentButtonsGroup.getCheckedRadioButtonId();
			contentButtonsGroup.clearCheck();
		}
		// The query is pushed to searchSubject. In onCreate it is debounced for two seconds before
		// the search runs, so fast typing triggers a single search.
		searchSubject.onNext(query);
	}

	/**
	 * With a trajectory, the move goes through the trajectory list by performing a click on the
	 * next item; otherwise the EntryNavigator steps.
	 */
	public void showNextEntry() {
		if (hasTrajectory) {
			selectTrajectoryItem(trajectoryIndex + 1);
		} else {
			goToNextEntry();
		}
	}

	public void showPrevEntry() {
		if (hasTrajectory) {
			selectTrajectoryItem(trajectoryIndex - 1);
		} else {
			goToPreviousEntry();
		}
	}

	/**
	 * Forces sensor-driven landscape when the opened book's engine requests fixed landscape;
	 * otherwise the base class choice stands.
	 */
	@Override
	public int defaultOrientation() {
		if (isBookLoaded()
				&& bookProvider.engine.hasFixedLandscapeOrientation()) {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		return super.defaultOrientation();
	}

	/**
	 * Выбирает в списке элемент по желаемой позиции
	 *
	 * @param position Позиция (нумерация с нуля)
	 */
	public final void selectTrajectoryItem(final int position) {
		// When the trajectory tab is already checked, the tab is not switched again before the
		// click.
		boolean firstTime = contentButtonsGroup.getCheckedRadioButtonId() != R.id.path_button;
		if (firstTime) {
			// эта строка лишь открывает вкладку
			contentButtonsGroup.check(R.id.path_button);
		}

		// performItemClick runs the list's item click listener for the position with a null view.
		// The posted SelectItemRunnable runs later from the list's message queue, after the work
		// already queued.
		tableOfContent.performItemClick(null, position, 0);
		tableOfContent.post(new SelectItemRunnable(this, position));
	}

	/**
	 * If the dispatcher queue holds actions, the first one is reset. Otherwise the action bar is
	 * rebuilt by posting BookViewInitRunnable to the UI thread.
	 */
	public final void updateActionBar() {
		if (!clickDispatcher.actions.isEmpty()) {
			ClickDispatcher dispatcher = clickDispatcher;
			if (dispatcher.actions.isEmpty()) {
				ClickDispatcher.Host host = dispatcher.host;
				if (host != null) {
					ContentActivity hostActivity = ((ContentHolderCallback) host).activity;
					androidx.appcompat.app.ActionBar actionBar = hostActivity.getSupportActionBar();
					if (actionBar != null) {
						hostActivity.runOnUiThread(new BookViewInitRunnable(hostActivity, actionBar));
					}
				}
			} else {
				dispatcher.actions.getFirst().reset();
			}
		} else {
			androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				runOnUiThread(new BookViewInitRunnable(this, actionBar));
			}
		}
	}

	/**
	 * Событие выбора раздела
	 */
	@Override
	public void onEntrySelected(ContentEntry entry) {
		// Updates everything tied to the newly selected entry: show/hide button, navigation
		// buttons, search panel, favourites controls, list highlight, action bar, stored
		// table-of-contents position and navigation position.
		try {
			ContentInfo contentInfo = bookProvider.getContentInfo(entry);
			if (contentInfo.contentTypes.contains(ContentType.hide)) {
				showHideButton.setVisibility(View.VISIBLE);
			}
			else
				showHideButton.setVisibility(View.GONE);
		} catch (ContentInfoException e) {
			// If the content type cannot be determined, the show/hide button keeps its previous
			// visibility.
			Log.d("ReaderDebug", "WARNING! Error in type determination.");
		}

		refreshContent();
		if (searchPanel.isVisible()) {
			searchPanel.close();
		}
		updateEntryButtons(entry);

		scrollToEntry(entry);

		updateActionBar();

		// Only entries found in the loaded table of contents store a position. indexOf uses
		// equals, so an equal but distinct entry also matches.
		if (tocEntries.indexOf(entry) >= 0)
		{
			int position = tocEntries.indexOf(entry);
			// The stored tab value is the toc button's child index in the radio group, not its
			// view id. For example, toc as third child and entry 5 stores 2 under the book key and
			// 5 under the key built from index 2.
			int index = contentButtonsGroup.indexOfChild(findViewById(R.id.toc_button));

			UserProfile userProfile = userProfileStore.getProfile();
			if (userProfile != null){
				// Skipped when no profile is available, since both preference keys are built from
				// the profile.
				SharedPreferences.Editor editor = preferences.getPreferences().edit();
				editor.putInt(preferences.getContentKeyForBook(userProfile, textBook), index);
				editor.apply();
				SharedPreferences.Editor entryEditor = preferences.getPreferences().edit();
				entryEditor.putInt(preferences.getContentKey(userProfile, textBook, index), position);
				entryEditor.apply();
			}

		}

		if (hasTrajectory) {
			applyTrajectoryEntry(entry);
		} else {
			EntryNavigator entryNavigator = navigator;
			int index = entryNavigator.indexOfEntry(entry);
			if (index >= 0) {
				entryNavigator.position = index;
			}
			entryNavigator.notifyChanged();
		}
		navigator.notifyChanged();
	}

	/**
	 * Устанавливает адаптер для списка, если он задан
	 */
	public final ListView setAdapterAndShow(TocAdapter2 adapter) {
		// A null adapter leaves the current one in place. The list is returned either way, so tab
		// handlers can return it directly.
		if (adapter != null) {
			tableOfContent.setAdapter(adapter);
		}
		return tableOfContent;
	}

	/**
	 * Updates the in-memory index and persists it under a key built from the book id, which
	 * onCreate reads back with default 0. apply writes to disk asynchronously.
	 */
	public final void saveTrajectoryIndex(int index) {
		trajectoryIndex = index;
		int id = textBook.getId();
		SharedPreferences.Editor editor = preferences.getPreferences().edit();
		editor.putInt("KEY_CURRENT_TRAJECTORY_INDEX" + id, index);
		editor.apply();
	}

	@Override
	public Set<EventType> getSubscribedEvents() {
		// Only bookmark changes and bookmark send results are delivered to handleEvent.
		return CommonUtilsKt.toHashSet(new EventType[]{
				EventType.BOOKMARKS_CHANGED,
				EventType.SEND_BOOKMARK_RESULT_RECEIVED
		});
	}

	public final void showSearchPanel() {
		final SearchPanel sp = this.searchPanel;
		boolean alreadyVisible = sp.isVisible();
		boolean searchOperation = false;
		if (!alreadyVisible) {
			sp.container.setVisibility(View.VISIBLE);
		}
		// Finds the platform SearchView's internal text field by resource name at run time so its
		// cursor can be moved to the end below.
		int searchTextViewId = sp.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		Editable searchBuffer = ((EditText) sp.searchView.findViewById(searchTextViewId)).getText();
		TextSearchBridge searchState = sp.searchState;
		// The counter text is taken from these values: currentIndex 2 and resultCount 7 show
		// "2/7". Zero results leave the counter empty and invisible.
		int resultCount = searchState.resultCount;
		int currentIndex = searchState.currentIndex;
		sp.search(true);
		sp.counterView.setText(resultCount == 0 ? "" : currentIndex + "/" + resultCount);
		sp.counterView.setVisibility(resultCount == 0 ? View.INVISIBLE : View.VISIBLE);
		// A non-empty query clears the hint text.
		if (sp.searchView.getQuery().length() > 0) {
			sp.searchView.setQueryHint("");
		} else {
			// fit the hint several times with a delay
			HintFitter hintFitter = new HintFitter(sp);
			sp.handler.post(hintFitter);
			sp.handler.postDelayed(hintFitter, 100);
			sp.handler.postDelayed(hintFitter, 200);
		}
		// The search prev/next buttons are enabled when there are results or any query text, and
		// disabled otherwise.
		if (resultCount > 0 || sp.searchView.getQuery().length() > 0) {
			searchOperation = true;
		}
		ImageButton searchPrevButton = sp.prevButton;
		if (searchPrevButton != null) {
			searchPrevButton.setEnabled(searchOperation);
			sp.nextButton.setEnabled(searchOperation);
		}

		sp.searchView.requestFocus();
		// Puts the cursor after the last character so typing continues the existing query.
		Selection.setSelection(searchBuffer, searchBuffer.length());
	}

	/**
	 * Загрузка списка заданий
	 */
	public void loadTests() {
		// Collects test entries from every provider the loader has opened, removing those matched
		// by ContentTypeFilter. The list and the tests tab button then go to
		// ListVisibilityRunnable on the UI thread. Returns at once when the loader was not
		// created.
		TextbookTestLoader loader = searchEngine;
		if (loader == null)
			return;
		List<ContentEntry> entries = new ArrayList<>();
		for (BookContentProvider provider : loader.loadedLoaders.values()) {
			List<ContentEntry> tests;
			// Locks the provider's engine, as loadTocEntries does, so two listings on one engine
			// never interleave.
			synchronized (provider.engine) {
				tests = kotlin.collections.CollectionsKt.toMutableList(provider.listEntries(WordListType.Tests));
				kotlin.collections.CollectionsKt.removeAll(tests, ContentTypeFilter.INSTANCE);
			}
			entries.addAll(tests);
		}
		View testButton = this.drawerLayout
				.findViewById(R.id.tests_button);
		this.runOnUiThread(new ListVisibilityRunnable(this, entries, testButton));
	}

	/**
	 * Cancels, with interruption, every image-loading task still held by the adapter; a null
	 * adapter is skipped.
	 */
	public final void cancelTasks(TocAdapter2 adapter) {
		if (adapter != null) {
			for (AsyncTask<ContentEntry, Drawable, Drawable> value : adapter.loadingTasks.values()) {
				value.cancel(true);
			}
		}
	}

	/**
	 * Обновить состояние навигации по траектории
	 */
	public final void applyTrajectoryEntry(ContentEntry entry) {
		// Returns without change unless the index lies inside trajectoryItems; for example, index
		// 3 with 3 items returns here.
		if (trajectoryIndex == null
				|| !(trajectoryIndex < trajectoryItems.size() && trajectoryIndex >= 0)) {
			return;
		}
		// With 5 items, index 0 gives prevAvailable false and nextAvailable true; index 4 gives
		// the reverse.
		prevAvailable = trajectoryIndex > 0;
		entry.equals(trajectoryItems.get(trajectoryIndex));
		nextAvailable = trajectoryIndex < trajectoryItems.size() - 1;
		this.runOnUiThread(new ButtonStateRunnable(this));
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Every edit passes the whole current text to the search handler.
		onSearchTextChanged(editable.toString());
	}

	@Override
	public void onNavigationUpdate() {
		// Shows the action bar again and, in fullscreen mode, the bottom bar as well.
		androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null)
			supportActionBar.show();
		if (fullscreenMode) {
			findViewById(R.id.actionbar_bottom).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While the drawer is open, touches below touchSlop and more than edgeWidth right of the
		// drawer edge go to the gesture detector, which closes the drawer on a fling. With the
		// edge at 600 px and edgeWidth 120 px, x 700 qualifies and x 650 does not. An event the
		// detector reports handled is not dispatched further.
		final int x = leftDrawerView.getRight();
		if (drawerLayout.isDrawerOpen(Gravity.START) && event.getY() > touchSlop && event.getX() > (x + edgeWidth)
				&& this.gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void handleEvent(EventType eventType, Object[] additionalData) {
		// For the EventType with ordinal 4, a fresh favourites adapter is built for the current
		// base. It replaces the list adapter only while the bookmarks tab is showing.
		if (eventType.ordinal() == 4) {
			favouritesAdapter = new FavouritesAdapter(this,
					bookProvider.getBaseId(), bookProvider);
			if (contentButtonsGroup != null
					&& contentButtonsGroup.getCheckedRadioButtonId() == R.id.fav_button) {
				setAdapterAndShow(favouritesAdapter);
			}
		}
	}

	/**
	 * Открыт ли учебник
	 */
	public final boolean isBookLoaded() {
		// False when there is no provider or its base is not open.
		return bookProvider != null && bookProvider.isOpened();
	}

	public void updateFavouritesButton() {
		// Disables the bookmarks tab button when no bookmarks exist, and switches an open
		// bookmarks tab back to the table of contents.
		boolean hasFavourites = favouritesAdapter != null
				&& favouritesAdapter.getCount() > 0;
		favButton.setEnabled(hasFavourites);
		if (!hasFavourites
				&& contentButtonsGroup.getCheckedRadioButtonId() == R.id.fav_button) {
			contentButtonsGroup.check(R.id.toc_button);
		}
	}

	@Override
	public void onDismiss() {
		finish();
	}

	/**
	 * Обновить доступность кнопок панели
	 */
	public final void updateEntryButtons(ContentEntry entry) {
		// No adapter disables both controls, and an empty adapter enables only the header. Any
		// bookmarks enable both, whether or not the entry is among them.
		if (favouritesAdapter == null) {
			leftPanelHeader.setEnabled(false);
			favButton.setEnabled(false);
		} else if (favouritesAdapter.isEmpty()) {
			leftPanelHeader.setEnabled(true);
			favButton.setEnabled(false);
		} else if (favouritesAdapter.contains2(entry)) {
			leftPanelHeader.setEnabled(true);
			favButton.setEnabled(true);
		} else {
			leftPanelHeader.setEnabled(true);
			favButton.setEnabled(true);
		}
	}

	public void refreshContent() {
		runOnUiThread(new NavButtonsRunnable(this));
	}

	/**
	 * Закрыть боковую панель
	 */
	public final void closeDrawer() {
		this.drawerLayout.closeDrawer(Gravity.START);
	}

	/**
	 * Выделить текущую запись истории
	 */
	public final ListView showHistoryList() {
		// Highlights the fragment's current history entry when the history is non-empty, then
		// returns the list so tab handlers can return it.
		HistoryStack history = textbookFragment.history;
		if (history.size() > 0) {
			HistoryEntry entry = history.getCurrentEntry();
			runOnUiThread(new SelectEntryRunnable(this, entry));
		}
		return tableOfContent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 on a trajectory moves to the next item if one exists: index 2 of 4 items
		// moves to 3, while index 3 stays put.
		if (requestCode == 0 && hasTrajectory) {
			if (trajectoryIndex + 1 < trajectoryItems.size()) {
				selectTrajectoryItem(trajectoryIndex + 1);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes the drawer first, then the search panel, and only then hands over to the
		// fragment's own back handling. Media players are released in every case.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			closeDrawer();
		} else if (searchPanel.isVisible()) {
			searchPanel.close();
		} else {
			textbookFragment.handleBackPressed();
		}
		mediaPlayerHolder.releaseAll();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_book) {
			hideKeyboard();
			finish();
		} else if (id == R.id.iv_content) {
			if (!drawerLayout.isDrawerOpen(Gravity.START)) {
				// With the keyboard active it is hidden first and the drawer opens after 300 ms;
				// otherwise the drawer opens after 200 ms.
				if (inputMethodManager.isActive()) {
					InputMethodManager imm = (InputMethodManager) AppComponentHolder.application()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					handler.postDelayed(new OpenDrawerRunnable(this), 300);
				} else {
					handler.postDelayed(new DrawerOpenRunnable(this), 200);
				}
			} else {
				closeDrawer();
			}
		} else if (id == R.id.iv_trajectory_next) {
			showNextEntry();
		} else if (id == R.id.iv_trajectory_prev) {
			showPrevEntry();
		} else if (id == R.id.iv_add_to_fav) {
			// Adds the listener to the fragment's pending results before asking the page for its
			// first visible text. Both steps run while holding the activity's lock.
			synchronized (this) {
				textbookFragment.pendingResults.add(new FavouritesListener(this));
				textbookFragment.evaluateScript("findFirstVisibleText()");
			}
		} else if (id == R.id.iv_search) {
			if (searchPanel.isVisible()) {
				searchPanel.close();
			} else if (drawerLayout.isDrawerOpen(Gravity.START)) {
				// Setting the flag hands the opening of the search panel to the drawer listener's
				// onDrawerClosed.
				closeDrawer();
				pendingDrawerClose = true;
			} else {
				showSearchPanel();
			}
		} else if (id == R.id.iv_history_next) {
			ContentViewerFragment fragment = textbookFragment;
			// Moves forward only when a page is shown and closeFullscreenOrImage returns false.
			// With 3 history entries and currentIndex 1, entry 2 opens; at currentIndex 2 the
			// forward entry is null and nothing opens.
			if (fragment.getCurrentFragment() != null && !fragment.closeFullscreenOrImage()) {
				HistoryStack history = fragment.history;
				HistoryEntry forwardEntry = history.currentIndex >= history.entries.size() - 1
						? null : (HistoryEntry) history.entries.get(history.currentIndex + 1);
				if (forwardEntry != null) {
					fragment.openHistoryEntry(
							fragment.history.currentIndex + 1);
				}
			}
		} else if (id == R.id.iv_history_prev) {
			textbookFragment.onClose();
		} else if (id == R.id.iv_show_hide) {
			// The tag flips between "visible" and "invisible", and any other tag, including none,
			// takes the first-press branch. The page script runs on every press.
			if (showHideButton.getTag() == "visible") {
				// change icon
				showHideButton.setImageResource(R.drawable.iv_invisible);
				showHideButton.setTag("invisible");
			} else {
				showHideButton.setImageResource(R.drawable.iv_visible);
				showHideButton.setTag("visible");
			}

			textbookFragment.evaluateScript("ShowHideAll()");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the action bar and refreshes the navigation buttons after a configuration
		// change the activity handles itself.
		super.onConfigurationChanged(newConfig);
		updateActionBar();
		if (navigator != null) {
			navigator.notifyChanged();
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stops setup at once when the base class asks for a login redirect.
		if (getNeedsLoginRedirect())
			return;
		setContentView(R.layout.content_layout);
		// Must come before any use of userProfileStore, preferences, schedulers and the other
		// injected fields, none of which this class assigns itself.
		getAppComponent().inject(this);
		textbookFragment = (TextbookContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentFragment);
		searchPanel = new SearchPanel(this, (ViewGroup) findViewById(R.id.search_content));
		// Links the fragment's search bridge and the panel both ways: the bridge sends highlights
		// to the panel, and the panel reads result counts from the bridge.
		TextSearchBridge observer = textbookFragment.observer;
		observer.highlightListener = searchPanel;
		searchPanel.searchState = observer;

		// -10000 is the fallback when the extra is absent. A failed book lookup finishes the
		// activity just below.
		int textbookId = getIntent().getIntExtra("KEY_TEXTBOOK", -10000);
		String paragraphPathExtra = getIntent().getStringExtra("KEY_PARAGRAPH_PATH");

		textBook = userProfileStore.findTextBookById(textbookId);

		if (textBook == null) {
			Tags.e("textBook == null при открытии ContentActivity", "CONTENT_ACTIVITY");
			finish();
			return;
		}

		// Stores the provider both in the shared static field and in ownProvider, so onDestroy can
		// close exactly this one.
		bookProvider = BookContentCache.openProvider(textBook.getMainComponentId(), true);
		ownProvider = bookProvider;
		Tags.d("Нашли учебник, который будем открывать: textbookId = " + textbookId + ", textBook = " + textBook, "CONTENT_ACTIVITY");

		UserProfile userProfile = userProfileStore.getProfile();
		if (userProfile != null) {
			trajectoryItems = userProfile.getEducationTrajectoryItems(textBook);
		} else {
			trajectoryItems = new ArrayList<>();
		}
		// A null or empty trajectory list turns trajectory navigation off. Otherwise the saved
		// index is read, defaulting to 0.
		hasTrajectory = trajectoryItems != null && trajectoryItems.size() > 0;
		if (hasTrajectory) {
			int id = textBook.getId();
			trajectoryIndex = preferences.getPreferences().getInt("KEY_CURRENT_TRAJECTORY_INDEX" + id, 0);
		} else {
			trajectoryIndex = 0;
		}
		favouritesListTab = this.findViewById(R.id.favourites_list_tab);
		tableOfContent = this.findViewById(R.id.table_of_content);

		LayoutInflater inflater = LayoutInflater.from(this);
		View lastItem = inflater.inflate(
				R.layout.scroll_up_footer, tableOfContent, false);
		// The footer carries no data and is not selectable. Having a footer makes the list wrap
		// every later adapter in a HeaderViewListAdapter, and scrollToEntry relies on that
		// wrapper.
		tableOfContent.addFooterView(lastItem, null, false);
		lastItem.setClickable(false);

		tableOfContent.setNestedScrollingEnabled(true);
		scrollUpButton = findViewById(R.id.scroll_up_button);
		scrollUpButton.setVisibility(View.GONE);
		scrollUpButton.setOnClickListener(new PostLayoutClickListener(this));

		tableOfContent.setOnItemClickListener(new ItemClickListener(this));

		tableOfContent.setOnTouchListener(new TouchHideListener(this));

		deleteFavouriteListButton = this
				.findViewById(R.id.delete_favourite_list);
		cancelDeleteFavouriteListButton = this
				.findViewById(R.id.cancel_delete_favourite_list);
		editFavouriteListButton = this.findViewById(R.id.edit_favourite_list);

		editFavouriteListButton.setOnClickListener(new FavouritesClickListener(this));

		cancelDeleteFavouriteListButton.setOnClickListener(new RefreshClickListener(this));
		deleteFavouriteListButton.setOnClickListener(new DeleteBookmarksClickListener(this));
		registerForContextMenu(tableOfContent);

		this.drawerLayout = this.findViewById(R.id.drawer_layout);
		// A fully transparent scrim keeps the content unshaded while the drawer is open.
		this.drawerLayout.setScrimColor(0x00ffffff);
		Drawable icon = this.getDrawable(R.drawable.ic_content);
		if (icon != null) {
			// mutate gives this drawable its own state, so changing it does not affect other
			// drawables loaded from the same resource.
			icon.mutate();
		}
		DrawerLayout layout = drawerLayout;
		DrawerLayout.DrawerListener listener = this.drawerListener;
		if (listener != null) {
			// Registers the drawer listener in the layout's listener list, creating the list on
			// first use.
			layout.addDrawerListener(listener);
		}

		leftDrawerView = this.drawerLayout.findViewById(R.id.left_drawer);
		contentButtonsGroup = leftDrawerView
				.findViewById(R.id.content_buttons_group);

		if (this.isBookLoaded()) {
			Engine.VersionInfo versionInfo = bookProvider.versionInfo();
			TextView versionView = this.leftDrawerView.findViewById(R.id.tv_version);
			String baseVersion = this.getResources().getString(R.string.base_version, versionInfo.majorVersion, versionInfo.minorVersion);
			versionView.setText(baseVersion);
			// Text size is 12 scaled by the user's font scale; a scale of 1.5 gives 18.
			versionView.setTextSize(scaleHelper.getFontScale(scaleHelper.getFontSize()) * 12.0F);
		}

		DrawerGestureListener gestureListener = new DrawerGestureListener(drawerLayout);
		gestureDetector = new GestureDetector(AppComponentHolder.application(), gestureListener);

		// Remove trajectory tab if there is no trajectory
		if (!hasTrajectory) {
			View trajectoryButton = drawerLayout.findViewById(R.id.path_button);
			if (trajectoryButton != null) {
				trajectoryButton.setVisibility(View.GONE);
			}
		}
		this.et_search_bar = leftDrawerView.findViewById(R.id.search_bar);
		et_search_bar.addTextChangedListener(this);
		// Shows a search label on the keyboard's action key; the editor action listener below
		// handles that key.
		et_search_bar.setImeActionLabel(getString(R.string.search_ime),
				KeyEvent.KEYCODE_SEARCH);
		et_search_bar
				.setOnEditorActionListener(new SearchEditorActionListener(this));

		ImageView iv_search = this.findViewById(R.id.search_button);
		iv_search.setOnClickListener(new SearchClickListener(this));

		boolean bookIsLoaded = this.isBookLoaded();
		// Opens the main component's base asynchronously and observes the result on the main
		// thread. BookOpenCallback receives the state-restore runnable and the requested paragraph
		// path. A failure is logged and reported to the user; the subscription is kept for
		// disposal in onDestroy.
		if (bookIsLoaded) {
			StateRestoreRunnable finishInitiator = new StateRestoreRunnable(this, savedInstanceState);
			boolean hasMainComponent = textBook != null && textBook.getMainComponent() != null;
			if (hasMainComponent) {
				String filename = textBook.getMainComponent().getFilename();
				if (bookProvider == null) {
					Tags.d("BookContentProvider is null", "CONTENT_ACTIVITY");
				} else {
					io.reactivex.disposables.Disposable disposable = bookProvider.openBaseAsync(filename)
							.observeOn(schedulers.getMainThreadScheduler())
							.subscribe(new BookOpenCallback(this, finishInitiator,
									paragraphPathExtra), throwable -> {
								ErrorLogger.INSTANCE.accept(throwable);
								UiUtils.showMessageRes(R.string.failed_to_open_book);
							});
					disposables.add(disposable);
				}
			} else {
				Tags.e("textBook == null || textBook.getMainComponent() == null", "CONTENT_ACTIVITY");
				UiUtils.showMessageRes(R.string.dont_have_book);
			}
		}

		// The tests tab starts hidden. loadTests later passes this button to
		// ListVisibilityRunnable together with the collected tests.
		this.drawerLayout.findViewById(R.id.tests_button).setVisibility(View.GONE);
		searchEngine = new TextbookTestLoader(this, textBook);

		favButton = this.findViewById(R.id.fav_button);

		androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			// Replaces the standard action bar contents with the custom actionbar layout.
			actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.actionbar);
			this.runOnUiThread(new BookViewInitRunnable(this, actionBar));
		}

		View container = findViewById(R.id.clDrawerContainer);
		container.setOnTouchListener(new TouchForwarder(this));

		Tags.d("Запрашиваем оглавление (onContentCreate)", "CONTENT_ACTIVITY");

		io.reactivex.disposables.Disposable disposable = searchSubject
				.debounce(2L, TimeUnit.SECONDS)
				.flatMap(query -> io.reactivex.Observable.just(query)
						.map(FullTextSearchFunction.INSTANCE)
						.doOnError(LoggingErrorHandler.INSTANCE)
						.onErrorResumeNext(io.reactivex.Observable.empty()))
				.observeOn(schedulers.getMainThreadScheduler())
				.doOnError(LoggingErrorHandler.INSTANCE)
				.subscribe(new SearchResultsConsumer(this), LoggingErrorHandler.INSTANCE);
		disposables.add(disposable);
	}

	@Override
	public void onDestroy() {
		// Cancels pending adapter tasks and both sets of subscriptions before the base class
		// teardown, then closes this instance's provider.
		cancelTasks(favouritesAdapter);
		cancelTasks(historyAdapter);
		cancelTasks(indexAdapter);
		cancelTasks(testsAdapter);
		cancelTasks(tocAdapter);

		this.disposables.dispose();
		if (this.searchEngine != null) {
			this.searchEngine.disposables.dispose();
		}
		super.onDestroy();
		if (ownProvider != null) {
			long baseId = ownProvider.getBaseId();
			// Drops every cached content path whose entry belongs to this provider's base.
			for (ContentFileParams params : BookContentCache.contentPathCache.keySet()) {
				if (params.getEntry().getBaseId() == baseId) {
					BookContentCache.contentPathCache.remove(params);
				}
			}
			BookContentProvider provider = ownProvider;
			// keepOpen is cleared under the provider lock before the base is closed.
			synchronized (provider) {
				provider.keepOpen = false;
			}
			provider.closeBase();
			// Clears the shared field only if it still holds this instance's provider, so a
			// provider set by another instance stays in place.
			if (bookProvider == provider) {
				bookProvider = null;
			}
		}

		if (mediaPlayerHolder != null) {
			mediaPlayerHolder.releaseAll();
		}
	}

	@Override
	public void onPause() {
		// Pauses every player the manager holds without releasing them, unlike onBackPressed and
		// onDestroy, which release them all.
		AudioPlayerManager manager = mediaPlayerHolder;
		for (Map.Entry<String, MediaPlayer> entry : manager.players.entrySet()) {
			manager.players.get(entry.getKey()).pause();
		}
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		readerStatsTracker.trackScreen(this, ScreenType.BookReaderLocal);

		// Without a provider or book, a failure dialog is shown whose positive button finishes the
		// activity.
		if (bookProvider == null || textBook == null) {
			MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstanceWithOptions(
					this.getString(R.string.failed_to_open_book),
					R.string.clearly, false, true, false);
			messageDialogFragment.positiveClickListener = new FinishClickListener(this);
			messageDialogFragment.show(this.getSupportFragmentManager(), "FAILED_TO_OPEN_BOOK");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the checked drawer tab id, which is -1 when no tab is checked.
		outState.putInt("checked_group",
				contentButtonsGroup.getCheckedRadioButtonId());
	}

	/**
	 * Загрузка списка элементов для оглавления
	 */
	public final List<ContentEntry> loadTocEntries() {
		// Falls back to the dictionary word list when the textbook list is empty; both listings
		// run under the engine lock. Requires a non-null bookProvider.
		BookContentProvider provider = bookProvider;
		List<ContentEntry> list;
		synchronized (provider.engine) {
			list = provider.listEntries(WordListType.TextBook);
			if (list.isEmpty()) {
				list = provider.listEntries(WordListType.Dictionary);
			}
		}
		Tags.d("Кол-во эл-тов в оглавлении " + list.size(), "CONTENT_ACTIVITY");
		return list;
	}

	public boolean hasNextEntry() {
		// With 5 trajectory items, index 4 has no next; without a trajectory the navigator
		// decides.
		if (hasTrajectory)
			return trajectoryIndex < trajectoryItems.size() - 1;
		else
			return navigator.hasNext();
	}

	public boolean hasPrevEntry() {
		// Index 0 has no previous item; without a trajectory the navigator decides.
		if (hasTrajectory)
			return trajectoryIndex > 0;
		else
			return navigator.hasPrevious();
	}

	/**
	 * Скрыть клавиатуру
	 */
	public void hideKeyboard() {
		// Uses the search bar's window token, so et_search_bar must have been found in onCreate.
		inputMethodManager.hideSoftInputFromWindow(et_search_bar.getWindowToken(), 0);
	}

	/**
	 * Выделить entry в оглавлении
	 */
	public void scrollToEntry(ContentEntry entry) {
		// мы работаем только со вкладкой ~содержимое~
		if (entry == null
				|| contentButtonsGroup.getCheckedRadioButtonId() != R.id.toc_button
				|| tableOfContent == null
				|| tableOfContent.getAdapter() == null) {
			return;
		}
		// The cast relies on the footer added in onCreate, which makes the list wrap its adapter.
		// Only tabs backed by a TocAdapter2 are searched.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) tableOfContent.getAdapter();
		if (!(adapter.getWrappedAdapter() instanceof TocAdapter2)) {
			return;
		}

		List<ContentEntry> loadedEntities = ((TocAdapter2) adapter.getWrappedAdapter()).entries;
		// List position i equals adapter index i because only a footer, and no header, was added.
		for (int i = 0; i < loadedEntities.size(); i++) {
			if (loadedEntities.get(i).equals(entry)) {
				tableOfContent.setItemChecked(i, true);
				tableOfContent.setSelection(i);
				return;
			}
		}
	}

	public final void showFavouritesControls() {
		// Puts the bookmarks tab back in its non-editing state (edit shown, delete and cancel
		// hidden), but only while that tab is checked.
		if (contentButtonsGroup != null
				&& contentButtonsGroup.getCheckedRadioButtonId() == R.id.fav_button) {
			this.editFavouriteListButton.setVisibility(View.VISIBLE);
			deleteFavouriteListButton.setVisibility(View.GONE);
			cancelDeleteFavouriteListButton.setVisibility(View.GONE);
			setAdapterAndShow(favouritesAdapter);
		}
	}

	public void goToNextEntry() {
		// Steps forward when possible and reopens the current entry at the end. entries.get
		// requires a non-empty navigator.
		EntryNavigator entryNavigator = navigator;
		if (entryNavigator.hasNext()) {
			entryNavigator.position++;
		}
		openEntry(entryNavigator.entries.get(entryNavigator.position));
		runOnUiThread(new DisableButtonsRunnable(entryNavigator));
		refreshContent();
		searchPanel.close();
	}

	public final void searchTable(AdapterView<?> root, int position) {
		// Positions at or beyond the adapter count are ignored, and a null item falls back to the
		// first one. On the trajectory tab the clicked position becomes the trajectory index. A
		// bookmark whose navigation direction is BACK saves its navigator index instead, or is
		// reported when the navigator lacks it. The drawer closes except on the early return.
		if (position >= root.getCount())
			return;
		ContentEntry entry = (ContentEntry) root.getItemAtPosition(position);
		tableOfContent.setSelection(position);
		tableOfContent.setItemChecked(position, true);
		if (entry == null)
			entry = (ContentEntry) root.getItemAtPosition(0);
		if (entry != null) {
			boolean pathIsSelected =
					contentButtonsGroup.getCheckedRadioButtonId()
							== R.id.path_button;

			if (pathIsSelected) {
				saveTrajectoryIndex(position);
			} else if (entry instanceof FavouritesEntry &&
					NavigationDirection.BACK.equals(CommonUtilsKt.getNavigationDirection(this, entry))) {
				int index = navigator.indexOfEntry(new ContentEntry(entry));
				if (index >= 0) {
					saveTrajectoryIndex(index);
				} else {
					CrashReporter.reportMessage(new StringBuilder("Открыта закладка которая отсутствует в траектории навигации. ")
							.append(entry.toString()).toString(), "CONTENT_ACTIVITY");
				}
			}
			openEntry(entry);
		}
		closeDrawer();
	}

	/**
	 * Поведение для переключения вкладок
	 */
	public final ListView showTab(int whichStep) {

		// Every tab switch enables fast scrolling, sets a scroll listener and hides the bookmark
		// controls, which only the bookmarks branch shows again. An unknown id returns null.
		this.tableOfContent.setFastScrollEnabled(true);

		this.tableOfContent
				.setOnScrollListener(new ScrollVisibilityListener(this));

		favouritesListTab.setVisibility(View.GONE);

		if (whichStep == R.id.toc_button) {
			Tags.d("Запрашиваем оглавление (нажали на кнопку)", "CONTENT_ACTIVITY");
			// The table of contents is reloaded on each switch to this tab, so onEntrySelected
			// indexes into the current list.
			tocEntries = this.loadTocEntries();
			setAdapterAndShow(tocAdapter);
			ListView listView = this.showHistoryList();

			HistoryStack history = textbookFragment.history;
			// After the current history entry is highlighted, the list scrolls to the entry at the
			// history's back index, when there is one.
			HistoryEntry entry = history.getEntryAt(history.backIndex);
			if (entry != null) {
				scrollToEntry(entry.getEntry());
			}
			return listView;
		}
		// указатель
		else if (whichStep == R.id.index_button) {
			return setAdapterAndShow(indexAdapter);
		}
		// список тестов
		else if (whichStep == R.id.tests_button) {
			return setAdapterAndShow(testsAdapter);
		}
		// траектория
		else if (whichStep == R.id.path_button) {
			// A new adapter over trajectoryItems is built on every switch to this tab.
			TocAdapter2 trajectoryTable = new TocAdapter2(this,
					trajectoryItems, bookProvider);
			tableOfContent.setAdapter(trajectoryTable);
			return this.showHistoryList();
		}
		// список закладок
		else if (whichStep == R.id.fav_button) {
			favouritesListTab.setVisibility(View.VISIBLE);
			editFavouriteListButton.setVisibility(View.VISIBLE);
			deleteFavouriteListButton.setVisibility(View.GONE);
			cancelDeleteFavouriteListButton.setVisibility(View.GONE);
			return setAdapterAndShow(favouritesAdapter);
		}
		return null;
	}

	@Override
	public void onHistoryChanged() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Textbook id and paragraph path that createIntent puts into the intent.
	 */
	public static class ParagraphLink {
		public final int textbookId;
		public final String paragraphPath;

		public ParagraphLink(int textbookId, String paragraphPath) {
			this.textbookId = textbookId;
			this.paragraphPath = paragraphPath;
		}
	}

	/**
	 * Closes the start drawer on any fling while it is open, and leaves the return value to the
	 * default implementation.
	 */
	public static class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener {
		public final DrawerLayout drawer;

		public DrawerGestureListener(DrawerLayout drawer) {
			this.drawer = drawer;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (drawer.isDrawerOpen(Gravity.START)) {
				drawer.closeDrawer(Gravity.START);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Список записей, через которые можно передвигаться вперед и назад.
	 */
	public class EntryNavigator {
		public final ContentActivity activity = ContentActivity.this;
		/** Записи, через которые можно идти вперед и назад. */
		public final List<ContentEntry> entries = new ArrayList<>();
		/** Текущее положение. */
		public int position;

		/**
		 * Keeps only entries that have a translation in the static provider or are tests or
		 * questions, so bookProvider must be non-null whenever entries is non-empty. The position
		 * starts at the first kept entry.
		 */
		public EntryNavigator(List<ContentEntry> entries) {
			for (ContentEntry entry : entries) {
				if (ContentActivity.bookProvider.hasTranslationAt(entry) || CommonUtilsKt.isTestOrQuestion(entry))
					this.entries.add(entry);
			}
			position = 0;
		}

		/**
		 * Matches by full path string rather than equals, and an empty path never matches. With
		 * paths a, b and c, an entry with path b returns 1.
		 */
		public int indexOfEntry(ContentEntry entry) {
			String entryPath = entry.getFullPathString();
			if (!TextUtils.isEmpty(entryPath)) {
				for (int i = 0; i < entries.size(); i++) {
					if (entryPath.equals(entries.get(i).getFullPathString()))
						return i;
				}
			}
			return -1;
		}

		public boolean hasNext() {
			// With 3 entries, position 2 has no next and position 0 has no previous.
			return position + 1 < entries.size();
		}

		public boolean hasPrevious() {
			return position > 0;
		}

		/**
		 * Posts the button-state refresh to the UI thread, so it can be called from any thread.
		 */
		public void notifyChanged() {
			ContentActivity.this.runOnUiThread(new ButtonStateUpdater(this));
		}
	}

	public enum SearchMode {ORDINARY, MORPHOLOGY, FULLTEXT}
}
