/*
 * Draws a text box: after the parent's drawing, text is laid out with a StaticLayout inside the
 * rectangle between the first and last points. Coordinates and the rotation pivot are fractions of
 * the canvas size and are scaled to pixels at draw time. When the shape is loaded from XML, the
 * constructor reads the corners, alignment, font and colour attributes, and the text is built up
 * through write. serializeAttributes writes the same attributes back, with the text as element
 * content.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velbetor.youshi.lib.microclass.DrawingType;
import com.quanelia.zenolib.util.DisplayUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * 文本
 */
public class TextShape extends RectShape implements CharSink {
    public TextPaint textPaint;

    public String text = "";

    public int creatorId;

    public int borderFlag;
    public int hAlign;
    public int vAlign;
    public String fontName;
    public float fontSize;
    public String fontStyle;

    public TextShape(Context context) {
        super(context, DrawingType.Text);

        // Copies the shape paint's settings, then forces black text.
        textPaint = new TextPaint(paint);
        textPaint.setColor(Color.BLACK);
    }

    public TextShape(Context context, Attributes attributes) {
        super(context, attributes);

        // A fresh anti-aliased paint; its colour is set from fontcolor below.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        String[] xs = new String[]{attributes.getValue("x1"), attributes.getValue("x2")};
        String[] ys = new String[]{attributes.getValue("y1"), attributes.getValue("y2")};

        for (int i = 0; i < xs.length; i++) {
            pointXs.add(Float.valueOf(xs[i]));
            pointYs.add(Float.valueOf(ys[i]));
            pointTimes.add(Long.valueOf(0));
        }

        creatorId = parseInt(attributes.getValue("creator"));
        borderFlag = parseInt(attributes.getValue("border"));
        hAlign = parseInt(attributes.getValue("h_align"));
        vAlign = parseInt(attributes.getValue("v_align"));
        fontName = attributes.getValue("fontname");
        fontStyle = attributes.getValue("fontstyle");

        // fontcolor must be present and in a form Color.parseColor accepts, or construction
        // throws.
        textPaint.setColor(Color.parseColor(attributes.getValue("fontcolor")));
        fontSize = parseFloat(attributes.getValue("fontsize"));

        paint.setStyle(Paint.Style.FILL);
        // Without bkcolor the fill is transparent, and serializeAttributes then omits bkcolor.
        if (!TextUtils.isEmpty(attributes.getValue("bkcolor"))) {
            paint.setColor(Color.parseColor(attributes.getValue("bkcolor")));
        } else {
            paint.setColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void drawUntil(Canvas canvas, long progress) {
        if (canvas == null) {
            return;
        }

        super.drawUntil(canvas, progress);

        // Bounds come from the first and last points, normalised with min/max as in RectShape.
        RectF rectF = new RectF();
        float x0 = pointXs.get(0);
        float y0 = pointYs.get(0);
        float x1 = pointXs.get(pointXs.size() - 1);
        float y1 = pointYs.get(pointYs.size() - 1);
        rectF.left = Math.min(x0, x1);
        rectF.right = Math.max(x0, x1);
        rectF.top = Math.min(y0, y1);
        rectF.bottom = Math.max(y0, y1);
        // Text size is a fixed 7 dp converted to pixels for this context.
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 7.0F));

        // 创建文本框
        int width = ((Float) (rectF.width() * canvas.getWidth())).intValue();
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);

        // save and restore keep the rotation and translation from carrying over into later drawing
        // on the same canvas.
        canvas.save();
        if (rotation != 0) {
            // Rotates around the pivot, which is stored as canvas fractions and scaled to pixels
            // here.
            canvas.rotate(rotation, pivotX * canvas.getWidth(), pivotY * canvas.getHeight());
        }
        // Moves the origin to the box's top-left corner, because StaticLayout draws from (0, 0).
        canvas.translate(rectF.left * canvas.getWidth(), rectF.top * canvas.getHeight());
        // 绘制文本框
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void serializeAttributes(XmlSerializer serializer) throws IOException {
        int size = pointXs.size();
        if (size >= 2 && pointYs.size() >= 2) {
            serializer.attribute("", "h_align", String.valueOf(hAlign));
            serializer.attribute("", "v_align", String.valueOf(vAlign));
            serializer.attribute("", "fontname", String.valueOf(fontName));
            serializer.attribute("", "fontsize", String.valueOf(fontSize));
            serializer.attribute("", "fontstyle", String.valueOf(fontStyle));

            // Masks off alpha and writes six hex digits: 0xFF112233 becomes #112233.
            serializer.attribute("", "fontcolor", String.format("#%06X", 0xFFFFFF & textPaint.getColor()));
            // A transparent fill is left out, which the constructor reads back as transparent.
            if (paint.getColor() != Color.TRANSPARENT) {
                serializer.attribute("", "bkcolor", String.format("#%06X", 0xFFFFFF & paint.getColor()));
            }

            serializer.attribute("", "x1", String.valueOf(pointXs.get(0)));
            serializer.attribute("", "x2", String.valueOf(pointXs.get(pointXs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(pointYs.get(0)));
            serializer.attribute("", "y2", String.valueOf(pointYs.get(pointYs.size() - 1)));

            // The text is written last, after every attribute, because XmlSerializer accepts no
            // attributes once element content has started.
            serializer.text(text);
        }
    }

    @Override
    public void write(char[] chars, int start, int length) {
        // Appends rather than replaces, so text delivered in several chunks is joined in order,
        // starting from the empty initial value.
        text += new String(chars, start, length);
    }
}
