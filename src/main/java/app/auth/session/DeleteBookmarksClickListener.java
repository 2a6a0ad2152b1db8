/*
 * Click listener that asks for confirmation before bookmarks are deleted. It builds an AlertDialog
 * whose positive button hands off to DeleteEntriesClickListener and whose negative button cancels
 * the dialog.
 */
package app.auth.session;

import android.app.AlertDialog;
import android.view.View;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;

public final class DeleteBookmarksClickListener implements View.OnClickListener {
    public final ContentActivity activity;

    public DeleteBookmarksClickListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void onClick(View view) {
        ContentActivity contentActivity = this.activity;
        AlertDialog create = new AlertDialog.Builder(contentActivity).create();
        create.setMessage(contentActivity.getString(R.string.confirm_delete_bookmarks));
        // -1 is the positive button slot and -2 the negative one; the negative label is a literal
        // rather than a string resource.
        create.setButton(-1, contentActivity.getString(R.string.continue_delete), new DeleteEntriesClickListener(contentActivity));
        create.setButton(-2, "Нет", new DialogCancelListener(create));
        create.setCanceledOnTouchOutside(true);
        create.show();
    }
}
