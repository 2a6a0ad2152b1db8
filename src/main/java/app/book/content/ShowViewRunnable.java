/*
 * Makes the fragment's root view visible and fades it in. If getView returns null, as it does
 * before the view is created or after it is destroyed, nothing happens.
 */
package app.book.content;

import android.view.View;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final /* synthetic */ class ShowViewRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        if (fragment.getView() != null) {
            fragment.getView().setVisibility(View.VISIBLE);
            fragment.fadeIn(fragment.getView());
        }
    }

    public /* synthetic */ ShowViewRunnable(BookContentFragment contentFragment) {
        super();
        this.fragment = contentFragment;
    }
}
