/*
 * Image view that draws a circular progress indicator. It draws a full ring in roundColor, then a
 * bitmap centred inside, then an arc in roundProgressColor whose sweep is progress out of max,
 * starting at the left of the circle. Styling is read by index from the CustImageProgress
 * attributes in the constructors. setProgress and setPercent post a redraw so that onDraw
 * recomputes the arc.
 */
package melberen.pos.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import melberen.pos.R;

public class CustImageProgress extends AppCompatImageView {
    private Paint paint;
    private Context context;
    //圆环的颜色
    private int roundColor;
    //圆环进度的颜色
    private int roundProgressColor;
    //圆环的宽度
    private float roundWidth;
    //最大进度
    private int max = 100;
    //当前进度
    private int progress = 20;
    //进度的风格，实心或者空心
    private int style;

    //圆环的进度图片
    private int roundImageSrc;
    /**
     * Ring radius, recomputed in each onDraw from the current width.
     */
    private int radius;
    private int width;
    private int height;

    /**
     * Reads no attributes, so colours, ring width, style and image resource all stay 0.
     */
    public CustImageProgress(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustImageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustImageProgress);
        // The two-argument constructor defaults the ring width to 2, while the three-argument one
        // defaults it to 10.
        roundColor = arr.getColor(1, context.getResources().getColor(R.color.roundColor));
        roundProgressColor = arr.getColor(3, context.getResources().getColor(R.color.mainTheme));
        roundWidth = arr.getInteger(4, 2);
        style = arr.getInt(5, 0);
        roundImageSrc = arr.getResourceId(2, R.drawable.icon_cash);
        arr.recycle();

        initView();
    }

    public CustImageProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustImageProgress);
        roundColor = arr.getColor(1, context.getResources().getColor(R.color.roundColor));
        roundProgressColor = arr.getColor(3, context.getResources().getColor(R.color.mainTheme));

        roundWidth = arr.getInteger(4, 10);

        style = arr.getInt(5, 0);
        roundImageSrc = arr.getResourceId(2, R.drawable.icon_cash);
        arr.recycle();
        initView();
    }

    private void initView() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting half the stroke keeps the stroke inside the view. With a width of 100 and a
        // stroke of 10 the radius is 45, so the outer edge reaches 50.
        radius = (int) (getWidth() / 2 - roundWidth / 2);

        /**
         * 画最外层的大圆环
         */
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint); //画出圆环

        paint.setStrokeWidth(0F);
        // The bitmap is decoded on every draw and centred by subtracting half its size from the
        // view centre.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), roundImageSrc);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2,
                    getHeight() / 2 - bitmap.getHeight() / 2, paint);
        }

        /**
         * 画圆弧 ，画圆环的进度
         */
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        // The arc bounds use the width for both axes, so the arc sits on the ring only when the
        // view is square.
        RectF oval = new RectF(getWidth() / 2 - radius, getWidth() / 2 - radius,
                getWidth() / 2 + radius, getWidth() / 2 + radius);  //用于定义的圆弧的形状和大小的界限

        paint.setStyle(Paint.Style.STROKE);
        // A zero max would divide by zero, so the arc is drawn with no sweep.
        if (max == 0) {
            canvas.drawArc(oval, 180, 0, false, paint);
        } else {
            // Start angle 180 is the left of the circle and the sweep runs clockwise. Integer
            // maths gives 20 * 360 / 100 = 72 degrees for the default values.
            canvas.drawArc(oval, 180, progress * 360 / max, false, paint);  //根据进度画圆弧
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    public int getMax() {
        return max;
    }

    /**
     * Does not redraw; the new max shows after the next setProgress, setPercent or other redraw.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 设置百分比
     *
     * @param max
     * @param progress
     */
    public void setPercent(int max, int progress) {
        // Sets both values before one redraw, so onDraw sees a matching pair.
        this.progress = progress;
        this.max = max;
        postInvalidate();
    }
}
