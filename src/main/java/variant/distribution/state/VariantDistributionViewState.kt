package variant.distribution.state

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.library.model.ChildInfo

/**
 * Parcels carry only the three ints; the child list stays in the in-memory store, keyed by lesson
 * id and then stage id.
 */
data class VariantDistributionViewState(
        val lessonId: Int,
        val lessonStageId: Int,
        val variantQuantity: Int,
        val childInfoList: List<ChildInfo>
    ) : Parcelable {

    /**
     * Arguments are evaluated in order: the three ints are read first, then the list is looked up
     * by the ids.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        restoreChildInfoList(source)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(lessonId)
        dest.writeInt(lessonStageId)
        dest.writeInt(variantQuantity)
        // The list itself is kept in memory, only the ids go into the parcel
        val states = store.states
        if (!states.containsKey(lessonId)) {
            states[lessonId] = HashMap()
        }
        // The list is copied, so later changes to childInfoList do not reach the stored entry. The
        // same lesson and stage overwrite the previous entry.
        states[lessonId]!![lessonStageId] = ArrayList(childInfoList)
    }

    class VariantStore {
        val states: HashMap<Int, HashMap<Int, List<ChildInfo>>> = HashMap()
    }

    companion object {

        val store = VariantStore()

        @JvmField
        val CREATOR: Parcelable.Creator<VariantDistributionViewState> = object : Parcelable.Creator<VariantDistributionViewState> {

            override fun createFromParcel(source: Parcel): VariantDistributionViewState =
                VariantDistributionViewState(source)

            override fun newArray(size: Int): Array<VariantDistributionViewState?> = arrayOfNulls(size)

        }

        /**
         * Steps back over the three ints just read and re-reads the ids, then returns to the
         * position after them. It returns an empty list when the store has no entry, for example
         * in a new process.
         */
        private fun restoreChildInfoList(source: Parcel): List<ChildInfo> {
            val endPosition = source.dataPosition()
            source.setDataPosition(endPosition - 3 * Int.SIZE_BYTES)
            val savedLessonId = source.readInt()
            val savedLessonStageId = source.readInt()
            source.setDataPosition(endPosition)
            return store.states[savedLessonId]
                ?.get(savedLessonStageId)
                ?: emptyList()
        }
    }
}
