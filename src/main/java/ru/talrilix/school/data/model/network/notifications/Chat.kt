/*
 * Holds one chat as read from and written to JSON under snake_case names, and can also be passed
 * between Android components either as a Parcelable or through Java serialization. writeToParcel
 * and CREATOR.createFromParcel form a pair: every field is written and read back in the same fixed
 * order, with each nullable value preceded by an int presence flag. Changing one side without the
 * other shifts every later read.
 */
package ru.talrilix.school.data.model.network.notifications

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Defaults of 0 apply only when a caller or decoder leaves the argument out; an explicit null
 * stays null for the two nullable counters.
 */
@JsonClass(generateAdapter = true)
public data class Chat(
    @Json(name = "id") val id: Int,

    @Json(name = "created_at") val createdAt: String?,

    @Json(name = "name") val name: String?,

    @Json(name = "unread_count") val unreadCount: Int? = 0,

    @Json(name = "author_profile_id") val authorProfileId: Int? = 0,

    @Json(name = "chat_admin_id") val chatAdminId: Int = 0,

    @Json(name = "last_message") val lastMessage: Message?,

    @Json(name = "profile_ids") val memberProfileIds: List<Int>,

    @Json(name = "deleted_for") val deletedFor: List<Int>?,

    @Json(name = "came_out") val cameOut: Boolean?,
) : Serializable, Parcelable {
    public override fun describeContents(): Int {
        return 0
    }

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id);
        dest.writeString(createdAt);
        dest.writeString(name);
        // Each nullable Int is written as a presence flag and then the value, so 5 becomes 1,5 and
        // null becomes a lone 0.
        if (unreadCount != null) {
            dest.writeInt(1);
            dest.writeInt(unreadCount);
        } else {
            dest.writeInt(0);
        }
        if (authorProfileId != null) {
            dest.writeInt(1);
            dest.writeInt(authorProfileId);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(chatAdminId);
        dest.writeSerializable(lastMessage);
        // Lists go out as a length followed by each element, so [3, 8] is written as 2,3,8.
        dest.writeInt(memberProfileIds.size);
        for (i in memberProfileIds) {
            dest.writeInt(i);
        }
        // deletedFor adds a presence flag ahead of the length, so null is written as 0 and an
        // empty list as 1,0.
        if (deletedFor != null) {
            dest.writeInt(1);
            dest.writeInt(deletedFor.size);
            for (i in deletedFor) {
                dest.writeInt(i)
            }
        } else {
            dest.writeInt(0);
        }
        // The Boolean takes two ints: false is 1,0, true is 1,1 and null is 0.
        if (cameOut != null) {
            dest.writeInt(1);
            dest.writeInt(if (cameOut) 1 else 0);
        } else {
            dest.writeInt(0);
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<Chat> = object : Parcelable.Creator<Chat> {
            public override fun createFromParcel(source: Parcel): Chat {
                val id: Int = source.readInt();
                val createdAt: String? = source.readString();
                val name: String? = source.readString();
                val unreadCount: Int? = if (source.readInt() != 0) source.readInt() else null;
                val authorProfileId: Int? = if (source.readInt() != 0) source.readInt() else null;
                val chatAdminId: Int = source.readInt();
                val lastMessage: Message? = source.readSerializable() as Message?;
                // MutableList calls the initializer once per index in order, so it consumes
                // exactly the count of ints just read.
                val memberProfileIds: MutableList<Int> = MutableList(source.readInt()) { _ -> source.readInt() }
                val deletedFor: MutableList<Int>? = if (source.readInt() != 0) {
                    MutableList(source.readInt()) { _ -> source.readInt() }
                } else {
                    null;
                }
                val cameOut: Boolean? = if (source.readInt() != 0) source.readInt() != 0 else null;
                return Chat(id, createdAt, name, unreadCount, authorProfileId, chatAdminId, lastMessage,
                    memberProfileIds, deletedFor, cameOut);
            }

            public override fun newArray(size: Int): Array<Chat?> {
                return arrayOfNulls(size);
            }
        };
    }
}
