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


    /**
     * With a null bookView nothing happens, and every bar field keeps its previous value.
     */
    @Override
    public final void run() {
        if (null != bookView) {
            View bookView1 = bookView.getCustomView();
            activity.searchBarHelper = new ActionBarHelper(bookView1, activity.drawerTitleProvider);
            activity.searchBarHelper.reset();
            activity.searchBarHelper.attach(activity);
            activity.searchBarHelper.addLeftButton(activity, R.drawable.toolbar_back, R.id.iv_book);
            activity.searchBarHelper.addLeftButton(activity, R.drawable.toolbar_contents, R.id.iv_content);
            activity.clearButton =
                    activity.searchBarHelper.addLeftButton(activity, R.drawable.trajectory_prev_button, R.id.iv_trajectory_prev);
            activity.nextButton =
                    activity.searchBarHelper.addLeftButton(activity, R.drawable.trajectory_current_button, R.id.iv_trajectory);
            activity.prevButton =
                    activity.searchBarHelper.addLeftButton(activity, R.drawable.trajectory_next_button, R.id.iv_trajectory_next);
            // nextButton always starts disabled and hidden; the other two follow the navigation
            // flags.
            activity.clearButton.setEnabled(activity.hasNextEntry());
            activity.nextButton.setEnabled(false);
            activity.nextButton.setVisibility(View.GONE);
            activity.prevButton.setEnabled(activity.hasPrevEntry());

            String text;
            // Title order: paragraphPath, then textbook name, then the generic text string.
            if (TextUtils.isEmpty(activity.paragraphPath)) {
                TextBook textBook;
                text = (textBook = activity.textBook) != null ? textBook.getName() : activity.getString(R.string.text);
            } else {
                text = activity.paragraphPath;
            }
            activity.titleView = activity.searchBarHelper.setTitle(text, activity.getResources().getColor(R.color.bookshelfAccent));
            // Title is shown only on tablets.
            activity.titleView.setVisibility(UiUtils.isTablet() ? View.VISIBLE : View.GONE);
            activity.leftPanelHeader = activity.searchBarHelper.addRightButton(activity, R.drawable.add_to_fav_button, R.id.iv_add_to_fav);
            activity.showHideButton = activity.searchBarHelper.addRightButton(activity, R.drawable.iv_visible, R.id.iv_show_hide);
            // Tag marks the starting state while the button is still hidden.
            activity.showHideButton.setTag("visible");
            activity.showHideButton.setVisibility(View.GONE);
            activity.searchBarHelper.addRightButton(activity, R.drawable.toolbar_search, R.id.iv_search);
            activity.menuButton =
                    activity.searchBarHelper.addRightButton(activity, R.drawable.history_prev_button, R.id.iv_history_prev);
            // Both history buttons start disabled.
            activity.menuButton.setEnabled(false);
            activity.backButton =
                    activity.searchBarHelper.addRightButton(activity, R.drawable.history_next_button, R.id.iv_history_next);
            activity.backButton.setEnabled(false);
            // Runs only after every button field above is assigned.
            activity.refreshContent();
            // Called after the last button is added; the result is kept in fullscreenMode.
            activity.fullscreenMode = activity.searchBarHelper.moveToBottomIfOverflow();
            // Posted so the bar's height is read once it has been laid out.
            bookView1.post(new ViewHeightRunnable(activity, bookView1));

        }
    }

}
