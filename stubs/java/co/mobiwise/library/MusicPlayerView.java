// Stand-in for MusicPlayerView (co.mobiwise.library): a round, rotating album cover with a
// progress arc around it.
package co.mobiwise.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * While started, the cover turns by velocity degrees every tick. With auto progress on, the
 * progress also advances by one second for every second of rotation.
 */
public class MusicPlayerView extends View {

    private static final long TICK_MS = 30;
    private static final int ARC_WIDTH_DP = 4;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF arcBounds = new RectF();

    private Drawable cover;
    private int velocity = 1;
    private boolean autoProgress = true;
    private int max = 100;
    private int progress;
    private float angle;
    private boolean rotating;
    private long autoProgressMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!rotating) {
                return;
            }
            angle = (angle + velocity) % 360;
            if (autoProgress) {
                autoProgressMs += TICK_MS;
                if (autoProgressMs >= 1000) {
                    autoProgressMs -= 1000;
                    progress = Math.min(max, progress + 1);
                }
            }
            invalidate();
            postDelayed(this, TICK_MS);
        }
    };

    public MusicPlayerView(Context context) {
        this(context, null);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float arcWidth = ARC_WIDTH_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(arcWidth);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setCoverDrawable(int resId) {
        cover = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /**
     * Degrees the cover turns per tick.
     */
    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    public void setAutoProgress(boolean autoProgress) {
        this.autoProgress = autoProgress;
    }

    /**
     * Length of the track in seconds.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Elapsed seconds; the arc covers progress / max of the circle.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void start() {
        if (!rotating) {
            rotating = true;
            postDelayed(tick, TICK_MS);
        }
    }

    public void stop() {
        rotating = false;
        removeCallbacks(tick);
    }

    public boolean isRotating() {
        return rotating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float arcWidth = progressPaint.getStrokeWidth();
        float arcRadius = Math.min(cx, cy) - arcWidth;
        if (arcRadius <= 0) {
            return;
        }
        float coverRadius = arcRadius - 2 * arcWidth;

        if (cover != null && coverRadius > 0) {
            canvas.save();
            canvas.rotate(angle, cx, cy);
            clipPath.reset();
            clipPath.addCircle(cx, cy, coverRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            cover.setBounds((int) (cx - coverRadius), (int) (cy - coverRadius),
                    (int) (cx + coverRadius), (int) (cy + coverRadius));
            cover.draw(canvas);
            canvas.restore();
        }

        arcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        canvas.drawCircle(cx, cy, arcRadius, trackPaint);
        if (max > 0 && progress > 0) {
            canvas.drawArc(arcBounds, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
