/*
 * Builds the list delegate that shows a SchoolUiModel as an item_school row.
 * SchoolItemAdapterDelegate combines SchoolItemBindingInflater, SchoolItemMatcher,
 * ParentLayoutInflater and SchoolDelegateSetup. The setup fills both name views and sends a tap on
 * the whole row to the callback with that row's model.
 */
package teacher.schoolselect

import app.auth.session.setOnSingleClickListener
import app.ui.adapter.Identifiable

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.data.model.ui.school.SchoolUiModel
import ru.talrilix.school.databinding.ItemSchoolBinding

class SchoolDelegateSetup(private val callback: (SchoolUiModel) -> Unit) :
    (AdapterDelegateViewBindingViewHolder<SchoolUiModel, ItemSchoolBinding>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<SchoolUiModel, ItemSchoolBinding>) {
        // The bind block runs each time the holder is given an item, so the listener and both
        // texts are replaced for the current item.
        holder.bind {
            holder.itemView.setOnSingleClickListener {
                // holder.item is read at click time, not at bind time, so the callback gets
                // whatever item the holder shows when tapped.
                callback(holder.item)
            }
            holder.binding.tvShortSchoolName.text = holder.item.shortSchoolName
            holder.binding.tvFullSchoolName.text = holder.item.fullSchoolName

        }
    }
}

// spoClickCallback is accepted but not attached to any view of the item
fun SchoolItemAdapterDelegate(
    clickCallback: (SchoolUiModel) -> Unit,
    spoClickCallback: () -> Unit
): AdapterDelegate<List<Identifiable>> = adapterDelegateViewBinding<SchoolUiModel, Identifiable, ItemSchoolBinding>(
    SchoolItemBindingInflater, SchoolItemMatcher, ParentLayoutInflater, SchoolDelegateSetup(clickCallback)
)
