/*
 * Click handler whose mode picks one of two back actions on a BooksFragment held as an untyped
 * component. Mode 1 closes the screen. Mode 0 confirms the paragraph picker's selection, or
 * finishes the host activity when there is no picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import app.journal.homework.paragraph.ParagraphPickerView;
import books.item.BooksFragment;

/**
 * Callback actions for navigation
 */
public final class BackNavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final Object component;

    public BackNavigationClickListener(int mode, Object component) {
        this.mode = mode;
        this.component = component;
    }

    @Override
    public final void onClick(View view) {
        int type = this.mode;
        // Any mode other than 0 or 1 reaches default, where throw null raises a
        // NullPointerException. The component is cast inside each case, so an object of another
        // type fails with ClassCastException only when clicked.
        switch (type) {
            default:
                throw null;

            case 1: {
                BooksFragment caller = (BooksFragment) this.component;
                caller.closeScreen();
                return;
            }

            case 0: {
                BooksFragment caller = (BooksFragment) this.component;
                ParagraphPickerView picker = caller.getSelectActivity();
                if (picker != null) {
                    picker.onSelectionConfirmed();
                } else {
                    // getActivity can return null, for example once the fragment is detached, and
                    // then the click does nothing.
                    Activity activity = caller.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                return;
            }
        }
    }
}
