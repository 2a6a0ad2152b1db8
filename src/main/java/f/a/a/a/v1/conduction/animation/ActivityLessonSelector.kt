/*
 * Function object that maps an AppComponent to its getSyncComponent() result, returned as Any?.
 */
package f.a.a.a.v1.conduction.animation

import kotlin.jvm.internal.Lambda
import app.di2.AppComponent

object ActivityLessonSelector : Lambda<Any?>(1), (AppComponent) -> Any? {
    override fun invoke(component: AppComponent): Any? = component.getSyncComponent()
}
