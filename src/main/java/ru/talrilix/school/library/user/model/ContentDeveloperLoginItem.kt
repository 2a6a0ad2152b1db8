/*
 * Subclass of FastLoginItem that passes fixed flags false, false, true and the label "Content
 * dev.".
 */
package ru.talrilix.school.library.user.model

class ContentDeveloperLoginItem(login: String, password: String) : FastLoginItem(login, password, false, false, true, "Content dev.")
