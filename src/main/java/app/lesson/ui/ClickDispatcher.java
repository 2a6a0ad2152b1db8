/*
 * Routes each click to the first queued Action only, leaving the queue unchanged, and ignores
 * clicks while it is empty. Host is an empty marker interface, and both the dispatcher and its
 * actions are Serializable.
 */
package app.lesson.ui;

import android.view.View;

import java.io.Serializable;
import java.util.LinkedList;

public class ClickDispatcher implements Serializable, View.OnClickListener {
  public final LinkedList<Action> actions = new LinkedList<>();
  public final Host host;

  public ClickDispatcher(Host host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    if (actions.isEmpty()) return;
    actions.getFirst().perform(v);
  }

  public interface Host {}

  public static abstract class Action implements Serializable {
    public abstract void perform(View v);

    public abstract void reset();
  }
}
