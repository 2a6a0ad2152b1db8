/*
 * Dialog button handler that closes the content activity by calling finish, whichever button or
 * dialog triggered it.
 */
package app.auth.session;

import android.content.DialogInterface;

import ru.talrilix.school.library.ContentActivity;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final ContentActivity activity;

    public FinishClickListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
