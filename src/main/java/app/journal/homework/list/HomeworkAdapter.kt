/*
 * Shows homework as a flat RecyclerView list, with each homework as a header row followed by one
 * row per entry. The constructor flattens the homework list into `items` once. `getItemViewType`
 * and `onCreateViewHolder` pick the header or entry layout from each item's type, and
 * `onBindViewHolder` fills the row and stores the id that the row's click passes to `onItemClick`.
 * Headers are numbered from 1 by `renumberItems`, which has to run again whenever a header leaves
 * the list. A caller sets `selectedPosition` before `removeItem`; that call resets it to -1 in
 * every case and uses the `checked` flag to decide whether an entry's header goes too.
 */
package app.journal.homework.list

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.homework.paragraphs.HomeworkItem

import java.util.LinkedList

import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkDTO

class HomeworkAdapter(
    val context: Context,
    val onItemClick: (Long) -> Unit,
    homeworks: List<HomeworkDTO>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater = LayoutInflater.from(context)
    /**
     * Rows in display order, with each header directly followed by its homework's entries;
     * `removeItem` relies on this when it takes the row above a sole entry as that entry's header.
     */
    val items = mutableListOf<HomeworkItem>()
    /**
     * Index of the row to remove, set from outside before `removeItem`; -1 means none, and then
     * `removeItem` only resets it.
     */
    var selectedPosition = -1

    init {
        val temp = LinkedList<HomeworkItem>()

        // For homework A with one entry and B with two, `items` becomes [A, A1, B, B1, B2], with
        // A1 checked, A numbered 1 and B numbered 2.
        for (i in homeworks.indices) {
            val homework = homeworks[i]
            temp.add(HomeworkItem(HOMEWORK_ITEM, homework, null, homework.id))

            // `checked` marks an entry as the only one of its homework, so removing it removes the
            // header as well; entries of a homework with several entries start unchecked.
            if (homework.homeworkEntries.size == 1) {
                val entry = homework.homeworkEntries[0]
                val item = HomeworkItem(HOMEWORK_ITEM_ENTRY, null, entry, entry.homeworkId)
                item.checked = true
                temp.add(item)
            } else {
                for (j in homework.homeworkEntries.indices) {
                    val entry = homework.homeworkEntries[j]
                    temp.add(HomeworkItem(HOMEWORK_ITEM_ENTRY, null, entry, entry.homeworkId))
                }
            }
        }

        items.addAll(temp)
        // Headers need their numbers before the first bind, because the header row shows
        // `item.position`.
        renumberItems()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Header rows report their homework's id and entry rows the entry's `nonNullId`; a row lacking
     * its object reports 0.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]
        if (item.type == HOMEWORK_ITEM) {
            val homework = item.homework
            if (homework != null) {
                return homework.id
            }
        } else {
            val entry = item.entry
            if (entry != null) {
                return entry.nonNullId
            }
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {

            HOMEWORK_ITEM -> {
                val headerHolder = holder as HomeworkHeaderViewHolder
                val listItem = items[position]
                // Saved for the header's click, which passes it to `onItemClick`; it is 0 when the
                // item has no homework.
                headerHolder.homeworkId = listItem.homework?.id ?: 0
                val tvNumber = headerHolder.findCachedView(R.id.tvNumber) as TextView
                // Puts the 1-based number from `renumberItems` into the `homework_task` format.
                tvNumber.text = context.getString(R.string.homework_task, listItem.position)
            }

            HOMEWORK_ITEM_ENTRY -> {
                val entryHolder = holder as HomeworkEntryViewHolder
                val listItem = items[position]
                val entry = listItem.entry
                if (entry != null) {
                    val tvHomeworkEntryTitle = entryHolder.findCachedView(R.id.tvHomeworkEntryTitle) as TextView
                    var description = entry.description
                    if (TextUtils.isEmpty(description)) {
                        description = context.getString(R.string.no_description)
                    }
                    tvHomeworkEntryTitle.text = description

                    val tvMaterials = entryHolder.findCachedView(R.id.tvMaterialsCount) as TextView
                    val materialFormat = context.getString(R.string.homework_attachments_count)
                    val attachments = entry.attachments
                    val scenariosList = entry.getScenariosList()
                    val booklist = entry.getBookList()

                    // The materials count sums attachments (a null list counts as 0), scenarios
                    // and books; for example, 2 attachments, 1 scenario and no books show 3 in the
                    // attachments format, while a total of 0 shows the not-added text instead.
                    var attachmentsCount = 0
                    attachmentsCount += (attachments?.size ?: 0)
                    attachmentsCount += scenariosList.size
                    attachmentsCount += booklist.size

                    var text = ""
                    if (attachmentsCount != 0) {
                        text = String.format(materialFormat, attachmentsCount)
                    } else {
                        text = context.getString(R.string.attachments_not_added)
                    }
                    tvMaterials.text = text

                    val tvPupilsCount = entryHolder.findCachedView(R.id.tvPupilsCount) as TextView
                    val pupilsFormat = context.getString(R.string.homework_students_number)
                    val pupilsIds = entry.studentIds
                    // A null student list shows 0 pupils.
                    val pupilsCount = pupilsIds?.size ?: 0
                    tvPupilsCount.text = String.format(pupilsFormat, pupilsCount)

                    // `entryId` is written only when the item has an entry, so otherwise a
                    // recycled holder keeps its previous value.
                    entryHolder.entryId = entry.nonNullId
                }
                // The entry row's click passes this value to `onItemClick`, so it is set even when
                // the entry is null.
                entryHolder.activeHomeworkId = listItem.timestamp
                entryHolder.item = listItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than `HOMEWORK_ITEM` gets the entry layout.
        return when (viewType) {
            HOMEWORK_ITEM -> {
                val view = inflater.inflate(R.layout.popup_journal_homework_item, parent, false)
                HomeworkHeaderViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.popup_journal_homework_entry, parent, false)
                HomeworkEntryViewHolder(view)
            }
        }
    }

    /**
     * For an entry, removes the row at `selectedPosition`; for a header, removes every item tagged
     * with `id`. Any other `optimisticType` only resets `selectedPosition`.
     */
    fun removeItem(id: Long, optimisticType: Int) {
        if (selectedPosition != -1) {
            when (optimisticType) {
                HOMEWORK_ITEM_ENTRY -> {
                    if (items[selectedPosition].checked) {
                        // the only entry of its homework: drop the entry and its header
                        items.removeAt(selectedPosition)
                        // The header sits just above its sole entry, and removing the entry first
                        // leaves the header's index unchanged, so `selectedPosition - 1` still
                        // points at it.
                        items.removeAt(selectedPosition - 1)
                        renumberItems()
                        notifyDataSetChanged()
                    } else {
                        items.removeAt(selectedPosition)
                        // mark entries that are now the only one between two headers
                        val lastIndex = items.size - 1
                        // Removing B1 from [A, A1, B, B1, B2] leaves [A, A1, B, B2]; this pass
                        // keeps A1 checked, and the check below marks B2.
                        for (i in 1 until lastIndex) {
                            if (items[i].type == HOMEWORK_ITEM_ENTRY && items[i - 1].type == HOMEWORK_ITEM && items[i + 1].type == HOMEWORK_ITEM) {
                                items[i].checked = true
                            }
                        }

                        // The scan above never reaches the last row, which has no row after it, so
                        // that row is marked when the row just before it is a header.
                        if (items[items.size - 2].type == HOMEWORK_ITEM) {
                            items[items.size - 1].checked = true
                        }
                        // Only the removed row is announced, and header numbers stay valid because
                        // no header left the list.
                        notifyItemRemoved(selectedPosition)
                    }
                }
                HOMEWORK_ITEM -> {
                    // Drops every item whose `timestamp` equals `id`; here `selectedPosition` is
                    // only checked for -1, never used as an index.
                    items.removeAll { it.timestamp == id }
                    renumberItems()
                    notifyDataSetChanged()
                }
            }
        }
        selectedPosition = -1
    }

    /**
     * Numbers headers 1, 2, 3… in list order and skips entries; callers notify the adapter
     * themselves.
     */
    fun renumberItems() {
        var number = 1
        for (item in items) {
            if (item.type == HOMEWORK_ITEM) {
                item.position = number
                number++
            }
        }
    }

    /**
     * Entry row holder; a tap reports `activeHomeworkId`, which every bind overwrites.
     */
    inner class HomeworkEntryViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        var entryId: Long = 0
        var activeHomeworkId: Long = 0
        var item: HomeworkItem? = null
        var viewCache: HashMap<Int, View?>? = null

        init {
            containerView.setOnClickListener {
                onItemClick(activeHomeworkId)
            }
        }

        /**
         * Creates the map on first use and keeps each `findViewById` result. An id that isn't
         * found is stored as null and looked up again next time, because a stored null reads the
         * same as a miss.
         */
        fun findCachedView(resId: Int): View? {
            if (viewCache == null) {
                viewCache = HashMap()
            }
            val cache = viewCache!!
            var view: View? = cache[resId]
            if (view == null) {
                view = containerView.findViewById(resId)
                cache[resId] = view
            }
            return view
        }
    }

    /**
     * Header row holder; a tap reports the `homeworkId` saved at bind time.
     */
    inner class HomeworkHeaderViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        var homeworkId: Long = 0
        var viewCache: HashMap<Int, View?>? = null

        init {
            containerView.setOnClickListener {
                onItemClick(homeworkId)
            }
        }

        /**
         * Same lazy lookup cache as the entry holder, with the same repeat lookup for ids not
         * found.
         */
        fun findCachedView(resId: Int): View? {
            if (viewCache == null) {
                viewCache = HashMap()
            }

            val cache = viewCache!!
            var view: View? = cache[resId]

            if (view == null) {
                view = containerView.findViewById<View>(resId)
                cache[resId] = view
            }

            return view
        }
    }

    companion object {
        // view types, matching HomeworkItem.type
        private const val HOMEWORK_ITEM = 101
        private const val HOMEWORK_ITEM_ENTRY = 102
    }
}
