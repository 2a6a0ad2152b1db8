/*
 * Binds a list of library material cards into fixed-size RecyclerView cells. Each card picks its
 * icon and placeholder by content type for "AtomicObject" items, or otherwise by the title that
 * getTypeTitle derives from the item type. It then loads the preview through ImageLoader into one
 * of two image views and fills the text fields. Each holder sizes its card, preview and bottom
 * part from ContentItemLayout when it is created. setItems replaces the list and redraws
 * everything. Taps go to onItemClick; when isExpanded is set, the item passed on has its selection
 * flipped.
 */
package app.library.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.getTypeTitle
import app.auth.session.makeInvisible
import app.auth.session.feature.library.material.details.model.ContentType2
import app.image.ImageLoader
import app.lesson.modal.ExternalLinkOpener
import app.util.prepareAbsLink
import app.library.layout.ContentItemLayout
import app.library.model.LibraryCardViewModel
import f.a.a.a.n2.logging.CrashReporter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding2.view.clicks
import ru.talrilix.school.R

/**
 * context is used only to resolve the icon and placeholder drawables while the adapter is being
 * constructed; renderParams is read by every holder for its sizes.
 */
class MaterialLibraryAdapter(
    private val context: Context,
    private val renderParams: ContentItemLayout,
    val onItemClick: (LibraryCardViewModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The only layout inflated, since the adapter has a single view type.
     */
    val layoutRes: Int = R.layout.material_library_card_item

    /**
     * Keyed by the title strings that getTypeTitle returns. A title missing from the map yields a
     * null icon, and setImageDrawable(null) then clears the icon view. All drawables are resolved
     * once, here.
     */
    private val titleIcons = mapOf(
        "сценарий урока" to context.getIconDrawable(R.drawable.ic_scenario),
        "приложение" to context.getIconDrawable(R.drawable.ic_game_app),
        "учебник" to context.getIconDrawable(R.drawable.ic_books),
        "электронное учебное пособие" to context.getIconDrawable(R.drawable.ic_composed_doc),
        "тестовая спецификация" to context.getIconDrawable(R.drawable.ic_test_spec),
        "худ.лит" to context.getIconDrawable(R.drawable.ic_fiction)
    )
    /**
     * Used only for "AtomicObject" cards, keyed by their contentType.
     */
    private val typeIcons = mapOf(
        ContentType2.IMAGE to context.getIconDrawable(R.drawable.ic_image),
        ContentType2.VIDEO to context.getIconDrawable(R.drawable.ic_video),
        ContentType2.SOUND to context.getIconDrawable(R.drawable.ic_sound),
        ContentType2.FILE to context.getIconDrawable(R.drawable.ic_file),
        ContentType2.TEXT to context.getIconDrawable(R.drawable.ic_text),
        ContentType2.LABORATORY to context.getIconDrawable(R.drawable.ic_laboratory),
        ContentType2.TEST to context.getIconDrawable(R.drawable.ic_atomic_test)
    )
    /**
     * Uses the same keys as titleIcons. A miss hides the placeholder view instead of leaving it
     * empty.
     */
    private val titlePlaceholders: Map<String, Drawable> = mapOf(
        "сценарий урока" to context.getIconDrawable(R.drawable.ic_material_type_scenario_item),
        "приложение" to context.getIconDrawable(R.drawable.ic_material_type_app_item),
        "учебник" to context.getIconDrawable(R.drawable.ic_material_type_textbook_item),
        "тестовая спецификация" to context.getIconDrawable(R.drawable.ic_material_type_test_specification_item),
        "электронное учебное пособие" to context.getIconDrawable(R.drawable.ic_material_type_composed_document_item),
        "худ.лит" to context.getIconDrawable(R.drawable.ic_material_type_hud_lit_item)
    )
    /**
     * LABORATORY reuses the test specification drawable that the title map gives to its own entry.
     */
    private val typePlaceholders: Map<ContentType2, Drawable> = mapOf(
        ContentType2.IMAGE to context.getIconDrawable(R.drawable.ic_material_type_image_item),
        ContentType2.VIDEO to context.getIconDrawable(R.drawable.ic_material_type_video_item),
        ContentType2.SOUND to context.getIconDrawable(R.drawable.ic_material_type_sound_item),
        ContentType2.TEXT to context.getIconDrawable(R.drawable.ic_material_type_text_item),
        ContentType2.TEST to context.getIconDrawable(R.drawable.ic_material_type_test_task_item),
        ContentType2.LABORATORY to context.getIconDrawable(R.drawable.ic_material_type_test_specification_item),
        ContentType2.FILE to context.getIconDrawable(R.drawable.ic_material_type_file_item)
    )

    /**
     * The list is held as given, without copying, and is replaced only through setItems.
     */
    var items: List<LibraryCardViewModel> = listOf()
        private set
    /**
     * The selection screen's mode: a tap toggles the card's selection.
     */
    var isExpanded: Boolean = false

    override fun getItemCount(): Int = items.size

    /**
     * attachToRoot is false because RecyclerView attaches the view itself; the parent is passed so
     * the layout's params get resolved, which the holder then overwrites.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

        return MaterialCardHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MaterialCardHolder.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MaterialCardHolder).run {
            val item: LibraryCardViewModel? = items[position]
            if (item != null) {
                // For example, an "AtomicObject" with contentType VIDEO gets ic_video. Any other
                // type is looked up by its title, computed from the type and totalLazy.value.
                val icon = if (item.type == "AtomicObject") {
                    typeIcons[item.contentType]
                } else {
                    titleIcons[item.type.getTypeTitle(item.totalLazy.value)]
                }
                containerView.findViewById<ImageView>(R.id.ivContentIcon).setImageDrawable(icon)

                val placeholder = if (item.type == "AtomicObject") {
                    typePlaceholders[item.contentType]
                } else {
                    titlePlaceholders[item.type.getTypeTitle(item.totalLazy.value)]
                }
                // A found placeholder is made visible; when none is found it is hidden, so a
                // recycled view does not keep the previous item's placeholder.
                if (placeholder != null) {
                    containerView.findViewById<ImageView>(R.id.placeHolder).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.placeHolder).setImageDrawable(placeholder)
                } else {
                    containerView.findViewById<ImageView>(R.id.placeHolder).visibility = View.GONE
                }

                // "Book" and "ComposedDocument" cards draw into bookPreview; every other card
                // draws into ivPreview, whose height was set in the holder's init.
                val needDocumentPreview = item.type in setOf("Book", "ComposedDocument")
                val imageView = if (needDocumentPreview) {
                    containerView.findViewById<ImageView>(R.id.bookPreview) // только для документов
                } else {
                    previewImage
                }
                // The two calls receive opposite flags, so the two preview views always switch
                // together on each bind.
                containerView.findViewById<ImageView>(R.id.bookPreview).makeInvisible(!needDocumentPreview)
                previewImage.makeInvisible(needDocumentPreview)

                // An empty previewUrl becomes a null url instead of being passed through
                // prepareAbsLink.
                val imageUrl = if (item.previewUrl.isEmpty()) null else item.previewUrl.prepareAbsLink(false)
                ImageLoader.Builder(containerView.context)
                    .apply { url = imageUrl }
                    .apply { placeholderResId = R.drawable.content_item_image_empty }
                    .apply { errorResId = R.drawable.content_item_image_empty }
                    .also {
                        // Documents and atomic images are shown whole; all other cards fill the
                        // preview.
                        val requestOptions = when {
                            // For example, a Book or an atomic IMAGE is scaled to fit inside the
                            // view, while an atomic VIDEO or a scenario is cropped to fill it.
                            needDocumentPreview -> RequestOptions().fitCenter()
                            item.type == "AtomicObject" && item.contentType == ContentType2.IMAGE -> RequestOptions().fitCenter()
                            else -> RequestOptions().centerCrop()
                        }
                        it.requestOptions = requestOptions
                    }
                    .apply { listener = imageListener }
                    .into(imageView)

                containerView.findViewById<TextView>(R.id.tvSubjectName).text = item.subjectName
                containerView.findViewById<TextView>(R.id.tvContentName).text = item.name
                containerView.findViewById<TextView>(R.id.tvContentAuthor).text = item.displayAuthor
                containerView.findViewById<TextView>(R.id.tvViewed).text = item.viewCount.toString()
                containerView.findViewById<TextView>(R.id.tvRating).text = item.ratingText
                // The play indicators are hidden on every bind, whatever the item.
                containerView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvPlayed).visibility = View.GONE
                // For example, a ratingSum of 12 is shown as "(12)".
                containerView.findViewById<TextView>(R.id.tvVotes).text = "(${item.ratingSum})"
                // Inside run, the holder is the innermost receiver, so this calls the holder's
                // bindSelection, which toggles the gSelect overlay directly.
                bindSelection(item)
                // RxBinding emits one event per click on the whole card, and each bind subscribes
                // again.
                containerView.clicks()
                    .subscribe {
                        // On the selection screen a tap hands on the card with its selection flipped.
                        onItemClick.invoke(if (isExpanded) item.copy(selected = !item.selected) else item)
                        // The callback gets either a copy or the item itself and this list is not
                        // changed here; the full redraw shows whatever the callback applied, for
                        // example through setItems.
                        notifyDataSetChanged()
                    }
            } else {
                // The report is followed by blanking every text and hiding the selection overlay,
                // so a recycled view shows no stale data.
                CrashReporter.reportMessage("Элемент LibraryCardViewModel == null", "MATERIAL_LIBRARY")
                containerView.findViewById<TextView>(R.id.tvSubjectName).text = ""
                containerView.findViewById<TextView>(R.id.tvContentName).text = ""
                containerView.findViewById<TextView>(R.id.tvContentAuthor).text = ""
                containerView.findViewById<TextView>(R.id.tvViewed).text = ""
                containerView.findViewById<TextView>(R.id.tvRating).text = ""
                containerView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvPlayed).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvVotes).text = ""
                containerView.findViewById<Group>(R.id.gSelect).visibility = View.GONE
            }
        }
    }

    // Falls back to a plain colour when the drawable resource can't be loaded
    fun Context.getIconDrawable(resId: Int): Drawable =
        AppCompatResources.getDrawable(this, resId)
            ?: ColorDrawable(ContextCompat.getColor(this, R.color.light_grayish_blue))

    /**
     * Sizes are applied once per holder, so every card shares the dimensions from renderParams.
     */
    inner class MaterialCardHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        val previewImage: ImageView

        init {
            containerView.findViewById<ImageView>(R.id.ivPreview).run {
                layoutParams = layoutParams.apply {
                    // For example, with an item height of 400, heightRatio 0.25 and cornerRadius
                    // 16, the bottom part is 100 and the preview is 400 - 100 + 16 = 316. Together
                    // they are cornerRadius taller than the card.
                    height = renderParams.getItemHeight() - (renderParams.getItemHeight()*renderParams.heightRatio).toInt() + renderParams.cornerRadius
                }
                previewImage = this
            }
            // The card's own size is fixed here, so the list does not size it from its content.
            containerView.layoutParams = containerView.layoutParams.apply {
                width = renderParams.itemWidth
                height = renderParams.getItemHeight()
            }

            containerView.findViewById<View>(R.id.bottomPart).layoutParams =
                containerView.findViewById<View>(R.id.bottomPart).layoutParams.apply {
                    width = renderParams.itemWidth
                    // The truncation matches the one in the preview formula, so both use the same
                    // bottom height.
                    height = (renderParams.getItemHeight()*renderParams.heightRatio).toInt()
                }
        }

        // The overlay follows item.selected alone; this is called from onBindViewHolder for each
        // bind.
        fun bindSelection(item:LibraryCardViewModel){
            containerView.findViewById<Group>(R.id.gSelect).visibility = if (item.selected) View.VISIBLE else View.GONE
        }

        // There is one listener per holder, and it captures that holder's containerView. Both
        // callbacks return false, so Glide still delivers the image or the error drawable to the
        // target.
        val imageListener =
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // On failure the placeholder keeps whatever visibility the last bind gave it.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The safe call covers a layout that has no placeholder view.
                    containerView.findViewById<ImageView>(R.id.placeHolder)?.visibility = View.GONE
                    return false
                }
            }
    }

    /** Redraws the card of [item] with its selection. */
    fun bindSelection(item: LibraryCardViewModel) {
        // The position is found by equality with the first match, so with duplicate items only the
        // first matching card is redrawn.
        notifyItemChanged(items.indexOf(item))
    }

    /**
     * Replaces the whole list and redraws every card; there is no per-item diffing.
     */
    fun setItems(newItems: List<LibraryCardViewModel>) {
        items = newItems
        notifyDataSetChanged()
    }

}
