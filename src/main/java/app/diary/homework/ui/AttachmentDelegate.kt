package app.diary.homework.ui

import android.content.Context
import t2.k.a.e.a

/**
 * Routes attachment removal to parent and file taps to inflater.
 */
class AttachmentDelegate(
    val parent: (Any) -> Unit,
    val inflater: (Context, Any) -> Unit
) : (a) -> Unit {

    override fun invoke(holder: a) {
        holder.y(AttachmentBinder3(this, holder))
    }

}
