/*
 * Jumps the library list to its first item, hides the top arrow if it is shown, and expands the
 * app bar with animation.
 */
package app.library.ui

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import ru.talrilix.school.R

class ScrollListToTopAction(private val controller: LibraryFragment.ArrowVisibilityController) : Function0<Unit> {
    override fun invoke() {
        val owner = controller.fragment
        owner.requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).scrollToPosition(0)
        owner.topArrowController.let {
            // The flag check keeps the hide animation from replaying when the arrow is already
            // hidden.
            if (!it.isArrowHidden) {
                it.isArrowHidden = true
                it.animateArrow(300f)
            }
        }
        owner.requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, true)
    }
}
