/*
 * Cicerone screen creator that builds a fresh ProfileFragment on every call and does not use the
 * given FragmentFactory.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.profile.ui2.ProfileFragment

import com.github.terrakok.cicerone.androidx.Creator

object DefaultFragmentFactory : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = ProfileFragment()
}
