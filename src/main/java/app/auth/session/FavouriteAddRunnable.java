/*
 * Updates the reader after a favourite is added. It refreshes the entry buttons for that favourite
 * and shows a confirmation toast. The favourites list is revealed only when the favourites radio
 * button is checked, so other tabs keep their view. The favourites controls are shown in every
 * case.
 */
package app.auth.session;

import android.view.View;

import app.lesson.modal.UiUtils;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.model.FavouritesEntry;

public final class FavouriteAddRunnable implements Runnable {
    public final ContentActivity activity;
    public final FavouritesEntry favourite;

    public FavouriteAddRunnable(ContentActivity bookActivity,FavouritesEntry favourite) {
        activity = bookActivity;
        this.favourite = favourite;
    }

    @Override
    public final void run() {
        activity.updateEntryButtons(favourite);
        UiUtils.showMessage(activity.getString(R.string.toast_info_favorites));
        if (activity.contentButtonsGroup.getCheckedRadioButtonId() == R.id.fav_button) {
            activity.favouritesListTab.setVisibility(View.VISIBLE);
        }
        activity.showFavouritesControls();
    }
}
