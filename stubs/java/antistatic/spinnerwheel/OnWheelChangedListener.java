// Stand-in for antistatic.spinnerwheel's OnWheelChangedListener.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
