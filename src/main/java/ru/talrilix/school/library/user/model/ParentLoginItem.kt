/*
 * Subclass of FastLoginItem that passes fixed flags false, true, false and the label "Родитель".
 */
package ru.talrilix.school.library.user.model

class ParentLoginItem(login: String, password: String) : FastLoginItem(login, password, false, true, false, "Родитель")
