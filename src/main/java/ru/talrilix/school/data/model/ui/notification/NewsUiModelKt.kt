/*
 * Declares only an ITEM_NEWS id prefix, which is private to this file.
 */
@file:JvmName("NewsUiModelKt")

package ru.talrilix.school.data.model.ui.notification

private const val ID = "ITEM_NEWS"
