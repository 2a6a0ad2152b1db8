/*
 * Click listener that enters favourites edit mode. It builds a fresh EditFavouritesAdapter for the
 * current book, sized from the favourites count, and shows it when the favourites tab is selected.
 */
package app.auth.session;

import android.view.View;
import android.widget.RadioGroup;

import app.adapters.EditFavouritesAdapter;
import app.book.BookContentProvider;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;

public final class FavouritesClickListener implements View.OnClickListener {
    public final ContentActivity activity;

    public FavouritesClickListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void onClick(View view) {
        ContentActivity contentActivity = this.activity;
        BookContentProvider bookContentProvider = ContentActivity.bookProvider;
        // The adapter is replaced on every click, so any earlier selection in the old edit adapter
        // is dropped.
        contentActivity.historyAdapter = new EditFavouritesAdapter(contentActivity, bookContentProvider.getBaseId(), bookContentProvider, contentActivity.favouritesAdapter.getCount());
        RadioGroup radioGroup = contentActivity.contentButtonsGroup;
        // If the group is missing or another tab is checked, the new adapter is stored but not
        // displayed, and the buttons stay as they were.
        if (radioGroup != null && radioGroup.getCheckedRadioButtonId() == R.id.fav_button) {
            contentActivity.editFavouriteListButton.setVisibility(View.GONE);
            contentActivity.deleteFavouriteListButton.setVisibility(View.VISIBLE);
            contentActivity.cancelDeleteFavouriteListButton.setVisibility(View.VISIBLE);
            contentActivity.deleteFavouriteListButton.setText(contentActivity.getString(R.string.delete_all));
            contentActivity.setAdapterAndShow(contentActivity.historyAdapter);
        }
    }
}
