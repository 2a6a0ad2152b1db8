package app.journal.grid2

import app.journal.grid.view.schedule.HomeworkScheduleStore

import io.reactivex.functions.Consumer

/**
 * Consumer that refreshes the adapter from HomeworkScheduleStore
 *
 * @property fragment adapter to update
 * @property markSource store providing the schedule
 */
class MarksLoadConsumer : Consumer<Any> {

    val fragment: JournalGridAdapter
    val markSource: HomeworkScheduleStore

    constructor(fragment: JournalGridAdapter, markSource: HomeworkScheduleStore) {
        this.fragment = fragment
        this.markSource = markSource
    }

    /**
     * The emitted value is ignored; each emission only signals that the store attached new
     * homework lists to its schedule items, which are the objects the adapter shows, so the grid
     * is drawn again.
     */
    override fun accept(ignored: Any) {
        fragment.notifyDataSetChanged()
    }
}
