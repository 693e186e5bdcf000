package bma.apps.studio.skull.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A movable item of the canvas (photo, text or clip art) around a content view that the subclass
 * supplies. A drag moves it; a tap runs the click listener and then shows its controls: a border
 * and an "Opacity" button, which binds the shared seek bar (0 to 255) to the content's alpha.
 */
public abstract class StickerView extends FrameLayout {

    private final GradientDrawable border = new GradientDrawable();
    private final TextView opacityButton;
    private final SeekBar opacitySeekBar;
    private final int touchSlop;
    private float lastX, lastY;
    private boolean dragging;

    public StickerView(Context context, final SeekBar opacitySeekBar, final LinearLayout opacityLayout,
                       final LinearLayout navigationMenu, final LinearLayout shapeMenu,
                       final LinearLayout frameMenu, final LinearLayout effectMenu) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        border.setStroke(4, Color.WHITE);
        opacityButton = new TextView(context);
        opacityButton.setText("Opacity");
        opacityButton.setTextColor(Color.WHITE);
        opacityButton.setBackgroundColor(0x99000000);
        opacityButton.setPadding(12, 6, 12, 6);
        addView(opacityButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        opacityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationMenu.setVisibility(GONE);
                shapeMenu.setVisibility(GONE);
                frameMenu.setVisibility(GONE);
                effectMenu.setVisibility(GONE);
                opacityLayout.setVisibility(VISIBLE);
                bindOpacity();
            }
        });
        hideControls();
    }

    /** Binds the shared seek bar (0 to 255) to this view's alpha, set to its current value. */
    private void bindOpacity() {
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setContentAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        opacitySeekBar.setProgress(getContentAlpha());
    }

    /** Puts the content view under the controls. */
    protected void setContent(View content, int width, int height) {
        addView(content, 0, new LayoutParams(width, height));
    }

    /** The content's alpha, 0 to 255. */
    public abstract int getContentAlpha();

    public abstract void setContentAlpha(int alpha);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                if (dragging || Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setX(getX() + dx);
                    setY(getY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                break;
        }
        return true;
    }

    /**
     * Runs the click listener (which hides every item's controls), then shows this one's and
     * binds the seek bar to it, so that it holds the selected item's alpha.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        bindOpacity();
        setBackground(border);
        opacityButton.setVisibility(VISIBLE);
        return handled;
    }

    public void hideControls() {
        setBackground(null);
        opacityButton.setVisibility(GONE);
    }
}
