/*
 * Registers LessonThemeBinder as the bind step for each no-homework view holder it is given.
 */
package app.teacher.homework.add

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

object NoHomeworkItemSetup : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(LessonThemeBinder(holder))
    }
}
