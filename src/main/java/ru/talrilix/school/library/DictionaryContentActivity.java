/*
 * Runs a two-way dictionary screen: a searchable word index beside a content fragment, with an
 * action-bar control that flips the translation direction. languageIndex, 0 or 1, is the shared
 * direction state; switchDirection flips it and pushes it to the fragment, the index adapter and
 * the direction labels. Typing in the search field scrolls the index to the matching word. On the
 * first character after an empty field it may also flip the direction to match the script typed.
 * The dictionary file is opened asynchronously on each resume, and the subscriptions are kept
 * until the screen is destroyed.
 */
package ru.talrilix.school.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import android.widget.TextView;

import app.auth.session.ClearTextClickListener;
import app.auth.session.DictionaryClickListener;
import app.school.core.base.DictionaryErrorConsumer;
import app.auth.session.DictionaryItemClickListener;
import app.auth.session.DictionaryLoadConsumer;
import app.auth.session.KeyboardHideTouchListener;
import app.adapters.DictionaryTocAdapter;
import app.session2.TextBookProvider;
import f.a.a.a.dialog.DialogBuilder;
import f.a.a.a.dialog.ShowResourceMessageAction;
import app.book.BookContentProvider;
import app.book.content.HistoryListener;
import app.ui.base.EventAwareFragment;
import app.lesson.modal.ActionBarHelper;
import app.lesson.modal.EventDispatcher;
import app.lesson.modal.UiUtils;
import app.scheduler.SchedulerProvider;

import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.fragments.dictionary.DictionaryContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.TextBook;

public class DictionaryContentActivity extends EventAwareFragment implements View.OnClickListener, HistoryListener {
  public static final int DEFAULT_MODE;
  public TextView languageFromTextView;
  public TextView languageToTextView;
  public TextBookProvider textBookProvider;
  public InputMethodManager inputMethodManager;
  public SchedulerProvider schedulerProvider;
  public BookContentProvider contentProvider;
  public DictionaryContentFragment contentFragment;
  public ListView indexListView;
  public TextBook textBook;
  public DictionaryTocAdapter tocAdapter;
  public ActionBarHelper actionBarHelper;
  public EditText searchEditText;
  public View directionView;
  public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  public int languageIndex = 0;
  /**
   * Supplies the action-bar title, which is the book name or a default string while textBook is
   * still unset.
   */
  public final ActionBarHelper.ActionBarHost titleListener = new ActionBarHelper.ActivityActionBarHost(this) {
    @Override
    public String getTitleText() {
      DictionaryContentActivity activity = DictionaryContentActivity.this;
      TextBook book = activity.textBook;
      return book == null ? activity.getString(R.string.default_book_title) : book.getName();
    }

    // The loop runs from 4 down to 2, so removing a child never shifts the positions still to be
    // read. Each child is inserted at 0, so the target ends up with the children from positions 2,
    // 3 and 4 in their original order. The source must have at least five children.
    @Override
    public void moveOverflow(ViewGroup source, ViewGroup target, ViewGroup extra) {
      // Moves the children at positions 4..2 of the first group to the front of the second one
      for (int index = 4; index >= 2; index--) {
        View child = source.getChildAt(index);
        source.removeViewAt(index);
        target.addView(child, 0);
      }
    }
  };

  static {
    DEFAULT_MODE = 0;
  }

  /**
   * When the book's main-component status has changed, a resource message dialog is shown, only if
   * a context exists, and nothing is started. Otherwise the screen starts with the book id under
   * KEY_TEXTBOOK_ID, which onCreate reads back.
   */
  public static void start(Context context, TextBook book) {
    if (book.checkComponents().changedMainComponentStatus) {
      ShowResourceMessageAction action =
          new ShowResourceMessageAction(R.string.dialog_main_componnent_deleted_message);
      if (context != null) {
        action.invoke(new DialogBuilder(context));
      }
    } else {
      Intent intent = new Intent(context.getApplicationContext(), DictionaryContentActivity.class);
      intent.putExtra("KEY_TEXTBOOK_ID", book.getId());
      context.startActivity(intent);
    }
  }

  @Override
  public void onEntrySelected(ContentEntry contentEntry) {
    // Shows the selected entry in the title as "book - entry" in the bookshelf accent color. For
    // example, a book named Dictionary and an entry Cat give "Dictionary - Cat".
    actionBarHelper.setTitle(String.format(
        "%s - %s", textBook.getName(), contentEntry.getTitle()
        ),
      getResources().getColor(R.color.bookshelfAccent)
    );
  }

