/*
 * Dialog fragment that, on attach, keeps its activity as a Host so it can call setResult and
 * finish on it. Attaching to an activity that isn't a Host throws an exception.
 */
package app.test.dialog;

import android.app.Activity;

public class ActivityAwareFragment extends androidx.fragment.app.DialogFragment {

    public ActivityAwareFragment.Host host;


    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            host = (Host)a;
        } catch (ClassCastException e) {
            throw new RuntimeException(
                String.format("activity should implement %s", Host.class.getSimpleName()));
        }
    }


    public interface Host {
        void setResult(int value);

        void finish();
    }
}
