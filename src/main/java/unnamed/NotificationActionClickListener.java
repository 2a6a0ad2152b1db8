/*
 * Click handler for the buttons of the notification messages dialog. Each mode reads the index of
 * the message shown in the messages pager and asks the presenter to update that message's read
 * status, passing a follow-up action. Mode 2 sends SKIP with a ViewRefreshAction. Mode 1 sends
 * DISMISS with a ShowMessageAction for the index. Mode 0 sends SKIP with a DeleteMessageAction for
 * the index. Other modes throw NullPointerException.
 */
package unnamed;

import android.view.View;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Objects;

import app.notification.adapter.NotificationMessagesDialog;
import app.notification.presenter.DeleteMessageAction;
import app.notification.presenter.ShowMessageAction;
import app.notification.presenter.ViewRefreshAction;
import ru.talrilix.school.R;
import ru.talrilix.school.library.notification.core.model.ReadStatusDTO;
import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter;

/**
 * Button handlers of the notification messages dialog
 */
public final class NotificationActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object component;

    public NotificationActionClickListener(int mode, Object component) {
        this.mode = mode;
        this.component = component;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default:
                throw null;

            case 2: {
                NotificationMessagesPresenter presenter = ((NotificationMessagesDialog) this.component).getPresenter();
                ViewPager2 pager = (ViewPager2) ((NotificationMessagesDialog) this.component)._$_findCachedViewById(R.id.messagesPager);
                // The index is read at click time, so it names the page visible when the button is
                // pressed; for example, on the third page it is 2.
                int currentItem = pager.getCurrentItem();
                // A missing presenter fails here with NullPointerException before updateReadStatus
                // is called.
                Objects.requireNonNull(presenter);
                presenter.updateReadStatus(currentItem, ReadStatusDTO.SKIP, new ViewRefreshAction(presenter));
                return;
            }

            case 1: {
                NotificationMessagesPresenter presenter = ((NotificationMessagesDialog) this.component).getPresenter();
                ViewPager2 pager = (ViewPager2) ((NotificationMessagesDialog) this.component)._$_findCachedViewById(R.id.messagesPager);
                int currentItem = pager.getCurrentItem();
                Objects.requireNonNull(presenter);
                // Unlike the refresh action in mode 2, this action and the delete action in mode 0
                // capture the index, tying them to the message whose status is sent.
                presenter.updateReadStatus(currentItem, ReadStatusDTO.DISMISS, new ShowMessageAction(presenter, currentItem));
                return;
            }

            case 0: {
                NotificationMessagesPresenter presenter = ((NotificationMessagesDialog) this.component).getPresenter();
                ViewPager2 pager = (ViewPager2) ((NotificationMessagesDialog) this.component)._$_findCachedViewById(R.id.messagesPager);
                int currentItem = pager.getCurrentItem();
                Objects.requireNonNull(presenter);
                presenter.updateReadStatus(currentItem, ReadStatusDTO.SKIP, new DeleteMessageAction(presenter, currentItem));
                return;
            }
        }
    }
}
