// Stand-in for android-spinnerwheel's AbstractWheel (no Maven Central artifact): a View showing its adapter's items
// with the current one centred. The user moves it by dragging or flinging along the wheel's axis, or by tapping
// either side of the centre (one step); each change of the current item is reported to the changing listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends View {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final int touchSlop;
    protected WheelViewAdapter adapter;
    private int currentItem;
    /** How far (px, along the axis) the items are dragged away from their rest position. */
    protected float offset;
    private float downPos, lastPos;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Position of the event along the wheel's axis. */
    protected abstract float axisPosition(MotionEvent event);

    /** Size of the view along the wheel's axis. */
    protected abstract int axisLength();

    /** Velocity along the axis, in px per second. */
    protected abstract float axisVelocity(VelocityTracker tracker);

    /** Space one item takes along the axis. */
    protected abstract float itemSize();

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        index = Math.max(0, Math.min(index, itemsCount() - 1));
        if (index == currentItem || itemsCount() == 0) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
        invalidate();
    }

    protected int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) return false;
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && velocityTracker == null) return false;
        float pos = axisPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downPos = lastPos = pos;
                dragging = false;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                if (!dragging && Math.abs(pos - downPos) > touchSlop) dragging = true;
                if (dragging) dragBy(pos - lastPos);
                lastPos = pos;
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = axisVelocity(velocityTracker);
                if (dragging) {
                    // A fling carries on by the distance it would cover in about a fifth of a second.
                    setCurrentItem(currentItem - Math.round((offset + velocity / 5) / itemSize()));
                } else {
                    setCurrentItem(currentItem + (pos < axisLength() / 2f ? -1 : 1));
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                dragging = false;
                if (velocityTracker != null) velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                return true;
        }
        return false;
    }

    // Moves the items with the finger; each half item passed makes the next one current.
    private void dragBy(float delta) {
        offset += delta;
        float size = itemSize();
        while (offset < -size / 2 && currentItem < itemsCount() - 1) {
            offset += size;
            setCurrentItem(currentItem + 1);
        }
        while (offset > size / 2 && currentItem > 0) {
            offset -= size;
            setCurrentItem(currentItem - 1);
        }
        offset = Math.max(-size / 2, Math.min(size / 2, offset));
        invalidate();
    }
}
