/*
 * Wraps one AvatarDrawable, which is set as the image when the view is built. setUserName only
 * hands the name to that drawable, so the view keeps no state of its own.
 */
package ru.talrilix.school.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.widget.AvatarDrawable

/**
 * Round avatar showing the initials of a user name (see [AvatarDrawable]).
 */
class AvatarImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val avatarDrawable = AvatarDrawable(context)

    init {
        setImageDrawable(avatarDrawable)
    }

    fun setUserName(userName: String?) {
        avatarDrawable.userName = userName
    }
}
