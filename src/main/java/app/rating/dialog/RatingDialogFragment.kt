/*
 * Shows a dialog with vote counts per star and a rating bar for one resource, and sends the rating
 * the user picks. On activity creation it reads the resource id and type from arguments, disables
 * the rate button and loads the current rating through the presenter's ratingReadWrite. Results go
 * to consumer objects built with the presenter. showRating fills the counts and wires the bar and
 * button, and a click posts the new rating the same way. dismissWithRating passes the result to a
 * listening activity or parent fragment.
 */
package app.rating.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import app.session.init.AppComponentHolder
import app.favourites.view.RatingView
import app.rating.model.RatingViewModel
import app.lesson.modal.UiUtils
import rating.presenter.handlers.ToViewModelMapper
import com.jakewharton.rxbinding2.view.clicks
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import rating.presenter.handlers.RatingErrorConsumer
import rating.presenter.handlers.RatingErrorDialogConsumer
import rating.presenter.handlers.RatingStateConsumer
import rating.presenter.handlers.RatingStateViewConsumer
import rating.presenter.handlers.RatingSubscribeConsumer
import rating.state.RatingStateModel
import ru.talrilix.school.R
import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter

class RatingDialogFragment : MvpAppCompatDialogFragment(), RatingView {

    // Picks the plural form of the votes label that fits the count
    fun formatVotes(elementsCount: Int): String {
        // The last digit picks the form, and the last two digits catch the teens. For example, 1
        // and 21 give singular, 11 and 13 give plural_2, 23 gives plural_1, and 0 gives plural_2.
        val format = when (elementsCount % 10) {
            1 -> if (elementsCount % 100 == 11) R.string.votes_plural_2 else R.string.votes_singular
            in 2..4 -> if ((elementsCount % 100) in 10..20) R.string.votes_plural_2 else R.string.votes_plural_1
            else -> R.string.votes_plural_2
        }
        // The chosen string resource is a format template, and the count is substituted into it.
        return getText(format).toString().format(elementsCount)
    }

    override fun showRating(viewModel: RatingViewModel) {
        // If the dialog does not exist, nothing is filled or wired.
        dialog?.run {
            val tv1Star = findViewById<TextView>(R.id.tv1Star)
            tv1Star.text = formatVotes(viewModel.one)

            val tv2Star = findViewById<TextView>(R.id.tv2Star)
            tv2Star.text = formatVotes(viewModel.two)

            val tv3Star = findViewById<TextView>(R.id.tv3Star)
            tv3Star.text = formatVotes(viewModel.three)

            val tv4Star = findViewById<TextView>(R.id.tv4Star)
            tv4Star.text = formatVotes(viewModel.four)

            val tv5Star = findViewById<TextView>(R.id.tv5Star)
            tv5Star.text = formatVotes(viewModel.five)

            findViewById<AppCompatRatingBar>(R.id.rbRate).rating = viewModel.lastRating

            // Each move of the bar is passed to the presenter's checkRating.
            findViewById<AppCompatRatingBar>(R.id.rbRate).setOnRatingBarChangeListener { _, rate, _ ->
                presenter.checkRating(rate)
            }
            findViewById<TextView>(R.id.btRate).clicks().subscribe {
                val rating = findViewById<AppCompatRatingBar>(R.id.rbRate).rating
                val presenter = this@RatingDialogFragment.presenter
                // Only a value above 0 and at most 5 is sent. It is truncated to an Int, so 3.5
                // becomes 3.
                if (rating > 0 && rating <= 5) {
                    // Success is observed on the main thread and goes to RatingStateViewConsumer,
                    // and errors go to RatingErrorDialogConsumer.
                    presenter.ratingReadWrite.updateRating(viewModel.resourceId, viewModel.resourceType, rating.toInt())
                            .doOnSubscribe(RatingSubscribeConsumer(presenter))
                            .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                            .subscribe(RatingStateViewConsumer(presenter),
                                    RatingErrorDialogConsumer(presenter))
                }
            }
        }
    }

    /**
     * The dialog is dismissed first. Then the activity and the parent fragment are each notified
     * if they implement RatingListener, so both may receive the rating.
     */
    override fun dismissWithRating(newRating: RatingStateModel) {
        dismiss()
        (activity as? RatingListener)?.onRatingSelected(newRating)
        (parentFragment as? RatingListener)?.onRatingSelected(newRating)
    }

    interface RatingListener {

        fun onRatingSelected(rating: RatingStateModel)
    }

    /**
     * The presenter is created through moxyPresenter from the session component.
     */
    private val presenter: RatingPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getRatingPresenter()
    }

    override fun enableRateButton() {
        dialog?.run {
            findViewById<TextView?>(R.id.btRate)?.isEnabled = true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The inflated layout becomes the dialog's content, which is why the view lookups go
        // through dialog.
        return AlertDialog.Builder(activity, R.style.RatingDialog).setView(activity?.layoutInflater?.inflate(R.layout.fragment_rating_dialog, null)).create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both values are null only when there are no arguments. If arguments exist without the id
        // key, getLong yields 0.
        val resourceId = arguments?.getLong(RESOURCE_ARG_ID)
        val resourceType = arguments?.getString(RESOURCE_ARG_TYPE)

        if (resourceId != null && resourceType != null) {
            // The button stays disabled while the current rating loads.
            presenter.viewState.disableRateButton();
            presenter.ratingReadWrite.getMaterialWithRating(resourceId, resourceType)
                    .map { ToViewModelMapper(it) }
                    .doOnSubscribe(RatingSubscribeConsumer(presenter))
                    .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                    .subscribe(
                            RatingStateConsumer(presenter),
                            RatingErrorConsumer(presenter))
        } else {
            // Without a resource to rate, the dialog is closed through the view state.
            presenter.viewState.close()
        }
    }

    override fun close() {
        dismiss()
    }

    override fun showMessage(message: String) {
        // The message is shown only while the fragment has a view.
        if (view != null) {
            UiUtils.showMessage(message)
        }
    }

    override fun disableRateButton() {
        dialog?.run {
            findViewById<TextView?>(R.id.btRate)?.isEnabled = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These are the argument keys read in onActivityCreated.
         */
        const val RESOURCE_ARG_ID = "Element resource id"
        const val RESOURCE_ARG_TYPE = "RESOURCE_TYPE"
    }
}
