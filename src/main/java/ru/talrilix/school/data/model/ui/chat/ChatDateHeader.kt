/*
 * A chat list entry that holds only a date.
 */
package ru.talrilix.school.data.model.ui.chat

import java.util.Date

data class ChatDateHeader(val date: Date) : ChatItem()
