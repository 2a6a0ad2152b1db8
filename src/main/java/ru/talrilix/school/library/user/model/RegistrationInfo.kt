/*
 * Parcelable holder for a login and password, where writeToParcel and CREATOR.createFromParcel
 * must use the same field order.
 */
package ru.talrilix.school.library.user.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @property login - string that represents login
 * @property password - string that represents password
 *
 */
data class RegistrationInfo(
	val login: String,
	val password: String) : Parcelable {

	/**
	 * Writes login and then password, and createFromParcel reads them back in that order.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(login)
		parcel.writeString(password)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<RegistrationInfo> {
		override fun createFromParcel(parcel: Parcel): RegistrationInfo {
			// If the parcel holds a null string here, the !! operator throws.
			return RegistrationInfo(parcel.readString()!!, parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<RegistrationInfo?> {
			return arrayOfNulls(size)
		}
	}
}
