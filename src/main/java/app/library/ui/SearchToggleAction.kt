/*
 * Toggles search mode. Leaving it clears the query, restores the filters label and its black
 * color, empties the filter's search text and reapplies the stored tab. Entering it saves a fresh
 * filter state, marks the presenter to reload on attach and navigates to a holder screen.
 */
package app.library.ui

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.nav.screens.DefaultHolderScreen
import ru.talrilix.school.R

class SearchToggleAction(private val owner: LibraryFragment) : Function0<Unit> {
    override fun invoke() {
        if (owner.isFiltering) {
            owner.isFiltering = false
            // A focused field only loses focus here; the empty message is shown directly just when
            // it was not focused.
            if (owner.requireView().findViewById<SearchView>(R.id.svLibrary).hasFocus()) {
                owner.requireView().findViewById<SearchView>(R.id.svLibrary).clearFocus()
            } else {
                owner.presenter.viewState.showEmptyMessage()
            }

            // Passing false for submit changes the text without submitting the query.
            owner.requireView().findViewById<SearchView>(R.id.svLibrary).setQuery("", false)
            owner.requireView().findViewById<TextView>(R.id.tvFilters).text =
                owner.getString(R.string.tv_filters_text)
            owner.requireView().findViewById<TextView>(R.id.tvFilters)
                .setTextColor(owner.requireContext().getColor(android.R.color.black))

            owner.presenter.run {
                filterProvider.searchText = ""
                filterProvider.run {
                    applyTab(studyLevel, lastUpdate)
                }
            }

        } else {
            owner.presenter.run {
                reloadOnAttach = true
                filterProvider.run {
                    // Drops earlier saved states before pushing the current one.
                    tempStates.clear()
                    pushState()
                }
                router.navigateTo(DefaultHolderScreen())
            }
        }
    }
}
