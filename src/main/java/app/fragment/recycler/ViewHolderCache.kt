/*
 * Holds view holders by id through weak references, alongside a set of ids and the given
 * RecyclerView.
 */
package app.fragment.recycler

import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class ViewHolderCache<THolder : RecyclerView.ViewHolder, TId>(val recyclerView: RecyclerView) {

	val holders = HashMap<TId, WeakReference<THolder>>()
	val ids = HashSet<TId>()
}
