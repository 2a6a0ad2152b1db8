/*
 * Parcelable bundle of attestation cells, subject name, selected position, subject id and year id.
 * The cells are written as a count and then one serialized cell each, and the creator reads every
 * value back in the same order it was written.
 */
package melbevo.params

import android.os.Parcel
import android.os.Parcelable

import app.attestation.model.AttestationCell

/**
 * The defaults let SetMelbeVoParams() build an empty value, as the presenter does for its initial
 * params.
 */
data class SetMelbeVoParams(
        val attestationCells: ArrayList<AttestationCell> = ArrayList(),
        val subjectName: String? = null,
        val selectedPosition: Int = 0,
        val subjectId: Int = 0,
        val yearId: Long = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetMelbeVoParams> = SetMelbeVoParamsCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(attestationCells.size)
        for (value in attestationCells) {
            dest.writeSerializable(value)
        }
        dest.writeString(subjectName)
        dest.writeInt(selectedPosition)
        dest.writeInt(subjectId)
        dest.writeLong(yearId)
    }

    override fun describeContents() = 0

    class SetMelbeVoParamsCreator : Parcelable.Creator<SetMelbeVoParams> {
        override fun createFromParcel(`in`: Parcel): SetMelbeVoParams {
            // A count of 0 gives an empty list and skips the loop, so the next read is
            // subjectName.
            val attestationCellsSize = `in`.readInt()
            val attestationCells = ArrayList<AttestationCell>(attestationCellsSize)
            for (i in 0 until attestationCellsSize) {
                attestationCells.add(`in`.readSerializable() as AttestationCell)
            }

            val subjectName = `in`.readString()
            val selectedPosition = `in`.readInt()
            val subjectId = `in`.readInt()
            val yearId = `in`.readLong()
            return SetMelbeVoParams(attestationCells, subjectName, selectedPosition, subjectId, yearId)
        }

        override fun newArray(size: Int): Array<SetMelbeVoParams?> {
            return arrayOfNulls(size)
        }
    }
}
