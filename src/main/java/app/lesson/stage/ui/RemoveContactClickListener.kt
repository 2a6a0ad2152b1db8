/*
 * Each tap publishes the bound contact's profileId to DistributionStore.positionSubject; the
 * listener itself changes no adapter state.
 */
package app.lesson.stage.ui

import android.view.View
import app.pupil.distribution.DistributionStore
import ru.talrilix.school.library.model.Contact

class RemoveContactClickListener(private val contact: Contact) : View.OnClickListener {
    override fun onClick(v: View) {
        DistributionStore.positionSubject.onNext(contact.profileId)
    }
}
