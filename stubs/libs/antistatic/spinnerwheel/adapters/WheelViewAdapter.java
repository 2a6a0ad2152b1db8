// Stand-in for android-spinnerwheel (antistatic.spinnerwheel), not served by any registry: what a
// wheel asks its adapter for. Written for this project from its callers.
package antistatic.spinnerwheel.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
