/*
 * The closed set of chat list entry kinds, so whens over them can be exhaustive.
 */
package ru.talrilix.school.data.model.ui.chat

sealed class ChatItem
