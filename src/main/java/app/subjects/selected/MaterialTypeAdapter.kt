/*
 * Renders MaterialTypeFilterViewModel items as fixed-width icon tiles, looking up each type's
 * label and its normal and selected drawables by typeId in a fixed table. Each holder sets its
 * width once from renderParams.dp when it is created. Each bind then picks the text colour, icon
 * and circle background by the checked flag. Clicks go through MaterialTypeClickListener, which
 * reaches the inner holder's adapter property and calls itemClickListener with the bound item.
 */
package app.subjects.selected

import android.content.res.Resources
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.fragment.recycler.BaseViewHolder
import app.subjects.selected.layout.Spacing
import library.filters.model.MaterialTypeFilterViewModel
import ru.talrilix.school.R
import kotlin.math.roundToInt

class MaterialTypeAdapter(
    private val renderParams: Spacing,
    val itemClickListener: (MaterialTypeFilterViewModel) -> Unit
) : ListAdapter<MaterialTypeFilterViewModel, MaterialTypeAdapter.MaterialTypeViewHolder>(MaterialTypeDiffCallback()) {

    override fun onBindViewHolder(holder: MaterialTypeViewHolder, position: Int) {
        val item = getItem(position)
        // Precondition: the item's typeId must be a key of MATERIAL_TYPES; for any other id the !!
        // throws NullPointerException during binding.
        val typeInfo = MATERIAL_TYPES[item.materialTypeForFilter.typeId]!!
        holder.containerView.findViewById<TextView>(R.id.name).text = typeInfo.name
        // All three views are reset in both branches, since a recycled tile would otherwise keep
        // the selected icon and circle from its previous item.
        if (item.checked) {
            holder.containerView.findViewById<TextView>(R.id.name).setTextColor(SELECTED_TEXT_COLOR)
            holder.containerView.findViewById<ImageView>(R.id.image).setImageResource(typeInfo.imageSelected)
            holder.containerView.findViewById<FrameLayout>(R.id.imageWrapper).setBackgroundResource(R.drawable.shape_material_type_filter_circle_selected)
        } else {
            holder.containerView.findViewById<TextView>(R.id.name).setTextColor(UNSELECTED_TEXT_COLOR)
            holder.containerView.findViewById<ImageView>(R.id.image).setImageResource(typeInfo.image)
            holder.containerView.findViewById<FrameLayout>(R.id.imageWrapper).setBackgroundResource(R.drawable.shape_material_type_filter_circle)
        }
        // A fresh listener per bind ties the click to the item currently shown in this recycled
        // tile.
        holder.containerView.setOnClickListener(MaterialTypeClickListener(holder, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): MaterialTypeViewHolder =
        MaterialTypeViewHolder(parent)

    /**
     * Inner so the click listener can reach itemClickListener through the adapter property.
     */
    inner class MaterialTypeViewHolder(parent: ViewGroup) :
        BaseViewHolder<MaterialTypeFilterViewModel>(R.layout.library_material_type_filter_item, parent) {

        // Outer adapter, used by the click listener to reach the item click callback
        val adapter: MaterialTypeAdapter
            get() = this@MaterialTypeAdapter

        // Runs once per holder, not per bind, so the width stays fixed for the holder's life.
        // renderParams.dp is rounded to whole pixels, e.g. 240.4 becomes 240, and the params are
        // assigned back so the view applies the new width.
        init {
            val layoutParams = containerView.layoutParams
            layoutParams.width = renderParams.dp.roundToInt()
            containerView.layoutParams = layoutParams
        }

    }

    /**
     * Both checks compare with equals, so any item that equals tells apart from the old one counts
     * as a new item rather than a changed one.
     */
    class MaterialTypeDiffCallback : DiffUtil.ItemCallback<MaterialTypeFilterViewModel>() {

        override fun areItemsTheSame(oldItem: MaterialTypeFilterViewModel, newItem: MaterialTypeFilterViewModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: MaterialTypeFilterViewModel, newItem: MaterialTypeFilterViewModel): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * One table entry: the display label plus the drawable ids for the unselected and selected
     * states.
     */
    private data class NameImage(
        val name: String,
        val image: Int,
        val imageSelected: Int
    )

    /**
     * Example for calculateSpanSize: a 1080 px wide display gives 1080 / 4.5 = 240 px per tile, so
     * four whole tiles and half of a fifth fit across.
     */
    companion object {
        private val UNSELECTED_TEXT_COLOR = Color.parseColor("#aabac1")
        private val SELECTED_TEXT_COLOR = Color.parseColor("#456f7e")

        /**
         * Width of one tile in pixels: the row shows four and a half tiles, so the half tile
         * hints that the row scrolls.
         */
        fun calculateSpanSize(resources: Resources): Float = resources.displayMetrics.widthPixels / 4.5f
        /**
         * Twelve entries keyed by typeId; the shown code reads them only by key, so their order
         * does not affect binding.
         */
        private val MATERIAL_TYPES = mapOf(
            1 to NameImage("Учебники", R.drawable.ic_material_type_textbook_item, R.drawable.ic_material_type_textbook_item_selected),
            3 to NameImage("Сценарии", R.drawable.ic_material_type_scenario_item, R.drawable.ic_material_type_scenario_item_selected),
            10 to NameImage("Уч. пособия", R.drawable.ic_material_type_composed_document_item, R.drawable.ic_material_type_composed_document_item_selected),
            12 to NameImage("Тест.задания", R.drawable.ic_material_type_test_task_item, R.drawable.ic_material_type_test_task_item_selected),
            11 to NameImage("Тесты", R.drawable.ic_material_type_test_specification_item, R.drawable.ic_material_type_test_specification_item_selected),
            2 to NameImage("Худ. лит.", R.drawable.ic_material_type_hud_lit_item, R.drawable.ic_material_type_hud_lit_item_selected),
            5 to NameImage("Текст", R.drawable.ic_material_type_text_item, R.drawable.ic_material_type_text_item_selected),
            6 to NameImage("Изображения", R.drawable.ic_material_type_image_item, R.drawable.ic_material_type_image_item_selected),
            13 to NameImage("Приложения", R.drawable.ic_material_type_app_item, R.drawable.ic_material_type_app_item_selected),
            14 to NameImage("Видео", R.drawable.ic_material_type_video_item, R.drawable.ic_material_type_video_item_selected),
            15 to NameImage("Аудио", R.drawable.ic_material_type_sound_item, R.drawable.ic_material_type_sound_item_selected),
            16 to NameImage("Файлы", R.drawable.ic_material_type_file_item, R.drawable.ic_material_type_file_item_selected)
        )
    }
}
