/*
 * Education categories that cross Parcels by name: the constant's name is written, then restored
 * with valueOf.
 */
package ru.talrilix.school.data.model.ui.diary

import android.os.Parcel
import android.os.Parcelable

enum class EducationType : Parcelable {
    GENERAL,
    EXTRACURRICULAR,
    ADDITIONAL,
    SPORT;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<EducationType> {
        /**
         * Throws if the read string is null or names no constant.
         */
        override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<EducationType?>(size)
    }
}
