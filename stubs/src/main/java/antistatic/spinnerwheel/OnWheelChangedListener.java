// Stand-in for android-spinnerwheel's OnWheelChangedListener (no Maven Central artifact).
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
