/*
 * A screen with no logic of its own: it inflates the fragment_no_content layout, keeps no state
 * and lets the device sensor choose the orientation.
 */
package lesson.student.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import ru.talrilix.school.R

class NoContentFragment : Fragment(), OrientationProvider {
    /**
     * SENSOR lets the screen rotate with the device rather than locking one orientation.
     */
    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_no_content, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
