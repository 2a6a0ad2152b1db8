/*
 * Screen that builds a new AfterTestFragment whenever its fragment is requested.
 */
package app.nav.screens

import app.lesson.test.ui.AfterTestFragment

class DefaultTarget : NavigationTarget(fragmentFactory = { AfterTestFragment() })
