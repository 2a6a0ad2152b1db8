package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import app.journal.finals.view.MelbeVoTabletFragment
import ru.talrilix.school.R

/**
 * Rows of the final marks settings panel: 0 closes the panel, 1 (school) and 3 (subject) go back
 * to choose them again, telling the caller which through BACK_STATE_TAG; the parallel (2) and
 * group (4) rows only close the panel.
 */
class SettingsClickListener(private val kind: Int, private val fragment: MelbeVoTabletFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            1 -> back("SCHOOL_BACK_CLICK_TAG")
            3 -> back("SUBJECT_BACK_CLICK_TAG")
            else -> fragment.requireView().findViewById<RelativeLayout>(R.id.rlSettings).visibility = View.GONE
        }
    }

    private fun back(backStateTag: String) {
        val activity = fragment.activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("BACK_STATE_TAG", backStateTag))
        activity.onBackPressed()
    }
}
