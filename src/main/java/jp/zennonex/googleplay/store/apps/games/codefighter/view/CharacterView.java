/*
 * Draws an animated fighter chip. The bitmap is fetched once for the given status. While attached
 * to a window, the view is registered with UpdateScheduler, whose ticks on the timer thread
 * advance a counter that picks one of three frames. A redraw is requested only when the frame
 * changes, and onDraw scales that frame to fit.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.CharacterStatus;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.TickListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.UpdateScheduler;

/**
 * ファイターのチップをアニメーション表示するView。
 */
public class CharacterView extends View implements TickListener {

    /**
     * The chip sheet is 3 columns (animation frames) by 4 rows; only row 0 is shown.
     */
    private static final int COLUMNS = 3;
    private static final int ROWS = 4;

    /**
     * At one tick every 32 ms, 8 ticks show each frame for about a quarter of a second.
     */
    private static final int TICKS_PER_FRAME = 8;

    private final Bitmap chip;
    private final Paint paint = new Paint();
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    /** Written only by tick on the timer thread. */
    private int tickCount;
    /** Written on the timer thread, read in onDraw. */
    private volatile int frame;

    public CharacterView(Context context, CharacterStatus status) {
        super(context);
        // Fetched once, so a later change to the fighter does not change the chip this view shows.
        chip = AppServices.getInstance().fighterManager.getChipBitmap(status);
        // ドット絵なので拡大時にぼかさない。
        paint.setFilterBitmap(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UpdateScheduler.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        UpdateScheduler.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * タイマースレッドから呼ばれ、コマを進める。コマが変わった時だけ再描画する。
     */
    @Override
    public void tick() {
        // The counter wraps at 24 (8 ticks times 3 frames), so it never overflows; tick 17 gives
        // frame 17 / 8 = 2, and 24 wraps back to 0, frame 0.
        tickCount = (tickCount + 1) % (TICKS_PER_FRAME * COLUMNS);
        int next = tickCount / TICKS_PER_FRAME;
        if (next != frame) {
            frame = next;
            // postInvalidate rather than invalidate, because tick runs off the UI thread.
            postInvalidate();
        }
    }

    /**
     * Draws the current cell of row 0, scaled to fit the view with its aspect kept and centred.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division drops leftover pixels: a sheet 100 pixels wide gives 33-pixel cells,
        // and frame 2 starts at x 66.
        int cellWidth = chip.getWidth() / COLUMNS;
        int cellHeight = chip.getHeight() / ROWS;
        int left = frame * cellWidth;
        src.set(left, 0, left + cellWidth, cellHeight);

        // The smaller ratio wins so the whole cell fits: a 32 by 32 cell in a 200 by 100 view
        // scales by 3.125 to 100 by 100, drawn from x 50, y 0.
        float scale = Math.min((float) getWidth() / cellWidth, (float) getHeight() / cellHeight);
        float drawWidth = cellWidth * scale;
        float drawHeight = cellHeight * scale;
        float x = (getWidth() - drawWidth) / 2f;
        float y = (getHeight() - drawHeight) / 2f;
        dst.set(x, y, x + drawWidth, y + drawHeight);

        canvas.drawBitmap(chip, src, dst, paint);
    }
}
