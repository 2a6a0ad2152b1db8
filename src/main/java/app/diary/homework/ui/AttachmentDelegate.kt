package app.diary.homework.ui

import android.content.Context
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Routes attachment removal to parent and file taps to inflater.
 */
class AttachmentDelegate(
    val parent: (Any) -> Unit,
    val inflater: (Context, Any) -> Unit
) : (a<*, *>) -> Unit {

    override fun invoke(holder: a<*, *>) {
        holder.bind(AttachmentBinder3(this, holder))
    }

}
