/*
 * Passes the newly checked radio button id to the activity's showTab. A cleared group reports -1.
 */
package app.auth.session;

import android.widget.RadioGroup;

import ru.talrilix.school.library.ContentActivity;

public final class ViewModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ContentActivity activity;

    public ViewModeChangeListener(ContentActivity bookActivity) {
        activity = bookActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.showTab(checkedId);
    }
}
