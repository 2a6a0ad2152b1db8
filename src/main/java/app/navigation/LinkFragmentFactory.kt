/*
 * Cicerone screen creator that opens a new WebViewFragment for one fixed link.
 */
package app.navigation

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.webview.WebViewFragment

import com.github.terrakok.cicerone.androidx.Creator

class LinkFragmentFactory(private val link: String) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment =
        WebViewFragment().apply {
            // The link is stored under the key "link", so whatever reads these arguments must use
            // that same key.
            arguments = Bundle().apply { putString("link", link) }
        }
}
