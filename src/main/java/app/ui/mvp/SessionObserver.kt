package app.ui.mvp

import app.ui.util.ConsumableValue
import androidx.lifecycle.Observer

/**
 * Перехватывает событие и при наличии значения вызывает принудительный выход
 */
class SessionObserver(private val activity: BaseMvpActivity) : Observer<ConsumableValue<Int>>
{
    /**
     * A consumed value triggers logout once; further notifications of the same value consume
     * nothing and do nothing.
     */
    override fun onChanged(t: ConsumableValue<Int>)
    {
        t.consume()?.let {
            activity.getSessionData().sessionComponent?.getSessionComponent()?.forceLogout()
        }
    }
}
