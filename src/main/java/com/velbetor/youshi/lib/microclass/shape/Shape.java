/*
 * Base for drawn objects: it keeps parallel lists of point x, y and time, builds an Android Path
 * from them, and reads or writes one object element. Points arrive live through startAt and
 * addPoint, whose subclass overrides update the path at once, or they come from XML. drawUntil
 * replays stored points through the three hooks up to a time, keeping drawIndex, progress and path
 * between calls, then draws the path scaled to the canvas and rotated about the pivot.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.velbetor.youshi.lib.microclass.DrawingType;
import com.quanelia.zenolib.util.AttributeParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**基本画图
 */
public abstract class Shape extends AttributeParser {

    public final DrawingType type;
    public long id;
    private String creator;
    protected String version;
    protected String   border;//border="0|1"
    protected final Context context;

    protected Path path = new Path();//当前路径[指当前积累的这一笔的路径]
    public Paint   paint = new Paint();//画笔

    /**
     * The three lists stay the same length; addPoint and startAt change them together, and
     * subclasses index them in step.
     */
    public List<Float> pointXs     = new ArrayList<>();
    public List<Float> pointYs     = new ArrayList<>();
    public List<Long>  pointTimes  = new ArrayList<>();

    public long timeOffset     = 0; // 添加点时加到时间戳上的偏移
    public float rotation     = 0; // 绕中心旋转的角度（degree）
    public float pivotX;// 绘图的旋转中心X
    public float pivotY;// 绘图的旋转中心Y

    /**
     * Set by startAt; while it is 0, point times are the raw clock value plus timeOffset.
     */
    private long startTime = 0;

