/*
 * Builds an AttendanceSubjectNotificationFragment for Cicerone and passes the date to it through
 * its arguments.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.attendance.notification.AttendanceSubjectNotificationFragment
import com.github.terrakok.cicerone.androidx.Creator
import java.util.Date

class AttendanceSubjectNotificationFragmentCreator(private val date: Date):
    Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            // java.util.Date is Serializable, so it is stored with putSerializable under "date";
            // whatever reads it back must use the same key.
            putSerializable("date", date)
        }
        return AttendanceSubjectNotificationFragment().apply { arguments = args }
    }
}
