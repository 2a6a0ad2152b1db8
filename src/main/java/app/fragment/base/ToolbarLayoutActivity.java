/*
 * Concrete toolbar screen using the shared base toolbar layout; it subscribes to no events,
 * returning null, and handleEvent ignores whatever it receives.
 */
package app.fragment.base;

import androidx.annotation.LayoutRes;

import app.lesson.modal.EventDispatcher;
import ru.talrilix.school.R;

import java.util.Set;

public class ToolbarLayoutActivity extends ToolbarActivity {

    @Override
    public @LayoutRes int getLayoutId() {
        return R.layout.activity_base_toolbar;
    }

    @Override
    public Set<EventDispatcher.EventType> getSubscribedEvents() {
        return null;
    }

    @Override
    public void handleEvent(EventDispatcher.EventType eventType, Object[] arguments) {

    }

}
