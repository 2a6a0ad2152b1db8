package app.library.detail.fragment

import app.detail.rx.BaseMaterialPresenter
import app.material.model.DetailedMaterialViewModel
import app.material.view.ExtendedMaterialView
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView

/**
 * Detail card of an atomic material or a composed document: its cover and history views are
 * properties, and the shown material goes through [bindViewModel].
 */
abstract class BaseDetailFragment : BaseMvpFragment<ExtendedMaterialView, BaseMaterialPresenter<*>>(), ExtendedMaterialView, OrientationProvider {

    abstract val libraryCover: LibraryCover?

    abstract val moderationHistoryView: MaterialModerationHistoryView?


    /** The orientation the card asks for while it is shown. */
    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR


    override fun getMaterialCover(): LibraryCover? = libraryCover

    override fun getModerationHistory(): MaterialModerationHistoryView? = moderationHistoryView

    open fun bindViewModel(viewModel: DetailedMaterialViewModel) {
        super.showDetailedMaterial(viewModel)
    }

    override fun showDetailedMaterial(detailedMaterialViewModel: DetailedMaterialViewModel) {
        bindViewModel(detailedMaterialViewModel)
    }
}
