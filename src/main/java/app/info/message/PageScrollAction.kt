/*
 * On a page tap, scrolls the page list one position past the last visible item, using the
 * fragment's RecyclerView and adapter.
 */
package app.info.message

import androidx.recyclerview.widget.LinearLayoutManager
import ru.talrilix.school.data.model.network.info.messages.InfoMessagePageUIModel

class PageScrollAction(
    private val fragment: InfoMessageFragment
) : (InfoMessagePageUIModel) -> Unit {
    override fun invoke(page: InfoMessagePageUIModel) {
        (fragment.binding.infoMessageRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            .let {
            // With 3 items and index 1 last visible, this scrolls to 2; at index 2 nothing
            // happens.
            if (it < fragment.adapter.itemCount - 1) {
                fragment.binding.infoMessageRecyclerView.layoutManager?.scrollToPosition(it + 1)
            }
        }
    }
}
