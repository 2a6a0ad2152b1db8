/*
 * Sets up each diary row view holder by registering a binder to run on every bind. The binder
 * carries the student-and-school click callback, which its click listener later invokes.
 */
package app.diary.select

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData
import ru.talrilix.school.data.model.ui.diary.DiaryUiModel
import ru.talrilix.school.databinding.ItemDiaryBinding

class DiaryHolderInitializer(
        val callback: Function2<StudentData, SchoolData, Unit>
) : Function1<AdapterDelegateViewBindingViewHolder<DiaryUiModel, ItemDiaryBinding>, Unit> {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<DiaryUiModel, ItemDiaryBinding>) {
        holder.bind(DiaryItemBinder(this, holder))
    }
}
