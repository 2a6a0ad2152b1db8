/*
 * Sets up each day row holder when the delegate creates it. It sends row clicks to onClick through
 * DayClickListener and registers DayBinder to run on every bind; one initializer instance serves
 * all holders.
 */
package app.homework.dayselect

import app.auth.session.setOnClick
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel

class DayItemInitializer(val onClick: (DaySelectionUIModel) -> Unit) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.itemView.setOnClick(
            DayClickListener(
                this,
                holder
            )
        )
        holder.bind(
            DayBinder(
                holder
            )
        )
    }
}
