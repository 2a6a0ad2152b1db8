package app.journal.marks.ui

import android.view.View

/**
 * A view holder that looks its child views up once: each view found by id is kept in
 * [viewCache] and returned from there on later calls.
 */
interface KotlinViewHolder {
    val containerView: View?
    val viewCache: HashMap<Int, View?>

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildView(id: Int): T =
        viewCache.getOrPut(id) { containerView!!.findViewById(id) } as T
}
