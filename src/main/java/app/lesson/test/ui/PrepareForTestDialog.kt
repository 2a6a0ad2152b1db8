/*
 * Dialog showing a fixed prepare-for-test layout that follows sensor orientation.
 */
package app.lesson.test.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import ru.talrilix.school.R

class PrepareForTestDialog : DialogFragment(), OrientationProvider {
    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.prepare_for_test_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismisses only while a fragment manager is attached and removal is not already under way, so
     * later or repeated calls do nothing.
     */
    override fun dismiss() {
        if (fragmentManager != null && !isRemoving) {
            super.dismiss()
        }
    }
}
