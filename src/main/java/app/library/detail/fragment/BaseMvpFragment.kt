/*
 * Base detail card of a material, driven by its presenter through the view interface. onCreateView
 * inflates the subclass's layout, and onViewCreated asks the presenter to load the material whose
 * id createFragment stored in the arguments. The presenter's later calls then fill the cover,
 * rating, sharing button, moderation history and loading state. A rating tap opens the rating
 * dialog only after showCover has set sharingParams. Lookups made through view?. change nothing
 * once the view is gone.
 */
package app.library.detail.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import app.additional.ui.AdditionalInfoFragment
import app.analytics.screen.ScreenTracker
import app.analytics.screen.ScreenType
import app.detail.rx.BaseMaterialPresenter
import androidx.fragment.app.Fragment
import app.material.model.DetailedMaterialViewModel
import app.material.model.MaterialModerationHistoryItemViewModel
import app.material.view.BaseMaterialView
import app.sharing.copy.params.SharingMaterialParams
import app.sharing.dialog.SharingDialogFragment
import app.rating.dialog.RatingDialogFragment
import androidx.core.os.bundleOf
import moxy.MvpAppCompatFragment
import rating.state.RatingStateModel
import ru.talrilix.school.R
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView

/**
 * Detail card of a material: inflates the card's layout and fills the parts every card shares,
 * the cover with its moderation status, the rating and the moderation history.
 */
