package app.parents.ui

import android.content.Context
import app.di.factories.DateFormats
import app.parents.data.ParentsRepository
import app.session2.TextBookProvider

class ParentsViewModel(
    repository: ParentsRepository,
    private val provider: TextBookProvider,
    dateParser: DateFormats,
    context: Context
) {

    /**
     * Evaluated once, on first read, and never refreshed, even if the profile changes later.
     */
    val profileId: Int by lazy {
        // Throws NullPointerException if getProfile() or its profileId is null at the moment of
        // first access.
        provider.getProfile()?.profileId!!
    }
}
