/*
 * Opens the content provider of each loaded test component asynchronously and calls
 * activity.loadTests() once every test component has been accounted for. pendingCount starts at
 * the number of test components and drops once per component: at once for components not LOADED,
 * otherwise on success in TestLoadConsumer or in the error handler. Providers that list tests end
 * up in loadedLoaders by component id, and subscriptions are held in disposables.
 */
package app.textbook.view;

import app.book.BookContentProvider;
import app.session.init.AppComponentHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;

public class TextbookTestLoader {

	public final ContentActivity activity;

	public final Map<String, BookContentProvider> loadedLoaders = new HashMap<>();

	public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

	// number of test components that have not been processed yet
	public volatile int pendingCount = 0;

	public TextbookTestLoader(ContentActivity activity, TextBook textBook) {
		this.activity = activity;
		// With no textbook nothing is pending, and loadTests is never called from here.
		if (textBook == null) {
			return;
		}
		List<TextbookComponent> components = textBook.getComponents(TextbookComponent.ComponentType.TESTS);
		// The full count is set before the loop, so it cannot reach zero while components remain.
		// An empty component list leaves it at zero, and then loadTests is not called from here.
		pendingCount += components.size();
		for (int i = 0; i < components.size(); i++) {
			TextbookComponent component = components.get(i);
			if (component.getStatus() != TextbookComponent.ComponentStatus.LOADED) {
				pendingCount--;
				// If every component is skipped, loadTests runs synchronously inside the
				// constructor. For example, three unloaded components bring the count 3, 2, 1, 0.
				if (pendingCount == 0 && this.activity != null) {
					this.activity.loadTests();
				}
				continue;
			}
			// Each component gets its own provider reference, which its consumer either keeps or
			// closes.
			BookContentProvider wordList = AppComponentHolder.getComponent().getNavigationComponent();
			// Results are observed on the scheduler from AndroidSchedulers.mainThread(); the error handler also
			// decrements pendingCount, so a failed open still lets loadTests() be called.
			disposables.add(wordList.openBaseAsync(component.getFilename()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
					new TestLoadConsumer(this, wordList, component), new io.reactivex.functions.Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							// Mirrors TestLoadConsumer's countdown before forwarding the error.
							TextbookTestLoader.this.pendingCount--;
							if (TextbookTestLoader.this.pendingCount == 0 && TextbookTestLoader.this.activity != null) {
								TextbookTestLoader.this.activity.loadTests();
							}
							TestLoadErrorConsumer.INSTANCE.accept(throwable);
						}
					})
			);
		}
	}

}
