/*
 * Gson type token that carries ArrayList<HomeworkMaterialDTO> for getScenariosList.
 */
package ru.talrilix.school.library.homework.core.model

import com.google.gson.reflect.TypeToken

internal class MaterialListTypeToken :
    TypeToken<java.util.ArrayList<HomeworkMaterialDTO>>() {
}
