package app.diary.schedule

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.databinding.ItemLessonBinding

/**
 * The pupil's and parent's lesson row of the day list: a tap reports the lesson, every bind fills
 * the row through [LessonBinder].
 */
fun LessonDelegate(clickCallback: (LessonUiModel) -> Unit): AdapterDelegate<List<Identifiable>> =
    adapterDelegateViewBinding<LessonUiModel, Identifiable, ItemLessonBinding>(
        LessonBindingFactory,
        LessonTypePredicate,
        ParentInflaterProvider,
        LessonClickBinder(clickCallback)
    )

/**
 * Inflates item_lesson without attaching it, since RecyclerView attaches item views itself.
 */
object LessonBindingFactory : (LayoutInflater, ViewGroup) -> ItemLessonBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemLessonBinding =
        ItemLessonBinding.bind(inflater.inflate(R.layout.item_lesson, parent, false))
}
