/*
 * Holds the library filter's working state: selections in filterSource, KES lists, search text,
 * sort params, slider positions and a stack of TempState snapshots. pushState copies the top
 * snapshot for editing. popState either merges that snapshot back into the one below or drops it.
 * isStateChanged compares the two top entries, and currentState seeds the stack when it is empty.
 */
package app.filter.provider

import app.auth.session.isGuestOrContentDeveloper
import app.filter.model.MaterialTypeForFilter
import f.a.a.a.n2.logging.CrashReporter
import app.session.UserSessionData
import org.threeten.bp.LocalDateTime
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.material_library.model.SortParams
import ru.talrilix.school.library.model.Subject
import java.util.Stack
import kotlin.math.floor

class LibraryFilterProvider(val userSessionData: UserSessionData) {

    /**
     * When isGuestOrContentDeveloper() is true, material types with typeId 1 are rejected;
     * otherwise every type passes. Every FilterParametersCollection here, including each
     * TempState's, is built with this filter.
     */
    val materialTypeFilter: (MaterialTypeForFilter) -> Boolean = {
        userSessionData.isGuestOrContentDeveloper().not() ||
                it.typeId != 1
    }

    var currentKeses: List<ControllableItemDTO> = ArrayList()
    var newKeses: List<ControllableItemDTO> = ArrayList()

    val tempStates: Stack<TempState> = Stack()
    val filterSource = FilterParametersCollection(materialTypeFilter)
    var searchText = ""
    var sortParams = SortParams()
    var initialSortParams = SortParams()

    /* Наименьший год и месяц, c которого доступен слайдер */
    private val minYear: Int = 2014 * 12

    /* Наибольший год и месяц, c которым заканчивается слайдер */
    private val maxYear: Int = LocalDateTime.now().year * 12 + 11

    /* Позиция левого слайдера [0; 1] */
    var startRatio = 0.0

    /**
     * An out-of-range assignment falls back to the left end: setting 1.5 or -0.2 stores 0.0.
     */
    var startValue = 0.0
        set(value) {
            field = value
            if (value < 0 || value > 1) field = 0.0
        }

    /* Позиция правого слайдера [0; 1] */
    var endRatio = 1.0

    /**
     * Out-of-range values fall back to the right end, 1.0.
     */
    var endValue = 1.0
        set(value) {
            field = value
            if (value < 0 || value > 1) field = 1.0
        }

    var lastUpdate = 0L

    /** Whether leaving a filter screen keeps its edits (apply) or drops them (back). */
    private var applied = false

    val changesApplied: Boolean
        get() = applied

    fun setChangesApplied(applied: Boolean) {
        this.applied = applied
    }

    /* Позиция слайдера **/
    var studyLevel = 3

    /**
     * Maps a slider ratio to a month count between minYear and maxYear, rounding down. If the span
     * were 120 months, ratio 0.5 would give minYear + 60, which is January 2019.
     */
    fun ratioToYear(ratio: Double): Int {
        return minYear + floor(ratio * (maxYear - minYear)).toInt()
    }

    fun getKeses(): List<ControllableItemDTO> {
        return currentState().keses
    }

    fun getSubjects(): Map<FilterParametersCollection.ParameterKey, Subject> {
        return currentState().filterSource.subjects
    }

    /**
     * An empty stack is reported and then seeded by pushState, so peek always finds an entry.
     */
    fun currentState(): TempState {
        if (tempStates.empty()) {
            CrashReporter.reportMessage("tempStatesStack is empty, doing push", "LIBRARY_FILTERS")
            pushState()
        }
        return tempStates.peek()
    }

    /**
     * True when either slider is off its end, filterSource has any selection, or the sort params
     * report a change; search text and KES lists are not checked.
     */
    fun isModified(): Boolean {
        return startRatio != 0.0
                || endRatio != 1.0
                || filterSource.hasSelection()
                || sortParams.isModified()
    }

    /**
     * Drops every selection, KES, date bound and sort change, so the next library screen starts
     * from an unfiltered catalogue.
     */
    fun clearLibraryFilter() {
        filterSource.clearSelection()
        currentKeses = ArrayList()
        newKeses = ArrayList()
        startRatio = 0.0
        endRatio = 1.0
        sortParams = initialSortParams
        // With the stack empty, the next currentState() or pushState() seeds a fresh snapshot from
        // the cleared filterSource and newKeses.
        tempStates.clear()
    }

    fun isStateChanged(): Boolean {
        val current = currentState()
        // A single snapshot has nothing below it, so the baseline is rebuilt the way pushState
        // builds the first entry, from filterSource and newKeses.
        val prev = if (tempStates.size == 1) {
            TempState().apply {
                filterSource.copyFrom(this@LibraryFilterProvider.filterSource)
                setKeses(newKeses)
            }
        } else {
            tempStates[tempStates.size - 2]
        }
        return prev != current
    }

    /**
     * Removes the top snapshot. With keepState true, its contents are copied into the new top, or
     * a copy is pushed if the stack emptied, so the edits survive; with false they are discarded.
     */
    fun popState(keepState: Boolean) {
        if (tempStates.isEmpty()) {
            CrashReporter.reportMessage("Temp states stack is empty!", "LIBRARY_FILTERS")
            return
        }
        val state = tempStates.pop()
        if (keepState) {
            if (!tempStates.isEmpty()) {
                tempStates.peek().copyFrom(state)
            } else {
                tempStates.push(TempState().apply { copyFrom(state) })
            }
        }
    }

    fun pushState() {
        if (!tempStates.isEmpty()) {
            // Pushes a copy of the top, so edits on the new entry leave the one below intact for
            // popState(false).
            tempStates.push(TempState().apply { copyFrom(tempStates.peek()) })
        } else {
            val state = TempState()
            state.filterSource.copyFrom(filterSource)
            state.setKeses(newKeses)

            tempStates.push(state)
        }
    }

    inner class TempState() {
        val filterSource = FilterParametersCollection(materialTypeFilter)
        val keses: MutableList<ControllableItemDTO> = ArrayList()

        fun setKeses(value: List<ControllableItemDTO>) {
            keses.clear()
            keses.addAll(value)
        }

        fun copyFrom(other: TempState) {
            filterSource.copyFrom(other.filterSource)
            setKeses(other.keses)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TempState

            if (filterSource != other.filterSource) return false
            if (keses != other.keses) return false

            return true
        }

        override fun hashCode(): Int {
            // Постоянный хэш: состояния сравниваются только через equals()
            return 1
        }


    }

}
