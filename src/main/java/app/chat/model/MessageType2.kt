/*
 * Four message kinds that are parcelled as their constant name and rebuilt with valueOf.
 */
package app.chat.model

import android.os.Parcel
import android.os.Parcelable

enum class MessageType2 : Parcelable {
    MARK,
    CHAT_MESSAGE,
    NEWS,
    ELSE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<MessageType2> {
        override fun createFromParcel(source: Parcel): MessageType2 {
            return valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<MessageType2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
