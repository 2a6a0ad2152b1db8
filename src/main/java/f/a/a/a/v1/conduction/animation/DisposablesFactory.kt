package f.a.a.a.v1.conduction.animation

import kotlin.jvm.internal.Lambda

internal object DisposablesFactory : Lambda<v2.a.q.a>(0), () -> v2.a.q.a {
    /**
     * Each call returns a new container, so callers never share one.
     */
    override fun invoke(): v2.a.q.a = v2.a.q.a()
}
