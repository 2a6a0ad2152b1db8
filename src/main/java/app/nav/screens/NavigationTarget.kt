/*
 * Base for Cicerone screens: subclasses pass a fragment factory or an intent factory, and each
 * override calls its factory on every request, returning null when that factory was not given.
 */
package app.nav.screens

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

abstract class NavigationTarget(
    private val fragmentFactory: (() -> Fragment)? = null,
    private val intentFactory: ((Context) -> Intent)? = null
) : SupportAppScreen() {

    override fun getActivityIntent(context: Context) = intentFactory?.invoke(context)

    override fun getFragment() = fragmentFactory?.invoke()

}
