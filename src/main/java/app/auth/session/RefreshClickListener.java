/*
 * Any click on the attached view calls the activity's showFavouritesControls; the clicked view is
 * ignored.
 */
package app.auth.session;

import android.view.View;

import ru.talrilix.school.library.ContentActivity;

public final class RefreshClickListener implements View.OnClickListener {
    public final ContentActivity activity;

    public RefreshClickListener(ContentActivity bookActivity) {
        activity = bookActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.showFavouritesControls();
    }
}
