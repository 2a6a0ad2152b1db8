/*
 * Hosts the chat screen in one fragment container, with a Moxy presenter taken from the session
 * component. A back press goes to the container fragment first and to the presenter's router only
 * if the fragment does not take it. The navigator is attached only between resume and pause.
 */
package ru.talrilix.school.library.profile.chat.ui

import android.os.Bundle
import ru.terrakok.cicerone.android.support.SupportAppNavigator as ContainerNavigator
import app.session.init.AppComponentHolder
import app.auth.session.lazyFromAppComponent
import app.ui.component.ComponentAccessor
import moxy.MvpAppCompatActivity
import moxy.MvpView
import moxy.ktx.MoxyKtxDelegate
import ru.talrilix.school.R
import ru.talrilix.school.library.profile.chat.core.presenter.ChatScreenPresenter

class ChatActivity : MvpAppCompatActivity(), MvpView {

    private val navigator by lazyFromAppComponent { getAccountComponent() }
    private val containerNavigator by lazy { ContainerNavigator(this, R.id.container) }

    /**
     * Moxy uses this fixed tag to find the same presenter again, for example after a configuration
     * change, instead of building a new one.
     */
    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate,
        ChatScreenPresenter::class.java.name + ".presenter",
        { AppComponentHolder.sessionComponent().getChatScreenPresenter() }
    )

    private val presenter by presenterDelegate

    override fun onBackPressed() {
        // Let the current fragment consume the back press first
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // An available ComponentAccessor fragment counts as having handled the press, so the
        // router is not asked to exit.
        if (fragment is ComponentAccessor && fragment.isAvailable()) {
            return
        }

        presenter.router.exit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.single_frame_layout)
    }

    override fun onPause() {
        // Removed before super.onPause, so navigation commands issued while paused are not applied
        // to this activity.
        navigator.delegate.removeNavigator()
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Set in onPostResume rather than onResume, so fragment transactions run only after
        // fragment state has been restored.
        navigator.delegate.setNavigator(containerNavigator)
    }
}
