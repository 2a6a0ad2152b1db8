package rating.presenter.handlers

/**
 * Adapts a Kotlin lambda to the v2.a.r.g interface without changing the value.
 */
class MapFunction : v2.a.r.g<Any, Any>{

    val fx: (Any)->Any

    constructor(fx: (Any) -> Any){
        this.fx  = fx
    }

    override fun apply(value: Any): Any {
        return this.fx.invoke(value)
    }
}
