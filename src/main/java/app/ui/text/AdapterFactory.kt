/*
 * Builds an EditMarkAdapter on each invoke and registers a MarkDataObserver on it, so selection
 * changes in the adapter reach this factory's widget listener.
 */
package app.ui.text

import android.content.Context
import f.a.a.a.b.k.menu.EditMarkAdapter
import ru.talrilix.school.library.journal.ui.widgets.EditMarkWidget

class AdapterFactory(val widget: EditMarkWidget,
                     private val context: Context): () -> EditMarkAdapter {

    override fun invoke(): EditMarkAdapter {
        val adapter = EditMarkAdapter(context)
        val dataObserver = MarkDataObserver(adapter, this)
        adapter.registerAdapterDataObserver(dataObserver)
        return adapter
    }

}
