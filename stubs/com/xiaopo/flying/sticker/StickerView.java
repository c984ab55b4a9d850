/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, which no registry here serves:
 * only the members this app calls, written from its calls. StickerView draws its stickers over
 * its children, lets a drag move the touched one and its corner icons act on it, and saves what
 * it shows to a PNG.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps stickers in adding order, so later ones draw on top and win a touch, and tracks one chosen
 * sticker plus any icon pressed at the last down; icon events call back into the package-private
 * remove, flip and zoom methods, and most changes go to the listener where one is set.
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private float lastX, lastY;
    private OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the sticker in the middle of the view and makes it the chosen one.
     */
    public StickerView addSticker(@NonNull Sticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    void removeCurrentSticker() {
        if (handlingSticker != null && stickers.remove(handlingSticker) && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(handlingSticker);
        }
        handlingSticker = null;
        invalidate();
    }

    void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }

    /**
     * Scales the chosen sticker about its middle by how far the finger moved from it.
     */
    void zoomCurrentSticker(MotionEvent event) {
        // This only scales; the library's zoom icon also rotates the sticker as the finger turns
        // about its middle.
        if (handlingSticker != null) {
            RectF bound = handlingSticker.getMappedBound();
            double before = Math.hypot(lastX - bound.centerX(), lastY - bound.centerY());
            double after = Math.hypot(event.getX() - bound.centerX(), event.getY() - bound.centerY());
            if (before > 0) {
                float scale = (float) (after / before);
                handlingSticker.matrix.postScale(scale, scale, bound.centerX(), bound.centerY());
                invalidate();
            }
        }
    }

    void zoomFinished() {
        if (handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(handlingSticker);
        }
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    /**
     * Keeps a dragged sticker inside the view.
     */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
        return this;
    }

    /**
     * Keeps the stickers where they stand relative to the middle, e.g. one added before the view
     * had its size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Sticker sticker : stickers) {
            sticker.matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && !locked) {
            RectF bound = handlingSticker.getMappedBound();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, bound.left, bound.top, bound.right, bound.bottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        // Only one pointer is followed here, unlike the library, which also zooms and rotates the
        // chosen sticker with two fingers.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                currentIcon = null;
                if (handlingSticker != null) {
                    for (BitmapStickerIcon icon : icons) {
                        if (icon.contains(event.getX(), event.getY())) {
                            currentIcon = icon;
                        }
                    }
                }
                if (currentIcon == null) {
                    handlingSticker = findStickerAt(event.getX(), event.getY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (handlingSticker != null) {
                    moved = true;
                    handlingSticker.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    if (constrained) {
                        keepInside(handlingSticker);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (handlingSticker != null && onStickerOperationListener != null) {
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(handlingSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(handlingSticker);
                    }
                }
                currentIcon = null;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return currentIcon != null || handlingSticker != null;
    }

    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getMappedBound().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void keepInside(Sticker sticker) {
        RectF bound = sticker.getMappedBound();
        float dx = bound.left < 0 ? -bound.left : Math.min(0, getWidth() - bound.right);
        float dy = bound.top < 0 ? -bound.top : Math.min(0, getHeight() - bound.bottom);
        sticker.matrix.postTranslate(dx, dy);
    }

    /**
     * Writes what the view shows, without the icons, to a PNG at the view's own size; the caller
     * scales it to the video (videoWidth).
     */
    public void save(File file, StickerView stickerView, float videoWidth) {
        Sticker chosen = handlingSticker;
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(bitmap));
        handlingSticker = chosen;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing in this stub calls onStickerDoubleTapped, while the library reports a double tap on
     * a sticker through it.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
