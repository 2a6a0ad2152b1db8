/*
 * Builds a RsaaAuthFragment for Cicerone with the given mode string placed in its arguments under
 * "mode"; the FragmentFactory passed to create is not used.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import rsaa.auth.RsaaAuthFragment
import com.github.terrakok.cicerone.androidx.Creator

class RsaaAuthFragmentCreator(private val mode: String) :
    Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putString("mode", mode)
        }
        return RsaaAuthFragment().apply { arguments = args }
    }
}
