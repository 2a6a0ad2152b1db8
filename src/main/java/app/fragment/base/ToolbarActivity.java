/*
 * Base screen with a toolbar whose home button gives a single back listener the first chance to
 * act. onCreate sets getLayoutId() through the overridden setContentView, which looks up toolbar,
 * and only then makes it the action bar.
 */
package app.fragment.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.base.EventAwareFragment;
import app.ui.component.ComponentAccessor;
import ru.talrilix.school.R;

import java.util.List;

public abstract class ToolbarActivity extends EventAwareFragment implements BackNavigation {
    public Toolbar toolbar;

    /**
     * Holds at most one listener; setBackCallback replaces it and removeBackCallback clears it.
     */
    public BackPressListener backCallback;

    @Override
    public boolean removeBackCallback(BackPressListener callback) {
        // A null argument clears any listener; a listener other than the current one leaves it set
        // and returns false.
        if (callback == backCallback || callback == null) {
            backCallback = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBackCallback(@Nullable BackPressListener listener) {
        if (listener == null) {
            removeBackCallback(null);
        } else {
            this.backCallback = listener;
        }
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Fragments are searched from last to first; a visible, available component stops the back
        // press here instead of it reaching super.
        for (int index = fragments.size() - 1; index >= 0; index--) {
            Fragment fragment = fragments.get(index);
            if (fragment != null
                    && fragment.isVisible()
                    && fragment instanceof ComponentAccessor
                    && ((ComponentAccessor) fragment).isAvailable()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getNeedsLoginRedirect()) return;
        if (hasToolbar()) {
            setContentView(getLayoutId());
            // toolbar was filled by setContentView just above; before that call it is still null.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // If the listener consumes the press, onBackPressed is skipped; the home item is
            // reported as handled either way.
            if (backCallback != null && backCallback.consumeBack()) {
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean hasToolbar() {
        return true;
    }

    public abstract @LayoutRes
    int getLayoutId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

}
