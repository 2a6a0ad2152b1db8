/*
 * Handles a successful asynchronous open of one test component's content provider for
 * TextbookTestLoader. It keeps the provider if it lists any tests, closes it otherwise, and
 * triggers the activity's test loading when nothing is left pending.
 */
package app.textbook.view;

import app.book.BookContentProvider;

import java.util.ArrayList;

import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.jni.WordListType;
import ru.talrilix.school.library.model.TextbookComponent;
import io.reactivex.functions.Consumer;

public final class TestLoadConsumer implements Consumer<Boolean> {

	public final TextbookTestLoader loader;

	public final BookContentProvider wordList;

	public final TextbookComponent component;

	public TestLoadConsumer(TextbookTestLoader loader, BookContentProvider wordList, TextbookComponent component) {
		this.loader = loader;
		this.wordList = wordList;
		this.component = component;
	}

	@Override
	public final void accept(Boolean o) {
		// Decrementing first means whichever result arrives last, success or error, brings the
		// count to zero.
		loader.pendingCount--;
		if (((ArrayList) wordList.getListIndexes(WordListType.Tests)).size() > 0) {
			// Kept under the component id for later use by the loader's owner.
			loader.loadedLoaders.put(component.getId(), wordList);
		}
		else {
			wordList.closeBase();
		}
		if (loader.pendingCount == 0) {
			ContentActivity activity = loader.activity;
			if (activity != null) {
				activity.loadTests();
			}
		}
	}

}
