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
import t2.i.a.e.y.o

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

        val inflater = LayoutInflater.from(finalParent.context)
        val typedArray = finalParent.context.obtainStyledAttributes(Snackbar.r)

        val layoutId = typedArray.getResourceId(0, -1)
        val actionTextColorId = typedArray.getResourceId(1, -1)


        // True when either resource id from the attributes is missing (-1); in that case the
        // design layout is used instead of the material one.
        val isDefaultAvailable = !(layoutId != -1 && actionTextColorId != -1)
        typedArray.recycle()

        val layoutRes = if (isDefaultAvailable) {
            R.layout.design_layout_snackbar_include
        } else {
            R.layout.mtrl_layout_snackbar_include
        }


        // Inflated without attaching, because the Snackbar constructor adds the content to its own
        // layout.
        val inflatedView = inflater.inflate(layoutRes, finalParent, false)
        val contentLayout = inflatedView as SnackbarContentLayout


        val cinemaSnack = Snackbar(finalParent, contentLayout, contentLayout)

        val contentSnack = cinemaSnack.f.getChildAt(0) as SnackbarContentLayout
        contentSnack.getMessageView().setText("")
        // Indefinite, so the built-in timeout never hides it; hiding happens only through the fade
        // runnable.
        cinemaSnack.h = BaseTransientBottomBar.LENGTH_INDEFINITE

        // Fully transparent background, so only the custom view below is visible.
        cinemaSnack.f.setBackgroundColor(Color.parseColor("#00FFFFFF")) // Setting transparent color

        // Hide the default snackbar text
        val child = cinemaSnack.f.findViewById<View>(R.id.snackbar_text) as TextView
        child.visibility = View.INVISIBLE

        // From here on, parent is the snackbar's own layout, not the host found above.
        parent = cinemaSnack.f as Snackbar.SnackbarLayout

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
        val behavior: o = o.b()
        val duration: Int = cinemaSnack.i()
        val managerCallback = cinemaSnack.q

        // All reads and changes of the shared manager state happen under its lock.
        synchronized(behavior.b) {
            // If this snackbar is already current, its duration is refreshed and its timeout
            // restarted instead of queueing it again.
            if (behavior.c(managerCallback)) {
                val currentRecord: o.c = behavior.d

                currentRecord.b = duration
                behavior.c.removeCallbacksAndMessages(currentRecord)
                behavior.g(behavior.d)
                return
            }

            // An already-queued record is reused with the new duration; otherwise a new record
            // becomes the next one.
            if (behavior.d(managerCallback)) {
                behavior.e.b = duration
            } else {
                behavior.e = o.c(duration, managerCallback)
            }

            val currentRecord = behavior.d
            // When no snackbar is current, or the current one cannot be cancelled, the slot is
            // cleared and the next record is shown.
            if (currentRecord == null || !behavior.a(currentRecord, 4)) {
                behavior.d = null
                behavior.h()
            }

        }
    }
}
