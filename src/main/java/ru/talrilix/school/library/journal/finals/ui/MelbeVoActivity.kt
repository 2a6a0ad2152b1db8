/*
 * Hosts a single fragment container for the final-mark screens. On first creation it reads the
 * screen params from the launching intent and makes either the tablet or the phone params screen
 * the navigation root. The navigator is attached only between onResumeFragments and onPause. Back
 * presses are offered to the current fragment before the router exits.
 */
package ru.talrilix.school.library.journal.finals.ui

import android.os.Bundle
import android.os.Parcelable
import melbevo.params.MelbeVoScreenParams
import app.auth.session.lazyFromAppComponent
import app.nav.screens.ParamsFragmentScreen
import app.nav.screens.ParamsFragmentScreenB
import app.ui.component.ComponentAccessor
import app.ui.mvp.BaseMvpActivity
import app.lesson.modal.UiUtils
import ru.talrilix.school.R

class MelbeVoActivity : BaseMvpActivity() {

    private val router = lazyFromAppComponent { getDocumentComponent() }

    private val controllerProvider = lazyFromAppComponent { getUiComponent() }

    private val navigator = lazy {
        ru.terrakok.cicerone.android.support.SupportAppNavigator(this, R.id.container)
    }

    override fun onBackPressed() {

        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        // A ComponentAccessor fragment whose isAvailable() returns true has handled back itself,
        // so the exit is skipped; any other fragment, or none, falls back to exiting.
        val defaultBack = if (currentFragment is ComponentAccessor) {
            !currentFragment.isAvailable()
        } else {
            true
        }

        if (defaultBack) {
            router.value.exit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (needsLoginRedirect) {
            return
        }

        setContentView(R.layout.journal_final_marks_phone_activity)

        // Both the extras and the parcelable must be present and of this type; otherwise this line
        // throws.
        val params = intent.extras!!
            .getParcelable<Parcelable>("PARAMS_KEY")!! as MelbeVoScreenParams

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing screen and a new root would replace it.
        if (savedInstanceState == null) {
            if (UiUtils.isTablet()) {
                router.value.newRootScreen(ParamsFragmentScreenB(params))
            } else {
                router.value.newRootScreen(ParamsFragmentScreen(params))
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        controllerProvider.value.setNavigator(navigator.value)
    }

    override fun onPause() {
        // Cicerone keeps router commands issued without a navigator and applies them once
        // setNavigator runs again.
        controllerProvider.value.removeNavigator()
        super.onPause()
    }

}
