/*
 * Gives each bottom row a HomeworkBottomBinder. Its HomeworkBottomSaveAction calls fallbackMatcher
 * with true, remove calls matcher with false, and attach calls inflater.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class HomeworkBottomDelegateWithSave(
    val matcher: (String, Any, Boolean) -> Unit,
    val fallbackMatcher: (String, Any, Boolean) -> Unit,
    val inflater: (Any, Int) -> Unit
) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {


    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(HomeworkBottomBinder(this, holder))

    }


}
