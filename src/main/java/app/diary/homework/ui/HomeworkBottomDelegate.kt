package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Holds the row callbacks and installs a HomeworkBottomBindAction bind step on each holder.
 */
class HomeworkBottomDelegate(
    val matcher: (String, Any, Boolean) -> Unit,
    val fallbackMatcher: (String, Any, Boolean) -> Unit,
    val inflater: (Any, Int) -> Unit
) : (a<*, *>) -> Unit {

    override fun invoke(holder: a<*, *>) {
        holder.bind(HomeworkBottomBindAction(this, holder))
    }

}
