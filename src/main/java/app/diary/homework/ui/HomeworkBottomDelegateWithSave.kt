package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Holds the save, remove and attach callbacks and installs a HomeworkBottomBinder on each holder.
 */
class HomeworkBottomDelegateWithSave(
    val matcher: (String, Any, Boolean) -> Unit,
    val fallbackMatcher: (String, Any, Boolean) -> Unit,
    val inflater: (Any, Int) -> Unit
) : (a<*, *>) -> Unit {


    override fun invoke(holder: a<*, *>) {
        holder.bind(HomeworkBottomBinder(this, holder))

    }


}
