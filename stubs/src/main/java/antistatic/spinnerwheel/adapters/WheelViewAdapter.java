// Stand-in for android-spinnerwheel's WheelViewAdapter (no Maven Central artifact): the items a wheel shows, as text.
package antistatic.spinnerwheel.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
