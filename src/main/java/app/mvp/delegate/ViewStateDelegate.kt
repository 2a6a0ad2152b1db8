/*
 * Extends Moxy's MvpDelegate and overrides both overloads of onCreate and onSaveInstanceState,
 * plus the attach, detach and destroy callbacks. None of the overrides calls super, so the
 * parent's handling never runs through these entry points.
 */
package app.mvp.delegate

import android.os.Bundle
import moxy.MvpDelegate

/**
 * Delegate whose lifecycle callbacks do nothing.
 */
class ViewStateDelegate<Delegated>(delegated: Delegated) :
    MvpDelegate<Delegated>(delegated) {

    override fun onSaveInstanceState(outState: Bundle?) {
    }

    override fun onCreate(bundle: Bundle?) {
    }

    override fun onSaveInstanceState() {
    }

    override fun onCreate() {
    }

    override fun onAttach() {
    }

    override fun onDestroyView() {
    }

    override fun onDetach() {
    }

    override fun onDestroy() {
    }


}
