// Stand-in for android-spinnerwheel's WheelHorizontalView (no Maven Central artifact): a horizontal wheel showing
// three items across its width, the current one centred and bold.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * This stub draws each label itself in a fixed 20sp paint, shows three items across and reads no
 * XML attributes, unlike the library's wheel, which gets item views from its adapter.
 */
public class WheelHorizontalView extends AbstractWheel {
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
    }

    @Override
    protected float axisPosition(MotionEvent event) {
        return event.getX();
    }

    @Override
    protected float axisVelocity(VelocityTracker tracker) {
        return tracker.getXVelocity();
    }

    @Override
    protected int axisLength() {
        return getWidth();
    }

    @Override
    protected float itemSize() {
        return Math.max(1, getWidth() / 3f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (text.getTextSize() * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f - (text.ascent() + text.descent()) / 2;
        for (int i = Math.max(0, getCurrentItem() - 2); i <= getCurrentItem() + 2 && i < itemsCount(); i++) {
            CharSequence label = adapter.getItemText(i);
            if (label == null) continue;
            boolean current = i == getCurrentItem();
            text.setColor(current ? Color.BLACK : Color.GRAY);
            text.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(label.toString(), getWidth() / 2f + (i - getCurrentItem()) * itemSize() + offset, y, text);
        }
    }
}
