/*
 * Adapts DefaultViewBinder to the function that the viewBinding delegate expects, binding the
 * fragment's view to FragmentDiaryBinding.
 */
package app.diary.schedule

import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.internal.DefaultViewBinder
import ru.talrilix.school.databinding.FragmentDiaryBinding

class ViewBindingFactory(private val binder: DefaultViewBinder<FragmentDiaryBinding>) : (Fragment) -> FragmentDiaryBinding {
    override fun invoke(fragment: Fragment): FragmentDiaryBinding {
        return binder.bind(fragment)
    }
}
