/*
 * Base screen for final marks. In onCreate it reads MelbeVoScreenParams from the fragment
 * arguments and hands them to a Moxy presenter taken from the session component. It then shows the
 * presenter's commands as a progress overlay and error dialogs. Subclasses supply the layout,
 * which must contain progressBar and toolbar views. They may use params in onViewCreated, because
 * onCreate always runs first. The Up button ends the presenter's router chain.
 */
package app.journal.finals.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import app.auth.session.applyBlueStatusBar
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.fragment.binding.setActionBar
import app.attestation.model.AttestationCell
import melbevo.params.MelbeVoScreenParams
import app.finals.view.MelbeVoView
import app.ui.base2.ComponentFragment
import java.util.Objects
import moxy.ktx.moxyPresenter
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter

abstract class BaseMelbeVoFragment : ComponentFragment(), MelbeVoView {

    /**
     * The presenter is built once per Moxy presenter scope, and the !! throws if no session
     * component exists when the fragment first touches it.
     */
    val presenter: MelbeVoPresenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getMelbeVoPresenter()
    }

    lateinit var params: MelbeVoScreenParams


    @StateStrategyType(value = OneExecutionStateStrategy::class)
    override fun showMarkDetails(cell: AttestationCell) {
    }

    /**
     * If the fragment is not attached to an activity, the message is dropped and not shown.
     */
    override fun showError(errorMessage: String) {
        activity?.let { ShowTextAction(errorMessage).invoke(DialogBuilder(it)) }
    }

    override fun showLoading() {
        requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.GONE
    }

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    override fun showLoading3() {

    }

    override fun hideLoading3() {
        showError(getString(R.string.cannot_set_mark_for_not_current_period))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // Missing arguments and a missing PARAMS_KEY entry both throw, so the screen cannot start
        // without params.
        val bundle = Objects.requireNonNull(arguments, "Bundle cannot be null")!!
        params = bundle.get("PARAMS_KEY") as MelbeVoScreenParams?
            ?: throw IllegalArgumentException("Data [${MelbeVoScreenParams::class.java.canonicalName}] by PARAMS_KEY not found")
        presenter.params = params
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                presenter.router.finishChain()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setActionBar(requireView().findViewById<Toolbar>(R.id.toolbar), true)
        activity?.applyBlueStatusBar()
    }
}
