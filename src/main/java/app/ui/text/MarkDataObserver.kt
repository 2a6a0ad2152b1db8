/*
 * Forwards the adapter's selection to the factory widget's listener: a cleared selection reports
 * an empty string, a one-item change with a value reports that value, and wider changes with a
 * value are ignored.
 */
package app.ui.text

import androidx.recyclerview.widget.RecyclerView
import f.a.a.a.b.k.menu.EditMarkAdapter

class MarkDataObserver(private val adapter: EditMarkAdapter,
                       private val widgetProvider: AdapterFactory): RecyclerView.AdapterDataObserver() {

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        if (adapter.selectedValue.isNullOrEmpty()) {
            widgetProvider.widget.listener?.showError3("")
        } else if (!adapter.selectedValue.isNullOrEmpty() && itemCount == 1) {
            widgetProvider.widget.listener?.showError3(adapter.selectedValue)
        }
    }

}
