/*
 * Forwards each click emission from "watch all" to onItemClick, passing the whole compilation it
 * was built with.
 */
package app.library.adapter

import app.library.model.CompilationElement
import io.reactivex.functions.Consumer

class WatchAllClickConsumer(private val onItemClick: (item: Any) -> Unit,
                            private val compilation: CompilationElement) : Consumer<Unit> {
    override fun accept(t: Unit) {
        onItemClick(compilation)
    }
}
