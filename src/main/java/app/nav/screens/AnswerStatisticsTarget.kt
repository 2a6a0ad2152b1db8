/*
 * Screen that builds a new TestAnswerStatisticsFragment whenever its fragment is requested.
 */
package app.nav.screens

import ru.talrilix.school.library.ui.lessons.fragments.TestAnswerStatisticsFragment

class AnswerStatisticsTarget : NavigationTarget(fragmentFactory = { TestAnswerStatisticsFragment() })
