/*
 * Spinner listener that reads the pair at the chosen position from the adapter and asks the
 * fragment's presenter to load controllable items for that pair's education level id and subject
 * id.
 */
package app.kes.filter.ui

import android.view.View
import android.widget.AdapterView
import app.kes.selection.KesPairSpinnerAdapter
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesFilterPresenter

class KesSpinnerSelectionListener(private val fragment: KesFilterFragment, private val adapter: KesPairSpinnerAdapter) :
    AdapterView.OnItemSelectedListener {

    /**
     * A cleared selection starts no load.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val spinnerItem = adapter.items[position]
        val presenter: KesFilterPresenter = fragment.presenter
        presenter.loadControllableItems(spinnerItem.educationLevel.id, spinnerItem.subject.id)
    }
}
