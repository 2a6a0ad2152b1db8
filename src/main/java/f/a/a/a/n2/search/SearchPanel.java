/*
 * Runs an in-page find bar over a container holding a SearchView, a counter and previous/next
 * buttons. The constructor styles the framework's inner search views and wires the listeners.
 * Typing schedules search through the shared handler. search sends morphology-expanded words to
 * the page script, and the next/previous listeners move through matches held in searchState.
 * updateCounter pushes the current position to the counter view. searchState is not set here and
 * must be assigned before close, search or updateCounter run.
 */
package f.a.a.a.n2.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.book.BookContentProvider;
import app.bookcontent.search.SearchModeBase;
import app.bookcontent.search.TextSearchBridge;
import app.lesson.modal.ShowKeyboardOnFocusListener;
import app.lesson.modal.UiUtils;

import java.lang.reflect.Field;

import ru.talrilix.school.R;

public class SearchPanel {

	public final Context context = AppComponentHolder.application();

	public final Resources resources = AppComponentHolder.resources();

	public final Activity activity;

	public final ViewGroup container;

	public ImageButton nextButton;

	public ImageButton prevButton;

	/**
	 * Shared with SearchQueryListener, which reschedules searchRunnable on this handler to
	 * debounce typing.
	 */
	public final Handler handler = new Handler();

	public final Runnable searchRunnable = new SearchRunnable(this);

	public InputMethodManager inputMethodManager;

	public SearchView searchView;

	public TextSearchBridge searchState;

	public TextView counterView;

	public SearchPanel(Activity activity, ViewGroup container) {
		this.container = container;
		this.activity = activity;

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		SearchView editor = container.findViewById(R.id.editor);
		searchView = editor;

		int textColor = Color.BLACK;
		int hintColor = Color.GRAY;
		Typeface iconicTypeface = UiUtils.iconTypeface;

		SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

		// The SearchView's inner text field has no public accessor, so its id is looked up by
		// framework resource name.
		int textViewID = editor.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

		EditText searchTextView = editor.findViewById(textViewID);
		if (searchTextView != null) {
			searchTextView.setTextColor(textColor);
			searchTextView.setHintTextColor(hintColor);
			// Sets TextView's private cursor resource to 0 through reflection. Any failure is
			// ignored so that the rest of the styling still runs.
			try {
				Field mCursorDrawableRes = TextView.class
						.getDeclaredField("mCursorDrawableRes");
				mCursorDrawableRes.setAccessible(true);
				mCursorDrawableRes.set(searchTextView, 0);
			} catch (Exception e) {
			}

		}

		editor.setSearchableInfo(searchManager
				.getSearchableInfo(activity.getComponentName()));

		editor.setIconifiedByDefault(false);

		/*------------------------------------------------/
		/* Убираем подчеркнутое поле ввода и иконку ввода
		*-------------------------------------------------*/


		searchTextView.setBackgroundColor( Color.TRANSPARENT );

		editor.setOnQueryTextFocusChangeListener(new ShowKeyboardOnFocusListener(activity));

		View plate = editor.findViewById(editor.getContext().getResources().getIdentifier("android:id/search_plate", null, null));

		if ( plate != null ) {
			plate.setBackgroundColor( Color.TRANSPARENT );
		}

		View mag = editor.findViewById(editor.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));

		if ( mag != null ) {
			// A zero-size layout collapses the magnifier icon inside the field.
			mag.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		}

		searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

		searchView.setOnQueryTextListener(new SearchQueryListener(this));

		this.counterView = container.findViewById(R.id.counter);

		prevButton = container.findViewById(R.id.prev);
		prevButton.setImageResource(resources.getIdentifier("android:drawable/ic_menu_back", null, null));
		prevButton.setOnClickListener(new PrevClickListener(this));


		nextButton = container.findViewById(R.id.next);
		nextButton.setImageResource(resources.getIdentifier("android:drawable/ic_menu_forward", null, null));
		// findViewById returns the button itself when its own id matches, so the listener lands on
		// nextButton.
		nextButton.findViewById(R.id.next).setOnClickListener(new NextClickListener(this));
	}

	/**
	 * Hides the keyboard and the panel, removes page highlights, then refreshes the counter from
	 * searchState.
	 */
	public void close() {
		inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		container.setVisibility(View.GONE);
		searchState.clearHighlights();
		updateCounter();
	}

	@SuppressLint({"NewApi"})
	public void search(boolean appendResults) {
		CharSequence query = searchView.getQuery();
		// Queries shorter than two characters count as cleared: highlights are removed and the id
		// is bumped instead of searching.
		if (!TextUtils.isEmpty(query) && query.length() > 1) {
			SearchModeBase mode = this.searchState;
			String text = query.toString();
			if (mode.getWebView() != null && !TextUtils.isEmpty(text)) {
				BookContentProvider searcher = mode.listener;
				String[] words = searcher.engine.doMorphologySearch(text);
				String wordsArgument = CommonUtilsKt.formatQuotedList(kotlin.collections.ArraysKt.toList(words));
				// Each request gets a fresh id passed to findEntries, along with whether results
				// are appended.
				TextSearchBridge.lastSearchId++;
				mode.getWebView().callJavascript("findEntries(" + wordsArgument + ", " + TextSearchBridge.lastSearchId
						+ ", " + appendResults + ")");
			}
		} else {
			TextSearchBridge.lastSearchId++;
			searchState.clearHighlights();
			updateCounter();
		}

	}

	public boolean isVisible() {
		ViewGroup container = this.container;
		return container != null && container.getVisibility() == View.VISIBLE;
	}

	/**
	 * Posts a CounterUpdater holding a snapshot of searchState's current index and result count.
	 */
	public void updateCounter() {
		TextSearchBridge state = this.searchState;
		int totalResults = state.resultCount;
		int index = state.currentIndex;
		kotlin.jvm.functions.Function0<? extends Application> applicationProvider = AppComponentHolder.appProvider;
		AppComponentHolder.INSTANCE.post(new CounterUpdater(this, index, totalResults));
	}
}