abstract class BaseMvpFragment<V : BaseMaterialView, P : BaseMaterialPresenter<*>> : MvpAppCompatFragment(), BaseMaterialView,
    RatingDialogFragment.RatingListener {

    /**
     * The presenter the card calls; onViewCreated uses it to load the material and to read its
     * type for the additional-info pane.
     */
    abstract val presenter: P

    /**
     * The layout resource onCreateView inflates; materialRating, additionalInfo, materialSharing,
     * mainInfo and progressBar are all looked up with null checks, so a layout may leave any of
     * them out.
     */
    abstract fun getLayoutId(): Int

    /**
     * May return null, in which case the cover parts of showDetailedMaterial, showContent,
     * hideContent and showModerationStatus are skipped.
     */
    abstract fun getMaterialCover(): LibraryCover?

    abstract fun getModerationHistory(): MaterialModerationHistoryView?

    /** The copy and favourite parameters of the material shown, once the presenter has them. */
    var sharingParams: SharingMaterialParams? = null

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id comes from createFragment; requireArguments throws if the fragment has no
        // arguments, and getLong gives 0 when the key is missing.
        presenter.loadMaterialById(requireArguments().getLong(ARG_MATERIAL_ID))
        // A rating bar never clicks on a tap (an indicator takes no touch, a plain one sets stars): a tap on the stars clicks the bar, whose click setFavorite sets.
        view.findViewById<View>(R.id.materialRating)?.setOnTouchListener { bar, event -> if (event.action == MotionEvent.ACTION_UP) bar.performClick(); true }
        // A card with an additional-info container shows the material's authors, dates and levels there.
        if (view.findViewById<View>(R.id.additionalInfo) is ViewGroup && childFragmentManager.findFragmentById(R.id.additionalInfo) == null) {
            // The findFragmentById check above keeps a recreated card, whose child fragments are
            // restored, from adding a second pane; the new pane gets the same id and the
            // presenter's material type.
            val info = AdditionalInfoFragment()
            info.arguments = bundleOf("MATERIAL_ID" to requireArguments().getLong(ARG_MATERIAL_ID), "MATERIAL_TYPE" to presenter.getMaterialType())
            childFragmentManager.beginTransaction().replace(R.id.additionalInfo, info).commit()
        }
    }

    /**
     * A later setOnClickListener on the same view replaces this action.
     */
    fun setClickAction(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }

    override fun showMenu() {
        // Asks the activity to rebuild its options menu; while the fragment is detached the
        // activity is null and nothing happens.
        activity?.invalidateOptionsMenu()
    }

    override fun showFilter(screenTracker: ScreenTracker) {
        // Records the screen as MaterialDetails with the tracker the presenter passes in.
        screenTracker.trackScreen(activity, ScreenType.MaterialDetails)
    }

    override fun showDetailedMaterial(detailedMaterialViewModel: DetailedMaterialViewModel) {
        // The cover's texts are found inside the cover view, so ids a cover layout lacks are
        // skipped.
        getMaterialCover()?.let { cover ->
            cover.coverClickValue = detailedMaterialViewModel.coverUrl
            cover.moderationStatusView.status = detailedMaterialViewModel.moderationStatus
            cover.findViewById<TextView>(R.id.materialName)?.text = detailedMaterialViewModel.name
            cover.findViewById<TextView>(R.id.materialType)?.text = detailedMaterialViewModel.type
            cover.findViewById<TextView>(R.id.materialClasses)?.text = detailedMaterialViewModel.classes
            cover.findViewById<TextView>(R.id.materialDescription)?.text = detailedMaterialViewModel.description
        }
        // Sets the loaded material's rating, which stays until showPreview sets a newer one.
        showPreviewRating(detailedMaterialViewModel.rating)
    }

    /** The material may be rated (not by guests): its rating opens the rating dialog. */
    override fun setFavorite(isFavorite: Boolean) {
        // Null removes the listener: the touch listener still calls performClick, but the tap then
        // does nothing.
        view?.findViewById<View>(R.id.materialRating)?.setOnClickListener(if (!isFavorite) null else View.OnClickListener {
            // Before showCover has set the params, a tap opens nothing.
            sharingParams?.let { material ->
                RatingDialogFragment().apply {
                    // The dialog rates the material whose id and type the sharing params carry.
                    arguments = bundleOf(RatingDialogFragment.RESOURCE_ARG_ID to material.materialId,
                        RatingDialogFragment.RESOURCE_ARG_TYPE to material.materialType)
                }.show(childFragmentManager, "rating")
            }
        })
    }

    /** The rating dialog saved a vote: the card shows the new rating. */
    override fun onRatingSelected(rating: RatingStateModel) = showPreview(rating)

    /**
     * Only the average rating of the state is shown.
     */
    override fun showPreview(ratingStateModel: RatingStateModel) {
        showPreviewRating(ratingStateModel.averageRating)
    }

    /**
     * The safe cast skips the value when materialRating is absent or is not a RatingBar.
     */
    private fun showPreviewRating(rating: Float) {
        (view?.findViewById<View>(R.id.materialRating) as? RatingBar)?.rating = rating
    }

    /**
     * These params serve both the sharing dialog and the rating dialog.
     */
    override fun showCover(sharingMaterialParams: SharingMaterialParams) {
        sharingParams = sharingMaterialParams
        view?.findViewById<View>(R.id.materialSharing)?.visibility = View.VISIBLE
        // The listener captures this call's params; a later showCover replaces both the listener
        // and sharingParams.
        view?.findViewById<View>(R.id.materialSharing)?.setOnClickListener {
            SharingDialogFragment.newInstance(sharingMaterialParams).show(childFragmentManager, "sharing")
        }
    }

    /**
     * showContent and hideContent toggle the cover and mainInfo together, so the two are never
     * shown apart.
     */
    override fun showContent() {
        getMaterialCover()?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.mainInfo)?.visibility = View.VISIBLE
    }

    override fun hideContent() {
        getMaterialCover()?.visibility = View.GONE
        view?.findViewById<View>(R.id.mainInfo)?.visibility = View.GONE
    }

    override fun showModerationHistory(history: List<MaterialModerationHistoryItemViewModel>) {
        getModerationHistory()?.let {
            // setData runs even for an empty list: an empty history hides the view, and a history
            // with one item shows it.
            it.setData(history)
            it.visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun showModerationStatus(status: MaterialModerationStatus) {
        // Changes only the status badge and leaves the texts that showDetailedMaterial set.
        getMaterialCover()?.moderationStatusView?.status = status
    }

    override fun showError(message: String) {
        // While detached, context is null and no toast is shown.
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    override fun showLoading() {
        // progressBar is optional; a layout without it shows no loading state.
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
    }

    companion object {
        const val ARG_MATERIAL_ID = "ARG_MATERIAL_ID"

        /** The card [factory] makes, opened for the material [id]. */
        @JvmStatic
        fun createFragment(id: Long, factory: () -> Fragment): Fragment =
            factory().apply {
                // Keeps any arguments the factory already set and adds the id. For example,
                // createFragment(42) { ModerationHistoryFragment() } gives a card whose
                // onViewCreated loads material 42.
                arguments = (arguments ?: Bundle()).apply { putLong(ARG_MATERIAL_ID, id) }
            }
    }
}
