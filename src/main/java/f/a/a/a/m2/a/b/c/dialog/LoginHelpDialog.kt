/*
 * Shows the login help screen as a frameless full-screen dialog, with a chip tab widget above a
 * pager of help pages. Moxy builds the LoginHelpPresenter through ServiceLocatorProvider, and the
 * presenter pushes the tab list back through showTabs. Checking a tab moves the pager to that
 * tab's page, and a pager callback pushes Unit into the presenter's registration subject.
 */
package f.a.a.a.m2.a.b.c.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.chips.view.ChipsView
import app.login.help.HelpPagerAdapter
import f.a.a.a.m2.a.b.c.a.tabs.ChipItem
import kotlinx.android.synthetic.main.dialog_login_help.*
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.user.auth.login.help.core.presenter.LoginHelpPresenter

class LoginHelpDialog : MvpAppCompatDialogFragment(), ChipsView {

    private val presenter: LoginHelpPresenter by moxyPresenter(factory = ServiceLocatorProvider)

    override fun showTabs(items: List<ChipItem>) {
        accessTabWidget.setItems(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // runs here in onCreate and not in a later callback.
        setStyle(STYLE_NO_FRAME, R.style.appTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_login_help, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        helpInfoPager.adapter = HelpPagerAdapter(requireContext()) {

            with(presenter) {

                // Each time the adapter fires this callback, one Unit is emitted to the current
                // subscribers of registrationSubject.
                loginInteractor.registrationSubject.onNext(Unit)
            }
        }
        accessTabWidget.setOnCheckedChangeListener {
            // The checked ChipItem's ordinal is used directly as the page index, so TEACHER
            // (ordinal 1) selects page 1; false makes the pager jump without a scroll animation.
            helpInfoPager.setCurrentItem(it.ordinal, false)
        }
    }

    companion object
}