  // Short label of a language: first letter upper-cased plus the second letter
  public final String getLanguageLabel(int index) {
    // For a language name such as "engl" this gives "En". Names shorter than two characters are
    // returned unchanged, so substring never reads past the end.
    String language = contentProvider.engine.getCurrentLanguageForIndex(index);
    if (language.length() < 2) {
      return language;
    }
    return Character.toUpperCase(language.charAt(0)) + language.substring(1, 2);
  }

  @Override
  public void onDismiss() {
    finish();
  }

  public final void switchDirection() {
    // 1 - index toggles between the two dictionaries: 0 becomes 1 and 1 becomes 0. This only works
    // if the field ever holds just 0 or 1.
    int newIndex = 1 - languageIndex;
    languageIndex = newIndex;
    contentFragment.currentDirection = newIndex;
    tocAdapter.selectDictionary(newIndex);
    // A non-empty search is re-run against the new direction, so the index shows where that text
    // falls in the newly selected dictionary.
    String text = searchEditText.getText().toString();
    if (!text.isEmpty() && text.length() != 0) {
      scrollToWord(text);
    }
    updateDirectionView();
  }

  public final void updateDirectionView() {
    // directionView is created in onCreate, so calls made before it exists are ignored.
    if (directionView == null) {
      return;
    }
    // With a single dictionary there is nothing to flip, so the control is hidden. Otherwise the
    // labels show the current side and then the other one; for example, index 0 labels side 0
    // first and side 1 second.
    if (contentProvider.hasMultipleDictionaries()) {
      directionView.setVisibility(View.VISIBLE);
      languageFromTextView.setText(getLanguageLabel(languageIndex));
      languageToTextView.setText(getLanguageLabel(1 - languageIndex));
    } else {
      directionView.setVisibility(View.GONE);
    }
  }

  public final void scrollToWord(String word) {
    BookContentProvider provider = contentProvider;
    int index = languageIndex;
    // Looks up the text in the dictionary for the current direction, selects that row, then
    // simulates a click on it so the item click listener reacts as if the user tapped it. The view
    // passed is the adapter's view for row 0, while the position argument carries the real row.
    int wordPosition = provider.engine.getWordPositionByText(index, word);
    if (tocAdapter != null) {
      indexListView.setSelection(wordPosition);
      ListView listView = indexListView;
      View view = tocAdapter.getView(0, null, null);
      listView.performItemClick(view, wordPosition, 0L);
    }
  }

