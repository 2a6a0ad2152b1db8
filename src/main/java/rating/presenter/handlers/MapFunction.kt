package rating.presenter.handlers

/**
 * Adapts a Kotlin lambda to the io.reactivex.functions.Function interface without changing the value.
 */
class MapFunction : io.reactivex.functions.Function<Any, Any>{

    val fx: (Any)->Any

    constructor(fx: (Any) -> Any){
        this.fx  = fx
    }

    override fun apply(value: Any): Any {
        return this.fx.invoke(value)
    }
}
