/*
 * Shows a placeholder image for a library material's cover, chosen by cover type. The type comes
 * from an XML attribute at construction or later from either setTypeCover overload; the text
 * overload maps a label to a CoverType and passes it to the enum overload. The placeholder
 * ImageView is reached through getCachedView, and clicks pass coverClickValue to a registered
 * listener.
 */
package ru.talrilix.school.library.library.detail.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.auth.session.AttrIdGroups
import app.cover.CoverType
import ru.talrilix.school.R

class LibraryCover @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {

    /*
    * Lightweight caching
    * */
    private var viewCache: HashMap<Int/*ViewId*/, View?>? = null

    init {
        inflate(context, R.layout.material_library_cover, this)
        if (attrs != null) {
            try {
                context.obtainStyledAttributes(
                    attrs, AttrIdGroups.paddingAttrs
                ).apply {
                    // Index 0 of AttrIdGroups.paddingAttrs is read as an int, defaulting to 0 when
                    // absent, so the CoverType whose indexTypeCover is 0 is chosen in that case; a
                    // value matching no constant falls back to APP.
                    val typeCover = getInt(0, 0)
                    setTypeCover(CoverType.values().firstOrNull { it.indexTypeCover == typeCover }
                        ?: CoverType.APP)
                    recycle()
                }
            } catch (e: Exception) {
                // A failure while reading attributes is only printed, and construction still
                // completes.
                e.printStackTrace()
            }
        }
    }

    /**
     * Looked up with findViewById on every access rather than through getCachedView.
     */
    val moderationStatusView: MaterialModerationStatusView
        get() = findViewById(R.id.materialStatus)

    var coverClickValue = ""

    fun setCoverClickListener(listener: (String) -> Unit) {
        setOnClickListener {
            // The value is read at click time, so it may be assigned after registering, and a
            // blank value suppresses the callback; each call replaces any earlier click listener.
            if (coverClickValue.isNotBlank()) listener(coverClickValue)
        }
    }

    fun setTypeCover(type: String) {
        // Labels matching none of these branches fall back to TEXTBOOK, and no label leads to
        // ELSE, IMAGE or TEST.
        val typeImage = when (type) {
            "учебник" -> CoverType.TEXTBOOK
            "сценарий урока" -> CoverType.LESSON
            "тестовая спецификация" -> CoverType.SPECIFICATION
            "электронное учебное пособие" -> CoverType.DOCUMENT
            "аудио" -> CoverType.AUDIO
            "видео" -> CoverType.VIDEO
            "приложение" -> CoverType.APP
            "худ.лит" -> CoverType.HUD_LIT
            else -> CoverType.TEXTBOOK
        }
        setTypeCover(typeImage)
    }

    fun setTypeCover(type: CoverType) {

        /* Set image from local resources */
        (getCachedView(R.id.ivPlaceholder) as ImageView).setImageResource(
            when (type) {
                CoverType.APP -> R.drawable.ic_detailed_placeholder_app
                CoverType.LESSON -> R.drawable.ic_detailed_placeholder_lesson
                CoverType.TEXTBOOK -> R.drawable.ic_detailed_placeholder_textbook
                CoverType.DOCUMENT -> R.drawable.ic_detailed_placeholder_document
                CoverType.SPECIFICATION -> R.drawable.ic_detailed_placeholder_test_specification
                CoverType.ELSE -> R.drawable.ic_detailed_placeholder_file
                CoverType.IMAGE -> R.drawable.ic_detailed_placeholder_image
                CoverType.HUD_LIT -> R.drawable.ic_detailed_placeholder_hud_lit
                CoverType.TEST -> R.drawable.ic_detailed_placeholder_test_task
                CoverType.AUDIO -> R.drawable.ic_detailed_placeholder_audio
                CoverType.VIDEO -> R.drawable.ic_detailed_placeholder_video
            }
        )
    }

    /**
     * The map is created on first use; a found view is stored and returned directly afterwards,
     * while a null result is stored but treated as a miss by the elvis, so it is looked up again
     * on the next call.
     */
    fun getCachedView(resId: Int) = with(viewCache ?: hashMapOf<Int, View?>().apply {
        viewCache = this
    }) {
        this[resId] ?: findViewById<View?>(resId).also {
            this[resId] = it
        }
    }
}
