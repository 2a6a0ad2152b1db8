package app.homework.paragraph.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import kotlinx.android.extensions.LayoutContainer
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

/**
 * Holds paragraphs items.
 * @param containerView item container view
 * @param onShowListener called when the paragraph gets checked
 * @param onHideListener called when the paragraph gets unchecked
 * */
class ParagraphItemHolder(
    override val containerView: View,
    val onShowListener: ((ParagraphDTO) -> Unit)?,
    val onHideListener: ((ParagraphDTO) -> Unit)?
) : com.bignerdranch.expandablerecyclerview.ChildViewHolder<ParagraphDTO>(containerView), LayoutContainer {

    /**
     * Created once for each holder from the item's context.
     */
    val inflater = LayoutInflater.from(containerView.context)

    val itemViews = ParagraphItemViews(containerView)

    /**
     * Each holder loads its own copies, so a listener set on one holder's animation never fires
     * for another holder.
     */
    var fadeInAnimation: Animation = AnimationUtils.loadAnimation(
        itemView.context,
        R.anim.fade_in_short
    )

    /**
     * The listener keeps a reference to this holder, so the animation can reach this holder's
     * container when it ends.
     */
    var fadeOutAnimation: Animation = AnimationUtils.loadAnimation(
        itemView.context,
        R.anim.fade_out_short
    ).apply {
        // Hides the paragraph container once it has faded out
        setAnimationListener(HideAnimationListener(this@ParagraphItemHolder))
    }
}
