/*
 * Reports the entry held by a ContentFileParams to the test fragment's JavaScript callback as
 * appearing.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.model.ContentFileParams;

public final /* synthetic */ class OpenFrontRunnable implements Runnable {
    public final /* synthetic */ TestContentFragment owner;
    public final /* synthetic */ ContentFileParams params;

    @Override
    public final void run() {
        TestContentFragment owner = this.owner;
        ContentFileParams params = this.params;
        // Unlike ContentOpenRunnable, which passes a null direction, this passes
        // NavigationDirection.FRONT.
        owner.javaScriptCallback.onEntryAppearance(params.getEntry(), NavigationDirection.FRONT);
    }

    public /* synthetic */ OpenFrontRunnable(TestContentFragment testContentFragment, ContentFileParams contentFileParams) {
        super();
        this.owner = testContentFragment;
        this.params = contentFileParams;
    }
}
