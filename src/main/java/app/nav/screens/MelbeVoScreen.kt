/*
 * Builds an explicit Intent that targets MelbeVoActivity and carries the given MelbeVoScreenParams
 * as a Parcelable extra.
 */
package app.nav.screens

import android.content.Intent
import android.os.Bundle
import melbevo.params.MelbeVoScreenParams
import ru.talrilix.school.library.journal.finals.ui.MelbeVoActivity

class MelbeVoScreen(params: MelbeVoScreenParams) : NavigationTarget(
    intentFactory = { context ->
        Intent(context, MelbeVoActivity::class.java).apply {
            // The params go into a separate Bundle that putExtras merges into the intent, under
            // the same PARAMS_KEY that the fragment routes use.
            putExtras(Bundle().apply {
                putParcelable("PARAMS_KEY", params)
            })
        }
    }
)
