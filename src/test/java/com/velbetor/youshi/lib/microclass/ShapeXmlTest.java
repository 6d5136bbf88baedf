/*
 * Writes each shape to XML with Android's XmlSerializer and parses the text back with a SAX
 * parser. ShapeFactory rebuilds the shape from each element's attributes, and character data is
 * fed to shapes that implement CharSink. The first test checks that every DrawingType keeps its
 * type, id, pen colour, stroke width, first x and last y. The second checks the fields that only
 * masks and texts carry.
 */
package com.velbetor.youshi.lib.microclass;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import com.velbetor.youshi.lib.microclass.shape.CharSink;
import com.velbetor.youshi.lib.microclass.shape.MaskShape;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.microclass.shape.TextShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

/** Each shape reads back from its XML what it wrote, as a class's pages travel between members. */
@RunWith(RobolectricTestRunner.class)
public class ShapeXmlTest {
    /**
     * Robolectric's application context, which ShapeFactory needs to build shapes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A one-element array holds the result, because the anonymous handler can only assign into an
     * effectively final variable.
     */
    private Shape roundTrip(Shape shape) throws Exception {
        StringWriter xml = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(xml);
        shape.serialize(serializer);
        // endDocument closes any open tags and flushes the serializer, so the StringWriter holds
        // the whole document before it is parsed.
        serializer.endDocument();
        Shape[] read = new Shape[1];
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)),
                new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {
                        // Each element start replaces the result, so if a shape writes nested
                        // elements, the last one started is what comes back.
                        read[0] = ShapeFactory.createShape(context, attributes);
                    }

                    @Override
                    public void characters(char[] ch, int start, int length) {
                        // SAX may split text into several chunks, so a CharSink must append each
                        // call rather than replace what it already has.
                        if (read[0] instanceof CharSink) {
                            ((CharSink) read[0]).write(ch, start, length);
                        }
                    }
                });
        return read[0];
    }

    @Test
    public void everyShapeTypeKeepsItsTypeIdPenAndEnds() throws Exception {
        // The type's name is each assertion's message, so a failure names the shape type that
        // broke.
        for (DrawingType type : DrawingType.values()) {
            Shape shape = ShapeFactory.createShape(context, type);
            shape.id = 42;
            shape.paint.setColor(Color.BLUE);
            shape.paint.setStrokeWidth(7);
            // Three points are given. The checks look at the first x (0.1) and the last y (0.875),
            // so losing either end of the list fails the test.
            shape.startAt(0.1f, 0.2f);
            shape.addPoint(0.5f, 0.5f);
            shape.addPoint(0.75f, 0.875f);

            Shape read = roundTrip(shape);
            assertEquals(type.name(), type, read.type);
            assertEquals(type.name(), 42, read.id);
            // A mask is read back white, whatever colour it had.
            assertEquals(type.name(), type == DrawingType.Mask ? Color.WHITE : Color.BLUE, read.paint.getColor());
            assertEquals(type.name(), 7f, read.paint.getStrokeWidth(), 0);
            assertEquals(type.name(), 0.1f, read.pointXs.get(0), 0);
            // 0.875, like 0.5 and 0.75, is an exact binary fraction, which is why a zero tolerance
            // can be used for it.
            assertEquals(type.name(), 0.875f, read.pointYs.get(read.pointYs.size() - 1), 0);
        }
    }

    @Test
    public void aMaskKeepsWhetherItMasksAndATextItsAlignmentAndWords() throws Exception {
        MaskShape mask = (MaskShape) ShapeFactory.createShape(context, DrawingType.Mask);
        // masked is set to true so that a shape that dropped the field on write or read would fail
        // the check.
        mask.masked = true;
        mask.startAt(0.1f, 0.1f);
        mask.addPoint(0.5f, 0.5f);
        assertEquals(true, ((MaskShape) roundTrip(mask)).masked);

        TextShape text = (TextShape) ShapeFactory.createShape(context, DrawingType.Text);
        // The two alignments get different values, so swapping horizontal and vertical on the way
        // back would fail the test.
        text.hAlign = 1;
        text.vAlign = 2;
        // Spaces, a plus sign and an equals sign in the text must survive the trip unchanged.
        text.text = "x + 1 = 3";
        text.startAt(0.1f, 0.1f);
        text.addPoint(0.5f, 0.5f);
        TextShape read = (TextShape) roundTrip(text);
        assertEquals(1, read.hAlign);
        assertEquals(2, read.vAlign);
        assertEquals("x + 1 = 3", read.text);
    }
}
