/*
 * Function object that maps a MainComponent to its getSearchComponent() result, returned as Any?.
 */
package f.a.a.a.v1.conduction.animation

import kotlin.jvm.internal.Lambda
import app.di2.MainComponent

object LessonConductionStateSelector : Lambda<Any?>(1), (MainComponent) -> Any? {
    override fun invoke(component: MainComponent): Any? = component.getSearchComponent()
}
