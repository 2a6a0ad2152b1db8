/*
 * Gives each bottom row a HomeworkBottomBindAction, which calls matcher for remove clicks and
 * calls inflater, with item and position, for attach clicks.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class HomeworkBottomDelegate(
    val matcher: (String, Any, Boolean) -> Unit,
    val fallbackMatcher: (String, Any, Boolean) -> Unit,
    val inflater: (Any, Int) -> Unit
) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(HomeworkBottomBindAction(this, holder))
    }

}
