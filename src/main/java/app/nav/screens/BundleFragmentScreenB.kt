/*
 * Builds a JournalGridFragment whose arguments are the constructor's Bundle, and gives
 * NavigationTarget that builder as its fragment factory.
 */
package app.nav.screens

import android.os.Bundle
import app.journal.grid.JournalGridFragment

class BundleFragmentScreenB(
    bundle: Bundle
) : NavigationTarget(
    fragmentFactory = {
        JournalGridFragment().also {
            it.arguments = bundle
        }
    }
)
