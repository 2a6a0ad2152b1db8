/*
 * Builds the reader toolbar on the ActionBar's custom view through an ActionBarHelper. Left
 * buttons cover back, contents and three trajectory controls; then comes a title; right buttons
 * cover favourites, answer visibility, search and history. The created views are stored on
 * ContentActivity so that other callbacks, such as ButtonStateRunnable, can toggle them later. A
 * null ActionBar makes it do nothing. The custom view's height is handed to the activity after
 * layout through ViewHeightRunnable.
 */
package app.auth.session;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.lesson.modal.ActionBarHelper;
import app.lesson.modal.UiUtils;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.model.TextBook;

public final class BookViewInitRunnable implements Runnable {
    public final ContentActivity activity;
    public final ActionBar bookView;

    public BookViewInitRunnable(ContentActivity bookActivity, ActionBar actionBar) {
        activity = bookActivity;
        bookView = actionBar;
    }


    @Override
    public final void run() {
        // A null ActionBar skips all set-up and leaves the activity's button fields unassigned.
        if (null != bookView) {
            View bookView1 = bookView.getCustomView();
            activity.searchBarHelper = new ActionBarHelper(bookView1, activity.drawerTitleProvider);
            activity.searchBarHelper.reset();
            activity.searchBarHelper.attach(activity);
            activity.searchBarHelper.addLeftButton(activity, R.drawable.toolbar_back, R.id.iv_book)
                    .setContentDescription(activity.getString(R.string.back));
            activity.searchBarHelper.addLeftButton(activity, R.drawable.toolbar_contents, R.id.iv_content)
                    .setContentDescription(activity.getString(R.string.reader_contents));
            // clearButton holds the trajectory-previous button, nextButton the trajectory-current
            // one and prevButton the trajectory-next one. ButtonStateRunnable updates clearButton
            // and prevButton with the same pairing.
            activity.clearButton =
                    activity.searchBarHelper.addLeftButton(activity, R.drawable.trajectory_prev_button, R.id.iv_trajectory_prev);
            activity.nextButton =
                    activity.searchBarHelper.addLeftButton(activity, R.drawable.trajectory_current_button, R.id.iv_trajectory);
            activity.prevButton =
                    activity.searchBarHelper.addLeftButton(activity, R.drawable.trajectory_next_button, R.id.iv_trajectory_next);
            // Starting states follow whether the activity has a previous or next entry. The
            // trajectory-current button starts disabled and hidden.
            activity.clearButton.setEnabled(activity.hasPrevEntry());
            activity.nextButton.setEnabled(false);
            activity.nextButton.setVisibility(View.GONE);
            activity.prevButton.setEnabled(activity.hasNextEntry());
            activity.clearButton.setContentDescription(activity.getString(R.string.reader_trajectory_prev));
            activity.nextButton.setContentDescription(activity.getString(R.string.reader_trajectory));
            activity.prevButton.setContentDescription(activity.getString(R.string.reader_trajectory_next));

            String text;
            // A non-empty paragraphPath (set by BookOpenCallback) is used first, then the textbook
            // name, then the generic text string when no textbook is set.
            if (TextUtils.isEmpty(activity.paragraphPath)) {
                TextBook textBook;
                text = (textBook = activity.textBook) != null ? textBook.getName() : activity.getString(R.string.text);
            } else {
                text = activity.paragraphPath;
            }
            activity.titleView = activity.searchBarHelper.setTitle(text, activity.getResources().getColor(R.color.bookshelfAccent));
            // The title is visible only on tablets.
            activity.titleView.setVisibility(UiUtils.isTablet() ? View.VISIBLE : View.GONE);
            // leftPanelHeader holds the add-to-favourites button; menuButton and backButton below
            // hold history-previous and history-next, and both start disabled.
            activity.leftPanelHeader = activity.searchBarHelper.addRightButton(activity, R.drawable.add_to_fav_button, R.id.iv_add_to_fav);
            activity.showHideButton = activity.searchBarHelper.addRightButton(activity, R.drawable.iv_visible, R.id.iv_show_hide);
            // The tag starts as "visible", matching the iv_visible icon it was created with.
            activity.showHideButton.setTag("visible");
            activity.leftPanelHeader.setContentDescription(activity.getString(R.string.reader_add_to_favourites));
            activity.showHideButton.setContentDescription(activity.getString(R.string.reader_show_hide_answers));
            activity.showHideButton.setVisibility(View.GONE);
            activity.searchBarHelper.addRightButton(activity, R.drawable.toolbar_search, R.id.iv_search)
                    .setContentDescription(activity.getString(R.string.reader_search));
            activity.menuButton =
                    activity.searchBarHelper.addRightButton(activity, R.drawable.history_prev_button, R.id.iv_history_prev);
            activity.menuButton.setEnabled(false);
            activity.menuButton.setContentDescription(activity.getString(R.string.reader_history_prev));
            activity.backButton =
                    activity.searchBarHelper.addRightButton(activity, R.drawable.history_next_button, R.id.iv_history_next);
            activity.backButton.setEnabled(false);
            activity.backButton.setContentDescription(activity.getString(R.string.reader_history_next));
            activity.refreshContent();
            // Called only after every button is added, so it sees the full toolbar; its result
            // becomes fullscreenMode.
            activity.fullscreenMode = activity.searchBarHelper.moveToBottomIfOverflow();
            // Posting delays the height read until the view has been laid out, when getHeight()
            // returns a real size rather than 0.
            bookView1.post(new ViewHeightRunnable(activity, bookView1));

        }
    }

}
