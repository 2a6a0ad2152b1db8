/*
 * Keeps a registry of a room's users, keyed by user id, where each user holds one or more
 * nick/resource pairs built from Roster presence updates passed to applyRoster. Each update goes
 * to enter, repeat-enter or exit handling. That handling edits the map and then dispatches an
 * EventDispatcher event saying whether the user came or left entirely, or only gained or lost one
 * resource. Queries read the same map: whether an id owns a resource, whether a moderator is
 * present through a resource other than "ibclient", and which other user ids are in the room.
 * clear empties the map but keeps room.
 */
package ru.talrilix.school.library.api2.jabber.messages

import app.lesson.modal.EventDispatcher

import java.util.Locale

import ru.talrilix.school.library.api2.util.Tags

class RoomRoster(var room: String) {
    
    /**
     * An entry is removed by exit handling once hasResources reports no resources left.
     */
    private val users = HashMap<Int, RoomUser>()
    
    fun applyRoster(roster: Roster) {
        // The comparison ignores case. A roster for any other room is logged and ignored, leaving
        // the map unchanged.
        if (!roster.room.equals(room, ignoreCase = true)) {
            error("Получили ростер с комнатой " +
                    roster.room +
                    ", находясь в комнате " +
                    room)
            return
        }
        val userId: Int = roster.userId
        // Id 0 never reaches the handlers, so no entry is ever stored under 0.
        if (userId == 0) {
            debug("userId 0, видимо, учитель вылогинивается. Нам не интересен логаут учителя, не обрабатываем ростер.")
            return
        }
        val user = users[userId]
        // An unknown action is handled the same way as an enter
        when (roster.action) {
            // The first presence for an id creates the user. Later presences for a known id only
            // add a resource.
            Roster.Action.UNKNOWN, Roster.Action.ENTER -> if (user == null) {
                applyEnterAction(userId, roster)
            } else {
                applyRepeatEnterAction(user, userId, roster)
            }
            // An exit for an id that isn't in the map is logged and dropped.
            Roster.Action.EXIT -> if (user == null) {
                error("Как мог выйти ресурс пользователя, которого нет у нас в реестре?")
                return
            } else {
                applyExitAction(user, userId, roster)
            }
        }
    }
    
    /**
     * The stored user's own nick and role come from this first roster.
     */
    private fun applyEnterAction(userId: Int, roster: Roster) {
        val user = RoomUser(roster.nick, userId, roster.role)
        user.addNickResource(
            RoomUser.NickResource(roster.nick, roster.resource)
        )
        users[userId] = user
        debug(
            "Пользователь " +
                    userId +
                    " вошел в комнату " +
                    room +
                    " ресурсом " +
                    roster.resource
        )
        EventDispatcher.dispatch(
            EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM,
            userId, room, roster.resource
        )
    }
    
    private fun applyRepeatEnterAction(user: RoomUser, userId: Int, roster: Roster) {
        debug(
            "Пользователь " +
                    userId +
                    " вошел в комнату " +
                    room +
                    " еще 1м ресурсом " +
                    roster.resource
        )
        // The role can only be raised from PARTICIPANT to MODERATOR. A lower role in a new roster
        // never demotes the stored user.
        if (user.role == RoomUser.Role.PARTICIPANT && roster.role == RoomUser.Role.MODERATOR) {
            Tags.w(
                "Роль пользователя " +
                        userId +
                        " в локальном ростере - " +
                        user.role +
                        ", а во вновь приехавшем - " +
                        roster.role +
                        ", вручную сделаем пользователя модератором."
            )
            user.setRole(RoomUser.Role.MODERATOR)
        }
        user.addNickResource(
            RoomUser.NickResource(roster.nick, roster.resource)
        )
        // The event carries the user's resources after the new one has been added.
        EventDispatcher.dispatch(
            EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE,
            userId, room, roster.resource, user.resources
        )
    }
    
