/*
 * Shows a fixed layout after a test and lets the device sensor choose the screen orientation.
 */
package app.lesson.test.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.rx.OrientationProvider;
import app.ui.rx.ScreenOrientation;

import ru.talrilix.school.R;

public class AfterTestFragment extends Fragment implements OrientationProvider {

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.after_test_fragment, container, false);
    }

    @Override
    public ScreenOrientation getOrientation() {
        return ScreenOrientation.SENSOR;
    }
}
