/*
 * Dialog button handler for an opened base with an empty tree. It closes the base on the shared
 * static book provider, then finishes the activity, whichever button was pressed.
 */
package app.auth.session;

import android.app.Activity;
import android.content.DialogInterface;

import ru.talrilix.school.library.ContentActivity;

public final class EmptyBaseDialogListener implements DialogInterface.OnClickListener{
    public final ContentActivity activity;

    public EmptyBaseDialogListener(ContentActivity bookActivity) {
        activity = bookActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Activity activity1 = activity;
        ContentActivity.bookProvider.closeBase();
        activity1.finish();
    }
}