    private fun applyExitAction(user: RoomUser, userId: Int, roster: Roster) {
        val resource = roster.resource
        error(
            "Убираем ресурс " +
                    resource +
                    " пользователя " +
                    userId +
                    " из комнаты " +
                    room
        )
        user.removeResource(resource)
        // What remains decides the event. With resources A and B, an exit of A keeps the user and
        // fires the WITH_1_MORE_RESOURCE event. A later exit of B removes the entry and fires
        // JABBER_USER_LEFT_ROOM.
        if (user.hasResources()) {
            debug(
                "Пользователь " +
                        userId +
                        " вышел из комнаты " +
                        room +
                        " ресурсом " +
                        resource
            )
            EventDispatcher.dispatch(
                EventDispatcher.EventType.JABBER_USER_LEFT_ROOM_WITH_1_MORE_RESOURCE,
                userId, room, roster.resource
            )
        } else {
            debug(
                "Пользователь " +
                        userId +
                        " вышел из комнаты " +
                        room
            )
            users.remove(userId)
            EventDispatcher.dispatch(
                EventDispatcher.EventType.JABBER_USER_LEFT_ROOM,
                userId, room
            )
        }
    }
    
    /**
     * True only when the id is known and that user holds the given resource.
     */
    fun contains(userId: Int, resource: String): Boolean {
        val user = users[userId]
        return user != null && user.containsResource(resource)
    }
    
    fun hasModeratorsAmongMUCUsers(): Boolean {
        debug("Trying to find teacher among $users")
        // Copies the map, then checks each resource of each MODERATOR user. It returns true at the
        // first resource whose lowercased name lacks "ibclient", so a moderator connected only
        // through ibclient resources counts as absent.
        return users.toMap().values
            .filter { roomUser -> roomUser.role == RoomUser.Role.MODERATOR }
            .flatMap { moderatorRoomUser -> moderatorRoomUser.resources }
            .any()
            { moderatorNickResource ->
                !moderatorNickResource.resource
                    .lowercase(Locale.ROOT)
                    .contains(IB_CLIENT)
            }
    }
    
    fun clear() {
        debug(
            "Очищаем ростер комнаты $room"
        )
        users.clear()
    }
    
    fun debug(msg: String) {
        Tags.d(msg, "ROSTERS")
    }
    
    fun error(msg: String) {
        Tags.e(msg, Throwable(), "ROSTERS")
    }
    
    override fun toString(): String {
        return "RoomRoster {" +
                "room=" + room +
                ", users=" + users +
                '}'
    }
    
    /**
     * Returns ids of users in the room besides the caller. The caller's own id stays in the set if
     * that user has a resource other than myResource.
     */
    fun getOtherMUCUserIds(
        myUserId: Int,
        myResource: String,
        includeDesk: Boolean
    ): Set<Int> {
        val userIds: Set<Int>
        // Every known id counts here. The set is copied below before anything is removed, so the
        // live key set is not modified.
        if (includeDesk) {
            userIds = users.keys
        } else {
            // Otherwise the method works on a copy and drops users whose every resource contains
            // "ibclient". For example, a user with only "IBClient-1" is dropped, while one with
            // "ibclient-1" and "web" stays.
            val usersSnapshot: MutableMap<Int, RoomUser> = LinkedHashMap(users)
            val usersIterator = usersSnapshot.values
                .iterator()
            while (usersIterator.hasNext()) {
                val user = usersIterator.next()
                val resView = user.resources
                    .firstOrNull { res: RoomUser.NickResource ->
                        !res.resource
                            .lowercase(Locale.ROOT)
                            .contains(IB_CLIENT)
                    }
                if (resView == null) {
                    usersIterator.remove()
                }
            }
            userIds = usersSnapshot.keys
        }
        val otherUserIds = userIds.toMutableSet()
        val me = users[myUserId]
        // If the caller isn't registered with myResource, the error is only logged, and myUserId
        // stays in the result if present.
        if (me == null || !me.containsResource(myResource)) {
            error(
                "Почему в пользователе комнаты с ид текущей сессии нет ресурса текущей сессии?"
            )
        } else {
            val otherResourceView = me.resources
                .firstOrNull { nickResource: RoomUser.NickResource -> nickResource.resource != myResource }
            // The caller has no second resource, so its id is removed. With a second resource, the
            // caller counts as another member.
            if (otherResourceView == null) {
                otherUserIds.remove(myUserId)
            }
        }
        return otherUserIds
    }
    
    companion object {
        /**
         * This lowercase text is searched for in lowercased resource names by both the moderator
         * check and the user filter.
         */
        const val IB_CLIENT = "ibclient"
    }
}
