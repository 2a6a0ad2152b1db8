/*
 * Card of a test specification, built on BaseMvpFragment. It supplies the presenter, the layout,
 * and the cover and history views found in that layout, and it shows the presenter's warnings as
 * long toasts. newInstance goes through createFragment, so the material id is in the arguments
 * that onViewCreated reads.
 */
package app.library.detail.fragment

import android.widget.Toast
import app.material.view.EditableMaterialView
import app.session.init.AppComponentHolder
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.core.presenter.TestSpecDetailedPresenter
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView

/**
 * Card of a test specification (UserTarget opens it from the library): its cover, rating and
 * moderation history, which is all the card shows of such a material.
 */
class ModerationHistoryFragment : BaseMvpFragment<EditableMaterialView, TestSpecDetailedPresenter>(), EditableMaterialView {

    /**
     * moxyPresenter keeps the presenter, taken from the session component, across recreations of
     * the fragment.
     */
    override val presenter: TestSpecDetailedPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getTestSpecDetailedPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_material_library_test_specification_detailed

    /**
     * Null before the view exists, so cover calls made then do nothing.
     */
    override fun getMaterialCover(): LibraryCover? = view?.findViewById(R.id.materialCover)

    override fun getModerationHistory(): MaterialModerationHistoryView? = view?.findViewById(R.id.moderationHistory)

    override fun showWarning(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    companion object {
        fun newInstance(id: Long) = BaseMvpFragment.createFragment(id) { ModerationHistoryFragment() }
    }
}
