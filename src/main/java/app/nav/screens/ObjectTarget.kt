/*
 * Screen that builds TestRespondentStatisticsFragmentPupil, imported here under a shorter alias.
 */
package app.nav.screens

import app.teststatistics.TestRespondentStatisticsFragmentPupil as TestRespondentStatisticsFragment

class ObjectTarget : NavigationTarget(
    fragmentFactory = { TestRespondentStatisticsFragment() }
)
