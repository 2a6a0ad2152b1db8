package app.snackbar

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.lesson.modal.UiUtils
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import kotlin.jvm.internal.Ref
import ru.talrilix.school.R

object SnackbarUtils {

    /**
     * A null view is ignored without error. The default offset lifts the message 30 dp above the
     * bottom edge.
     */
    fun show(view: View?, text: String, offset: Int = UiUtils.dpToPx(30)) {
        if (view == null) {
            return
        }

        var parentCandidate: View? = view
        var parent: ViewGroup? = null

        // Walks up from the view. It stops at the first CoordinatorLayout or at the activity
        // content frame; otherwise the highest FrameLayout seen is kept as the fallback.
        do {
            when (parentCandidate) {
                is CoordinatorLayout -> {
                    parent = parentCandidate
                    break
                }
                is FrameLayout -> {
                    if (parentCandidate.id == android.R.id.content) {
                        parent = parentCandidate
                        break
                    }
                    // Remember as a fallback and keep looking further up
                    parent = parentCandidate
                }
            }
            parentCandidate = parentCandidate?.parent as? View
        } while (parentCandidate != null)

        // Throws when no CoordinatorLayout or FrameLayout sits anywhere above the view.
        val finalParent = parent ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

        val cinemaSnack = Snackbar.make(finalParent, "", Snackbar.LENGTH_INDEFINITE)

        val contentSnack = (cinemaSnack.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
        contentSnack.getMessageView().setText("")
        // Indefinite, so the built-in timeout never hides it; hiding happens only through the fade
        // runnable.
        cinemaSnack.duration = BaseTransientBottomBar.LENGTH_INDEFINITE

        // Fully transparent background, so only the custom view below is visible.
        cinemaSnack.view.setBackgroundColor(Color.parseColor("#00FFFFFF")) // Setting transparent color

        // Hide the default snackbar text
        val child = cinemaSnack.view.findViewById<View>(R.id.snackbar_text) as TextView
        child.visibility = View.INVISIBLE

        // From here on, parent is the snackbar's own layout, not the host found above.
        parent = cinemaSnack.view as Snackbar.SnackbarLayout

        // Inflate our custom snackbar layout
        val snackView: View = LayoutInflater.from(view.context)
            .inflate(R.layout.custom_snackbar_layout, parent, false)

        // Access views within the custom layout
        val snackViewText = snackView.findViewById<TextView>(R.id.text)

        // Adjust the margin of the custom view to shift it up by 'offset'
        val layoutParams = snackView.layoutParams as ViewGroup.MarginLayoutParams
        // Bottom margin equals offset in pixels, e.g. 30 dp is 90 px at density 3.
        layoutParams.setMargins(0, 0, 0, offset)
        snackView.layoutParams = layoutParams
        snackViewText.text = text



        // Shared by the delayed post and the click listener so that both reach the same once-only
        // guard.
        val shownFlag = Ref.BooleanRef().apply { element = false }
        val fadeOutRunnable = FadeOutRunnable(shownFlag, snackView, cinemaSnack)

        // Automatically fade out after 2 seconds
        view.postDelayed(fadeOutRunnable, 2000)

        // Set a click listener on the snackbar layout
        parent.setOnClickListener(
            SnackbarClickListener(
                parent,
                view,
                fadeOutRunnable
            )
        )

        // Add the custom view to the snackbar layout
        parent.addView(snackView, 0)

        // Hand the snackbar over to the manager for showing
        cinemaSnack.show()
    }
}
