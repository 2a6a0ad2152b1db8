/*
 * Click listener for the test results dialog that closes it with a result code chosen by button
 * id. Start again gives 1100, complete and send test both give 1000, and other ids do nothing.
 */
package app.test.dialog;

import android.view.View;

import ru.talrilix.school.R;

final class ViewClickListener implements View.OnClickListener {
    private final TestResultsDialog fragment;

    ViewClickListener(TestResultsDialog self) {
        fragment = self;
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.complete) {
            fragment.dismissWithResult(1000);
        } else if (id == R.id.start_again) {
            fragment.dismissWithResult(1100);
        } else if (id == R.id.send_test) {
            fragment.dismissWithResult(1000);
        }
    }
}
