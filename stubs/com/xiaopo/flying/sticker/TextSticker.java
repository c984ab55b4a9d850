/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, which no registry here serves:
 * only the members this app calls, written from its calls (see StickerView).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text in its typeface, colour and alignment, over a drawable where one is set; the sticker is
 * the drawable's size, else the text's.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable drawable;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, context.getResources().getDisplayMetrics()));
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        staticLayout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        staticLayout = null;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        staticLayout = null;
        return this;
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /**
     * Lays the text out again, as wide as its widest line.
     */
    public TextSticker resizeText() {
        int width = 1;
        for (String line : text.split("\n")) {
            width = Math.max(width, (int) Math.ceil(textPaint.measureText(line)));
        }
        staticLayout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
        return this;
    }

    private StaticLayout layout() {
        if (staticLayout == null) {
            resizeText();
        }
        return staticLayout;
    }

    @Override
    public int getWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : layout().getWidth();
    }

    @Override
    public int getHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : layout().getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        canvas.translate((getWidth() - layout().getWidth()) / 2f, (getHeight() - layout().getHeight()) / 2f);
        layout().draw(canvas);
        canvas.restore();
    }
}
