/*
 * Hosts the phone screen for setting marks. It reads SetMarksScreenParams from the launching
 * intent and shows a SetMarksPhoneFragment built from them in content_frame.
 */
package ru.talrilix.school.library.journal.mark.ui

import android.os.Bundle
import app.fragment.base.ToolbarLayoutActivity
import app.journal.grid.module.SetMarksScreenParams
import app.journal.marks.phone.SetMarksPhoneFragment
import ru.talrilix.school.R

class SetMarksPhoneActivity : ToolbarLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stops before any title or fragment setup when needsLoginRedirect is set.
        if (needsLoginRedirect) {
            return
        }

        setTitle(R.string.journal_setting_mark)

        // Missing extras, or no PARAMS_KEY entry, throws rather than opening an empty screen.
        val extras = intent.extras ?: throw NullPointerException("Bundle cannot be null")
        val params = extras.get("PARAMS_KEY") as SetMarksScreenParams?
                ?: throw java.lang.IllegalArgumentException("Data [" + SetMarksScreenParams::class.java.canonicalName + "] by " + "PARAMS_KEY" + " not found")

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().apply {
                add(R.id.content_frame, SetMarksPhoneFragment.newInstance(params), null)
            }.commit()
        }
    }
}
