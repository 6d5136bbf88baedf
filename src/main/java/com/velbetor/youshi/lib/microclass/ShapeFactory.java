/*
 * Maps a DrawingType to the matching Shape subclass, either as a fresh shape from a type or as a
 * shape rebuilt from XML attributes. Both methods share the same mapping, and Picture is built as
 * a RectShape in each. Both return null when no case matches. The attribute version first reads
 * the type as an integer ordinal and then chooses.
 */
package com.velbetor.youshi.lib.microclass;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.shape.ArcShape;
import com.velbetor.youshi.lib.microclass.shape.CircleShape;
import com.velbetor.youshi.lib.microclass.shape.Curve;
import com.velbetor.youshi.lib.microclass.shape.EllipseShape;
import com.velbetor.youshi.lib.microclass.shape.HandDrawShape;
import com.velbetor.youshi.lib.microclass.shape.LineDashShape;
import com.velbetor.youshi.lib.microclass.shape.LineShape;
import com.velbetor.youshi.lib.microclass.shape.MaskShape;
import com.velbetor.youshi.lib.microclass.shape.MathShape;
import com.velbetor.youshi.lib.microclass.shape.RectShape;
import com.velbetor.youshi.lib.microclass.shape.RubberShape;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.microclass.shape.TextShape;

import org.xml.sax.Attributes;

public class ShapeFactory {
    /**
     * Builds an empty shape of the given type from the Context alone; callers must handle a null
     * result for types without a case.
     */
    public static Shape createShape(Context context, DrawingType type) {
        Shape shape = null;
        switch (type) {
            case Line:
                shape = new LineShape(context);
                break;

            case Rect:
                shape = new RectShape(context);
                break;

            case Circle:
                shape = new CircleShape(context);
                break;

            case Ellipse:
                shape = new EllipseShape(context);
                break;

            case HandDraw:
                shape = new HandDrawShape(context);
                break;

            case Rubber:
                shape = new RubberShape(context);
                break;

            case Text:
                shape = new TextShape(context);
                break;

            case Math:
                shape = new MathShape(context);
                break;

            // Pictures reuse RectShape, and the extra DrawingType.Picture argument is what
            // separates them from the Rect case.
            case Picture:
                shape = new RectShape(context, DrawingType.Picture);
                break;

            case LineDash:
                shape = new LineDashShape(context);
                break;

            case Arc:
                shape = new ArcShape(context);
                break;

            case Curve:
                shape = new Curve(context);
                break;

            case Mask:
                shape = new MaskShape(context);
                break;

            default:
                break;
        }
        return shape;
    }

    /**
     * Rebuilds a shape from parsed XML attributes, such as those of a SAX element, passing the
     * full attribute set on to the shape's constructor.
     */
    public static Shape createShape(Context context, Attributes attributes) {
        // The type attribute is a decimal ordinal. Integer.parseInt throws NumberFormatException
        // if it is missing or not a number, before any shape is built.
        int type = Integer.parseInt(attributes.getValue("type"));
        Shape shape = null;
        switch (DrawingType.fromOrdinal(type)) {
            case Line:
                shape = new LineShape(context, attributes);
                break;

            case Rect:
                shape = new RectShape(context, attributes);
                break;

            case Circle:
                shape = new CircleShape(context, attributes);
                break;

            case Ellipse:
                shape = new EllipseShape(context, attributes);
                break;

            case HandDraw:
                shape = new HandDrawShape(context, attributes);
                break;

            case Rubber:
                shape = new RubberShape(context, attributes);
                break;

            case Text:
                shape = new TextShape(context, attributes);
                break;

            case Math:
                shape = new MathShape(context, attributes);
                break;

            // Unlike the type-based method, no Picture type is passed here; RectShape receives
            // only the attributes, which include the type value read above.
            case Picture:
                shape = new RectShape(context, attributes);
                break;

            case LineDash:
                shape = new LineDashShape(context, attributes);
                break;

            case Arc:
                shape = new ArcShape(context, attributes);
                break;

            case Curve:
                shape = new Curve(context, attributes);
                break;

            case Mask:
                shape = new MaskShape(context, attributes);
                break;

            // Values that match no listed case return null, so callers rebuilding saved drawings
            // need a null check.
            default:
                break;
        }
        return shape;
    }
}