    protected Shape(Context context,DrawingType type) {
        super();
        this.context = context;

        this.type = type;

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    protected Shape(Context context, Attributes att) {
        this(context,DrawingType.fromValue(parseInt(att.getValue("type"))));

        id = Long.parseLong(att.getValue("id"));
        border = att.getValue("border");
        version = att.getValue("ver");


        paint.setStrokeWidth(parseInt(att.getValue("size")));
        String colorHex = att.getValue("color");
        creator = att.getValue("creator");

        try {
            // Example for the decimal branch: "255" has 0xFF in its low byte, which moves to the
            // top and gives "#FF0000".
            if(!TextUtils.isEmpty(colorHex)) {
                if(colorHex.startsWith("#")) {
                    paint.setColor(Color.parseColor(colorHex));
                } else {
                    // 十进制的颜色值按 BGR 顺序存储，转换为 RGB
                    colorHex = String.format("#%06X", ((Integer.valueOf(colorHex) >> 0 & 0x000000ff) << 16)
                            | ((Integer.valueOf(colorHex) >> 8 & 0x000000ff) << 8)
                            | ((Integer.valueOf(colorHex) >> 16 & 0x000000ff) << 0) & 0x00ffffff);
                    paint.setColor(Color.parseColor(colorHex));
                }
            }
        } catch(Exception e) {
            paint.setColor(Color.BLACK);
        }
    }

    /**获取画笔*/
    public Paint getPaint() {
        return paint;
    }

    /**添加一个点*/
    public void addPoint(float x, float y) {
        pointXs.add(x);
        pointYs.add(y);
        // Example: with timeOffset 1000, a point added 250 ms after startAt gets time 1250.
        pointTimes.add((System.currentTimeMillis() - startTime) + timeOffset);
    }

    /**画上画布*/
    public void draw( Canvas canvas ) {
        drawUntil(canvas, Long.MAX_VALUE);
    }

    /**绘制时间不晚于 time 的点；time 不大于上次绘制的时间时从头重绘
     *
     * @param time 绘制到的时刻
     */
    protected int drawIndex;// 用于drawUntil时记录绘到第几个点了
    protected long progress;// 用于drawUntil时记录上次绘制到的时间
    /**
     * Points are played in list order, and the loop stops at the first one later than time, so
     * later entries wait even if their own times are smaller. Calling draw twice passes
     * Long.MAX_VALUE both times, which is not above progress, so the second call replays from the
     * start.
     */
    public void drawUntil(Canvas canvas, long time) {
        if(canvas == null) {
            return;
        }
        // Example: after a call at 500, a call at 800 continues from drawIndex, while a call at
        // 300 clears the path and replays points up to 300.
        if(time <= progress) {
            progress = 0;
            drawIndex = 0;
            path.reset();
        }
        while(drawIndex < pointXs.size()) {
            if(pointTimes.get(drawIndex) > time) {
                break;
            }
            float x = pointXs.get(drawIndex);
            float y = pointYs.get(drawIndex);
            if(drawIndex == 0) {
                path.reset();
                onFirstPoint(x, y);
            } else if(drawIndex == pointXs.size() - 1) {
                onLastPoint(x, y);
            } else {
                onMiddlePoint(x, y);
            }
            ++drawIndex;
        }
        progress = time;
        // Points are in units of the canvas size: (0.25, 0.5) on an 800 by 600 canvas lands at
        // (200, 300).
        canvas.drawPath(getScaledPath(canvas.getWidth(), canvas.getHeight()), paint);
    }

    protected abstract void serializeAttributes(XmlSerializer serializer) throws IOException;
    public String joinXs() {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<pointXs.size(); i++) {
            sb.append(pointXs.get(i));
            if(i != pointXs.size() - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    protected abstract void onFirstPoint(float x, float y);
    
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "object");
        serializer.attribute("", "id", String.valueOf(id));
        serializer.attribute("", "type", String.valueOf(type.getValue()));
        serializer.attribute("", "size", String.valueOf((int) (paint.getStrokeWidth())));
        // Alpha is masked off and the value is always written as #RRGGBB, which the reading
        // constructor takes through its # branch.
        serializer.attribute("", "color", String.format("#%06X", (0xFFFFFF & paint.getColor())));
        if(!TextUtils.isEmpty(creator)) {
        	serializer.attribute("", "creator", creator);
        }
        // Without a version, the attribute written is v with the value 1, not ver.
        if(!TextUtils.isEmpty(version)) {
            serializer.attribute("", "ver", version);
        } else {
            serializer.attribute("", "v", "1");
        }
        if(!TextUtils.isEmpty(border)) {
        	serializer.attribute("", "border", border);
        }
        // Subclass attributes must come before endTag, since XmlSerializer accepts attributes only
        // on an open start tag.
        serializeAttributes(serializer);
        serializer.endTag("", "object");
    }

    public String joinYs() {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<pointYs.size(); i++) {
            sb.append(pointYs.get(i));
            if(i != pointYs.size() - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    protected abstract void onMiddlePoint(float x, float y);

    public String joinTimes() {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<pointTimes.size(); i++) {
            sb.append(pointTimes.get(i));
            if(i != pointTimes.size() - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    protected abstract void onLastPoint(float x, float y);

    /**
     * The first point gets time timeOffset, and later addPoint times count from this call. The
     * path is cleared but not moved.
     */
    public void startAt(float x, float y) {
        startTime = System.currentTimeMillis();
        pointXs.clear();
        pointYs.clear();
        pointTimes.clear();
        pointXs.add(x);
        pointYs.add(y);
        pointTimes.add(timeOffset);
        path.reset();
    }

    public void append(float x, float y) {
        addPoint(x, y);
    }

    /**
     * Points are scaled in place, so 0.5 by 0.5 turns (400, 300) into (200, 150); the path picks
     * them up when drawUntil next replays from index 0.
     */
    public void scale(float scaleX, float scaleY) {
        for(int i=0; i<pointXs.size(); i++) {
            float nx = pointXs.get(i) * scaleX;
            float ny = pointYs.get(i) * scaleY;
            pointXs.set(i, nx);
            pointYs.set(i, ny);
        }
    }

    public Path getScaledPath(float scaleX, float scaleY) {
        Path ret = new Path(path);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        if (rotation != 0) {
            // Rotation is applied after scaling, so the pivot is scaled too: a pivot of 0.5 on an
            // 800-wide canvas turns about x 400.
            matrix.postRotate(rotation, pivotX * scaleX, pivotY * scaleY);
        }
        ret.transform(matrix);
        return ret;
    }

    @Override
    public String toString() {
        return "BaseDraw{" +
                "type=" + type +
                ", id=" + id +
                '}';
    }
}
