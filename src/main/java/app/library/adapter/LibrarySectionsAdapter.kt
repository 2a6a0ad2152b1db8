/*
 * Shows library sections as tappable tiles and tracks the selected one. Each sections entry holds
 * a string id, a background id and an icon id. Bind shows the name, background and icon, then
 * attaches a SectionClickListener. The listener writes selectedPosition. selectedTabIndex reads it
 * and maps the section's string id to a tab index through sectionIdToIndex. selectSection maps a
 * tab index back to a position.
 */
package app.library.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import f.a.a.a.n2.logging.CrashReporter
import ru.talrilix.school.R

class LibrarySectionsAdapter(
    var sections: List<Triple<Int, Int, Int>>,
    val context: Context?,
    val onSectionClick: (name: String, index: Int) -> Unit,
) : RecyclerView.Adapter<LibrarySectionsAdapter.SectionViewHolder>() {

    /*
        Первая позиция Сквозное наименование раздела (в string), вторая отвечает за
        идентификатор цвета, а третья за идентификатор иконки.
     */

    var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.library_section_item, parent, false)
        return SectionViewHolder(view)
    }

    override fun getItemCount() = sections.size


    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = sections[position]
        // The name is resolved with the view's context rather than the adapter's nullable context.
        val sectionName = holder.view.context.getText(section.first).toString()
        holder.sectionNameView.text = sectionName

        // Установка фона и иконки
        holder.view.findViewById<ConstraintLayout>(R.id.clBackground).setBackgroundResource(section.second)
        holder.view.findViewById<ImageView>(R.id.ivSection).setImageResource(section.third)
        holder.view.setOnClickListener(
            SectionClickListener(
                section = sectionName,
                adapter = this,
                sectionPosition = position,
            ),
        )
    }

    /**
     * Возвращает выбранное разделение по текущей позиции указателя [selectedPosition]
     */
    @Suppress("all")
    val selectedTabIndex: Int
        get() = sectionIdToIndex(sections[selectedPosition].first)

    /**
     * Возвращает один из табов в [app.library.layout.LibraryLayout] по идентификатору раздела
     * библиотеки.
     */
    fun sectionIdToIndex(id: Int): Int = when (id) {
        R.string.section_catalog -> 3
        R.string.section_my_materials -> 2
        R.string.section_favourites -> 1
        R.string.section_my_apps -> 6
        R.string.section_history -> 5
        else -> {
            CrashReporter.reportMessage("Не поддерживаемый раздел библиотеки", "MATERIAL_LIBRARY")
            3
        }
    }

    /**
     * Устанавливает указатель на раздел, соответствующий индексу таба в
     * [app.library.layout.LibraryLayout].
     */
    @SuppressLint("SwitchIntDef")
    fun selectSection(tabIndex: Int) {
        val sectionsNames = sections.map(Triple<Int, Int, Int>::first)
        // Reverses sectionIdToIndex. With sections ordered [favourites, catalog], selectSection(3)
        // gives 1, and selectSection(4) falls to else and also gives 1.
        val result = when (tabIndex) {
            1 -> sectionsNames.indexOf(R.string.section_favourites)
            2 -> sectionsNames.indexOf(R.string.section_my_materials)
            3 -> sectionsNames.indexOf(R.string.section_catalog)
            5 -> sectionsNames.indexOf(R.string.section_history)
            6 -> sectionsNames.indexOf(R.string.section_my_apps)
            else -> sectionsNames.indexOf(R.string.section_catalog)
        }

        // indexOf returns -1 when the section is missing from sections, so the pointer falls back
        // to position 0. selectedTabIndex needs this position to be a valid index.
        selectedPosition = if (result in sectionsNames.indices) result else 0
    }

    inner class SectionViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
        val sectionNameView: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tvSectionName)
        }
    }
}
