/*
 * Dialog for choosing one of three edit-mark modes. The starting mode comes from the MODE argument
 * and defaults to FAST. Tapping a row stores that mode, tells the parent fragment, redraws the
 * check icons and passes the mode name to the presenter. The presenter is built through a Moxy
 * delegate from the session component. When the presenter reports showRefreshed, the dialog closes
 * itself.
 */
package f.a.a.a.b.mark.mode

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.session.init.AppComponentHolder
import mark.type.EditMarkMode
import app.journal.mark.view.MarkRefreshView
import app.ui.base2.ComponentDialogFragment
import kotlinx.android.synthetic.main.dialog_set_mark_mode.*
import moxy.ktx.MoxyKtxDelegate
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.mark.core.presenter.SetMarkModePresenter

class SetMarkModeDialog : ComponentDialogFragment(), MarkRefreshView {
    private val presenterDelegate: MoxyKtxDelegate<SetMarkModePresenter> =
            with(mvpDelegate) {
                // The presenter tag is the presenter class name plus ".presenter", for example
                // "…SetMarkModePresenter.presenter".
                run { "${SetMarkModePresenter::class.java.name}.presenter" }.let { tag ->
                    MoxyKtxDelegate(mvpDelegate, tag, PresenterFactory)
                }
            }

    private val presenter: SetMarkModePresenter by presenterDelegate

    /**
     * Set in onViewCreated before updateModeIcons first runs; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedMode: EditMarkMode

    override fun showRefreshed() {
        dismiss()
    }

    /**
     * The parent fragment must implement ChangeEditMarkModeListener, otherwise the cast throws.
     * The cast also throws if there is no parent.
     */
    private fun selectMode(mode: EditMarkMode) {
        selectedMode = mode
        (parentFragment as ChangeEditMarkModeListener).onModeChanged(selectedMode)
        updateModeIcons()
        presenter.setMode(mode.name)
    }


    /**
     * All icons are hidden first so only one stays visible. A mode outside these three leaves
     * every icon hidden.
     */
    fun updateModeIcons() {
        ivFast.visibility = View.INVISIBLE
        ivRegular.visibility = View.INVISIBLE
        ivAttendance.visibility = View.INVISIBLE
        when (selectedMode) {
            EditMarkMode.FAST -> ivFast.visibility = View.VISIBLE
            EditMarkMode.REGULAR -> ivRegular.visibility = View.VISIBLE
            EditMarkMode.ATTENDANCE -> ivAttendance.visibility = View.VISIBLE
            else -> {
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requesting no title here, before the dialog shows content, removes the default title
        // bar.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_set_mark_mode, container, false)
    }

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (arguments?.getSerializable(MODE) as EditMarkMode?)?.let { selectedMode = it }
                ?: run { selectedMode = EditMarkMode.FAST }

        // selectedMode was set just above, from the argument or as FAST, so this call is safe.
        updateModeIcons()
        tvRegular.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectMode(EditMarkMode.REGULAR)
            }
        })

        tvAttendance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectMode(EditMarkMode.ATTENDANCE)
            }
        })

        tvFast.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectMode(EditMarkMode.FAST)
            }
        })
    }

    interface ChangeEditMarkModeListener {
        fun onModeChanged(mode: EditMarkMode)
    }

    private object PresenterFactory : Function0<SetMarkModePresenter> {
        override fun invoke(): SetMarkModePresenter {
            return AppComponentHolder.getSessionComponent().getSetMarkModePresenter()
        }
    }

    companion object {
        /**
         * Key for the serializable EditMarkMode argument read in onViewCreated.
         */
        const val MODE = "MODE"
    }
}