  @Override
  public void onBackPressed() {
    // Back is handed to the content fragment instead of closing the screen directly.
    contentFragment.handleBackPressed();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_back) {
      finish();
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // When a login redirect is needed, the rest of setup is skipped and the view fields stay
    // unset.
    if (getNeedsLoginRedirect()) {
      return;
    }
    // Injection must come first, because textBookProvider, contentProvider and the other injected
    // fields are used below.
    getAppComponent().inject(this);
    setContentView(R.layout.activity_dictionary_content);
    searchEditText = (EditText) findViewById(R.id.search_et);
    indexListView = (ListView) findViewById(R.id.index_lv);
    contentFragment = (DictionaryContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentFragment);
    // The fragment starts with the same direction as the activity, 0.
    contentFragment.currentDirection = languageIndex;
    indexListView.setOnTouchListener(new KeyboardHideTouchListener(this));
    // The id comes from start(); -1 is used when the extra is absent.
    int textBookId = getIntent().getIntExtra("KEY_TEXTBOOK_ID", -1);
    textBook = textBookProvider.findTextBookById(textBookId);
    indexListView.setOnItemClickListener(new DictionaryItemClickListener(this));
    searchEditText.addTextChangedListener(new TextWatcher() {
      // True while the field was empty before the latest change. Direction detection therefore
      // runs only on the first text typed after an empty field, not on every keystroke.
      public boolean wasEmpty = true;

      @Override
      public void afterTextChanged(Editable editable) {
        // On the first typed text, switch direction if the word belongs to the other language
        if (wasEmpty && editable.length() > 0 && DictionaryContentActivity.this.contentProvider.hasMultipleDictionaries()) {
          String languageNameInDictionary = Language.getLanguageByText(editable.toString())
              .getLanguageNameInDictionary();
          DictionaryContentActivity activity = DictionaryContentActivity.this;
          // Switches only when the typed script matches the other side of the dictionary and not
          // the current one. For example, typing "cat" gives "engl", which flips the direction
          // only if the other side's name equals "engl".
          if (!activity.contentProvider.getCurrentLanguage(activity.languageIndex).equals(languageNameInDictionary)) {
            if (activity.contentProvider.getCurrentLanguage(1 - activity.languageIndex).equals(languageNameInDictionary)) {
              activity.switchDirection();
            }
          }
        }
        wasEmpty = editable.length() == 0;
        // Every change, including deleting down to empty, resets the flag and re-scrolls the index
        // to the current text.
        DictionaryContentActivity.this.scrollToWord(editable.toString());
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    });
    findViewById(R.id.delete_search_request).setOnClickListener(new ClearTextClickListener(this));
    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    getSupportActionBar().setCustomView(R.layout.actionbar);
    View customView = getSupportActionBar().getCustomView();
    actionBarHelper = new ActionBarHelper(customView, titleListener);
    actionBarHelper.reset();
    actionBarHelper.attach(this);
    actionBarHelper.addLeftButton(this, R.drawable.toolbar_back, R.id.iv_back)
        .setContentDescription(getString(R.string.back));
    ActionBarHelper helper = actionBarHelper;
    // The direction control is inflated without a parent and inserted into the action-bar view,
    // and clicks on it go to DictionaryClickListener.
    directionView = getLayoutInflater().inflate(R.layout.dictionary_direction_view, null);
    languageFromTextView = (TextView) directionView.findViewById(R.id.tvLanguageFrom);
    languageToTextView = (TextView) directionView.findViewById(R.id.tvLanguageTo);
    directionView.setOnClickListener(new DictionaryClickListener(this));
    UiUtils.addActionBarView(helper.actionBarView, directionView, 5, -2);
    actionBarHelper.setTitle(textBook.getName(), getResources().getColor(R.color.bookshelfAccent));
    // Runs after directionView exists, so the control is shown or hidden according to the
    // dictionary count.
    updateDirectionView();
    getSupportActionBar().setElevation(0.0F);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    disposables.dispose();
  }

  @Override
  public void onPause() {
    super.onPause();
    View focus = getCurrentFocus();
    // Hides the soft keyboard from whichever view holds focus, if any, before the screen leaves
    // the foreground.
    if (focus != null && inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Opens the dictionary base from the main component's file on every resume. Results are
    // delivered on the main thread to DictionaryLoadConsumer, and errors go to
    // DictionaryErrorConsumer.
    String filename = textBook.getMainComponent().getFilename();
    io.reactivex.disposables.Disposable subscription = contentProvider.openBaseAsync(filename).observeOn(schedulerProvider.mainThread())
        .subscribe(new DictionaryLoadConsumer(this), DictionaryErrorConsumer.INSTANCE);
    // Each resume adds one subscription to the collection, and onDestroy disposes all of them
    // together.
    disposables.add(subscription);
  }

  @Override
  public void onHistoryChanged() {}

  @Override
  public Set<EventDispatcher.EventType> getSubscribedEvents() {
    return null;
  }

  @Override
  public void onNavigationUpdate() {}

  @Override
  public void handleEvent(EventDispatcher.EventType event, Object[] args) {}

  /**
   * Guesses a word's script from its first character only. The check order in getLanguageByText
   * matters because UNKNOWN accepts every word.
   */
  public enum Language {
    ENGLISH {
      @Override
      public boolean isWordOwned(String word) {
        if (word.length() == 0) {
          return false;
        }
        char first = word.charAt(0);
        // Accepts only ASCII letters; digits, punctuation and accented Latin letters do not count
        // as English here.
        return first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z';
      }

      @Override
      public String getLanguageNameInDictionary() {
        return "engl";
      }
    },
    RUSSIAN {
      @Override
      public boolean isWordOwned(String word) {
        if (word.length() == 0) {
          return false;
        }
        char first = word.charAt(0);
        // Covers the basic Cyrillic lowercase and uppercase ranges, plus both cases of the letter
        // Yo, which lie outside those ranges.
        return first >= '\u0430' && first <= '\u044f' || first >= '\u0410' && first <= '\u042f'
            || first == '\u0401' || first == '\u0451';
      }

      @Override
      public String getLanguageNameInDictionary() {
        return "russ";
      }
    },
    UNKNOWN {
      @Override
      public String getLanguageNameInDictionary() {
        return "";
      }

      @Override
      public boolean isWordOwned(String word) {
        return true;
      }
    };

    /**
     * English is tested first, then Russian, with UNKNOWN as the catch-all. An empty string
     * matches neither and yields UNKNOWN.
     */
    public static Language getLanguageByText(String text) {
      Language english = ENGLISH;
      if (english.isWordOwned(text)) {
        return english;
      }
      Language russian = RUSSIAN;
      if (russian.isWordOwned(text)) {
        return russian;
      }
      return UNKNOWN;
    }

    public abstract String getLanguageNameInDictionary();

    public abstract boolean isWordOwned(String word);
  }
}
