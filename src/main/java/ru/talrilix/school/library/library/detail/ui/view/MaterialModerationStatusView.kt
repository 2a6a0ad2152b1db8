/*
 * Renders a material's moderation status as a styled label and hides itself when no status
 * applies. All work happens in the status setter: each assignment picks background, tint, text and
 * text color for the value, so callers only assign the property.
 */
package ru.talrilix.school.library.library.detail.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.talrilix.school.R
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus

class MaterialModerationStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    private val statusText: TextView

    var status: MaterialModerationStatus? = null
        set(value) {
            field = value
            // Null and UNKNOWN both make the view GONE without touching the label; the UNKNOWN
            // branches in the whens below exist only because those whens must be exhaustive.
            if(value != null && value != MaterialModerationStatus.UNKNOWN) {
                // NEW gets the bordered background, no tint and gray_33 text; FOR_APPROVAL,
                // ACCEPTED and REJECTED share the plain background, each tinted its own color,
                // with white text.
                val backgroundRes = when(value) {
                    MaterialModerationStatus.NEW -> R.drawable.bg_material_moderation_status_bordered
                    else -> R.drawable.bg_material_moderation_status
                }
                ContextCompat.getDrawable(context, backgroundRes)?.let {
                    statusText.background = it
                }

                val backgroundColorRes = when(value) {
                    MaterialModerationStatus.NEW,
                    MaterialModerationStatus.UNKNOWN -> 0
                    MaterialModerationStatus.FOR_APPROVAL -> R.color.material_status_for_approval
                    MaterialModerationStatus.ACCEPTED -> R.color.material_status_accepted
                    MaterialModerationStatus.REJECTED -> R.color.material_status_rejected
                }
                // Zero marks statuses that keep the drawable's own colors.
                if (backgroundColorRes != 0) {
                    statusText.background.setTint(context.getColor(backgroundColorRes))
                }

                statusText.text = when(value) {
                    MaterialModerationStatus.NEW -> context.getString(R.string.material_status_new)
                    MaterialModerationStatus.FOR_APPROVAL -> context.getString(R.string.material_status_for_approval)
                    MaterialModerationStatus.ACCEPTED -> context.getString(R.string.material_status_accepted)
                    MaterialModerationStatus.REJECTED -> context.getString(R.string.material_status_rejected)
                    MaterialModerationStatus.UNKNOWN -> ""
                }

                val textColorRes = when(value) {
                    MaterialModerationStatus.NEW -> R.color.gray_33
                    else -> R.color.white
                }
                statusText.setTextColor(context.getColor(textColorRes))
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }

    init {
        inflate(context, R.layout.material_moderation_status, this)
        statusText = findViewById(R.id.tvStatus)
        // Runs after statusText is assigned because the setter writes to it; the editor preview
        // shows ACCEPTED, while at runtime the view stays hidden until a status is set.
        status = if(isInEditMode) MaterialModerationStatus.ACCEPTED else null
    }
}
