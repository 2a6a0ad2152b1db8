/*
 * Makes a bottom sheet dialog open fully expanded when shown, by setting the state on the behavior
 * of its design_bottom_sheet view.
 */
package app.techsupport

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.talrilix.school.R

object ExpandOnShowListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        // Only a BottomSheetDialog can use this listener, or the cast fails.
        val behavior = BottomSheetBehavior.from((di as BottomSheetDialog)
            .findViewById<View>(R.id.design_bottom_sheet) as FrameLayout)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = false
    }
}
