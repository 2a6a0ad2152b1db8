/*
 * Hides content while the search field has focus. When focus is lost, it shows the empty message
 * if the query is empty or filtering is off.
 */
package app.library.ui

import android.view.View
import androidx.appcompat.widget.SearchView
import ru.talrilix.school.R

class SearchFocusListener(private val owner: LibraryFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            owner.presenter.viewState.hideContent()
        } else {
            if (!owner.requireView().findViewById<SearchView>(R.id.svLibrary).query.isNotEmpty() || !owner.isFiltering) {
                owner.presenter.viewState.showEmptyMessage()
            }
        }
    }
}
