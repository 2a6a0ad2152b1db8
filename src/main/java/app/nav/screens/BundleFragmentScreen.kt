/*
 * Builds a JournalPhoneFragment whose arguments are the constructor's Bundle, and gives
 * NavigationTarget that builder as its fragment factory.
 */
package app.nav.screens

import android.os.Bundle
import app.journal.grid.JournalPhoneFragment

class BundleFragmentScreen(
    bundle: Bundle
) : NavigationTarget(
    fragmentFactory = {
        JournalPhoneFragment().also {
            it.arguments = bundle
        }
    }
)
