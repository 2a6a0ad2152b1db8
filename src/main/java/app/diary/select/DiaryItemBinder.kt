/*
 * Fills a diary row from its bound model with the student name, a two-line school and class label,
 * and a tinted avatar loaded into the image view through Coil. It runs on every bind, so it
 * reattaches the click listener and recomputes the avatar color from the current adapter position
 * each time.
 */
package app.diary.select

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import app.auth.session.setSafeOnClickListener
import coil.imageLoader
import coil.request.ImageRequest
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.DiaryUiModel
import ru.talrilix.school.databinding.ItemDiaryBinding

class DiaryItemBinder(
        val initializer: DiaryHolderInitializer,
        val holder: AdapterDelegateViewBindingViewHolder<DiaryUiModel, ItemDiaryBinding>
) : Function1<List<Any>, Unit> {
    override fun invoke(payloads: List<Any>) {
        // The listener reads the holder's item at click time, so it reports whichever model is
        // bound then.
        holder.itemView.setSafeOnClickListener(ItemClickListener(this))
        with(holder.binding) {
            val model = holder.item
            userName.text = model.student.userName
            // A missing class unit leaves the second line empty, since StringBuilder would
            // otherwise write null as text.
            schoolName.text = StringBuilder()
                    .append(model.school.shortName)
                    .append('\n')
                    .append(model.student.classUnit?.name ?: "")
                    .toString()
            // Avatar color cycles through the palette by item position
            val colorIndex = DiaryColors.colors[holder.adapterPosition.rem(DiaryColors.colors.size)]
            // colorIndex holds a color resource id, not an index. Position 4 with three colors
            // gives 4 rem 3 = 1, the light green entry.
            val avatar = with(holder.context) {
                getDrawable(R.drawable.ic_user_avatar)?.let { drawable ->
                    val color = getColor(colorIndex)
                    DrawableCompat.wrap(DrawableCompat.unwrap<Drawable>(drawable))
                            .apply {
                                // mutate gives this drawable its own state, so the tint does not
                                // spread to other uses of the same avatar resource.
                                mutate()
                                DrawableCompat.setTint(this, color)
                                DrawableCompat.setTintMode(this, PorterDuff.Mode.SRC_IN)
                            }
                }
            }
            val imageLoader = holder.binding.avatar.context.imageLoader
            imageLoader.enqueue(ImageRequest.Builder(holder.binding.avatar.context).data(avatar).target(holder.binding.avatar).build())
        }
    }
}
