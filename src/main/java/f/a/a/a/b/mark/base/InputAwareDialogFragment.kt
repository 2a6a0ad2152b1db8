/*
 * Base fragment that can hide the soft keyboard and forwards showError3 calls to the parent
 * fragment or activity, whichever implements ErrorView. The target is attached in onResume and
 * cleared in onPause, so errors reach it only while the fragment is resumed.
 */
package f.a.a.a.b.mark.base

import android.content.Context
import android.view.inputmethod.InputMethodManager
import melbevo.view.ErrorView
import app.ui.base2.ComponentFragment

abstract class InputAwareDialogFragment : ComponentFragment() {
    val modeListener: ForwardingListener = ForwardingListener()

    /**
     * Returns null when nothing has focus, otherwise the result of hideSoftInputFromWindow.
     */
    fun hideKeyboard(): Boolean?{
        activity?.currentFocus?.let{view->
            return (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(view.windowToken, 0)
        }
        return null
    }

    override fun onPause() {
        super.onPause()
        modeListener.listener = null
    }

    override fun onResume() {
        super.onResume()
        // The parent fragment is checked before the activity, so it wins when both implement
        // ErrorView.
        val parents = listOf<Any?>(parentFragment, activity)
        modeListener.listener = parents.firstOrNull { it is ErrorView } as? ErrorView
    }

    override fun onDestroyView() = super.onDestroyView()

    class ForwardingListener : ErrorView {
        // While null, showError3 calls are silently dropped.
        var listener: ErrorView? = null
        override fun showError3(message: String?) {
            listener?.showError3(message)
        }
    }
}
