/*
 * Hosts HomeworkParagraphFragment under the add-scenario title and passes the activity's intent
 * extras to it unchanged as fragment arguments.
 */
package ru.talrilix.school.library.homework.scenario.ui

import app.fragment.base.FragmentHolderActivity
import homework.scenario.paragraph.ui.HomeworkParagraphFragment as SelectScenarioFragment
import ru.talrilix.school.R

class SelectScenarioActivity : FragmentHolderActivity(
    R.string.homework_add_scenario,
    {
        val args = it.intent.extras
        SelectScenarioFragment().apply {
            arguments = args
        }
    })
