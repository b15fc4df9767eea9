/*
 * Draws a row of count filled circles, one per page, and gives the circle at selection its own
 * color. When the parent does not fix its size, it sizes itself to fit that row. setCount and
 * setSelection store their value and invalidate, so the next onDraw paints with it. onMeasure gets
 * its size from measureWidth and measureHeight.
 */
package cn.evmerix.PictureView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FlowIndicator extends View {

    /**
     * Index of the highlighted circle; an index outside 0..count-1 leaves every circle in the
     * normal color.
     */
    private int selection = 0;

    private int count = 3;

    private float spacing = 5;

    private float radius = 5;

    /**
     * The two constructors pick different color pairs, so the colors depend on whether the view
     * was built in code or inflated from a layout.
     */
    private int normalColor;
    private int selectedColor;

    public FlowIndicator(Context context) {
        super(context);
        normalColor = Color.parseColor("#c23823");
        selectedColor = Color.parseColor("#7a0c08");
    }

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = Color.parseColor("#000000");
        selectedColor = Color.parseColor("#ffff07");
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Under AT_MOST or UNSPECIFIED it wants padding plus the row: with radius 5 and count 3
        // that is 2*5*3 + 5*2 + 1 = 41, capped at specSize only under AT_MOST.
        if (specMode != MeasureSpec.EXACTLY) {
            result = getPaddingLeft() + getPaddingRight()
                    + (int) (2 * radius * count + radius * (count - 1) + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        } else {
            result = specSize;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            // Wants one circle diameter plus padding: radius 5 gives 2*5 + 1 = 11.
            result = getPaddingTop() + getPaddingBottom()
                    + (int) (2 * radius + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        } else {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float cx = 0, cy = 0;
        // Offset that centers the row across the full width: for width 100, radius 5, spacing 5
        // and count 3 the row is 30 + 10 = 40 wide, so left is 30.
        float left = (this.getWidth() - (2 * radius * count + spacing
                * (count - 1))) / 2;
        for (int i = 0; i < count; i++) {
            if (i == selection) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }
            // Each center lies one diameter plus spacing right of the last: with left 30 and no
            // padding, the centers are at 35, 50 and 65.
            cx = this.getPaddingLeft() + left + radius + i * (spacing + radius + radius);
            // Integer division of getHeight() drops the half pixel of an odd height.
            cy = this.getHeight() / 2;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setCount(int count) {
        this.count = count;
        this.invalidate();
    }

    public void setSelection(int index) {
        this.selection = index;
        this.invalidate();
    }


}
