/*
 * Reads a recorded micro class from its folder and makes that folder from a .wxr package. unpack
 * extracts the zip into the folder, load parses pages.xml with SAX into the board size and a list
 * of shapes, and getDuration finds the end time from those shapes' points. Starting from a
 * package, unpack must therefore run before load.
 */
package com.velbetor.youshi.lib.microclass;

import android.content.Context;

import com.quanelia.zenolib.util.AttributeParser;
import com.velbetor.youshi.lib.microclass.shape.Shape;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

/**
 * A recorded micro class as its folder holds it: pages.xml with the board size and the strokes
 * (points as fractions of the board, times in ms), _background.jpg and _sound.mp3.
 */
public class MicroClass {
    public static final String PAGES_FILE = "pages.xml";
    public static final String BACKGROUND_FILE = "_background.jpg";
    public static final String SOUND_FILE = "_sound.mp3";
    public static final String COVER_FILE = "_cover.jpg";

    /**
     * Board size the recorded points are fractions of; stays 0 when pages.xml has no content
     * element.
     */
    public int basicWidth;
    public int basicHeight;
    public final List<Shape> shapes = new ArrayList<>();

    /** Reads the folder's pages.xml; the strokes of every page are read in order. */
    public static MicroClass load(final Context context, File dir) throws Exception {
        final MicroClass microClass = new MicroClass();
        SAXParserFactory.newInstance().newSAXParser().parse(new File(dir, PAGES_FILE), new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes att) {
                if ("content".equals(qName)) {
                    microClass.basicWidth = AttributeParser.parseInt(att.getValue("rectwidth"));
                    microClass.basicHeight = AttributeParser.parseInt(att.getValue("rectheight"));
                } else if ("object".equals(qName)) {
                    // An unknown type code becomes HandDraw through fromValue; when the factory
                    // gives null the object is skipped and nothing is added.
                    Shape shape = ShapeFactory.createShape(context, DrawingType.fromValue(AttributeParser.parseInt(att.getValue("type"))));
                    if (shape == null) {
                        return;
                    }
                    shape.id = Long.parseLong(att.getValue("id"));
                    shape.paint.setStrokeWidth(AttributeParser.parseInt(att.getValue("size")));
                    shape.paint.setColor(android.graphics.Color.parseColor(att.getValue("color")));
                    // xs, ys and ts are parallel comma lists: the i-th entries of the three form
                    // one point.
                    String[] xs = att.getValue("xs").split(",");
                    String[] ys = att.getValue("ys").split(",");
                    String[] ts = att.getValue("ts").split(",");
                    // The loop stops at the first empty x entry, so xs="" (which splits into one
                    // empty string) adds no points. E.g. xs="0.1,0.5", ys="0.2,0.4", ts="0,120"
                    // gives (0.1,0.2) at 0 ms and (0.5,0.4) at 120 ms.
                    for (int i = 0; i < xs.length && !xs[i].isEmpty(); i++) {
                        shape.pointXs.add(Float.valueOf(xs[i]));
                        shape.pointYs.add(Float.valueOf(ys[i]));
                        shape.pointTimes.add(Long.valueOf(ts[i]));
                    }
                    microClass.shapes.add(shape);
                }
            }
        });
        return microClass;
    }

    /** The time of the last point, in ms. */
    public int getDuration() {
        // Scans every point rather than each stroke's last, so the order of times within a stroke
        // does not matter; with no shapes or no points the result is 0.
        long duration = 0;
        for (Shape shape : shapes) {
            for (Long time : shape.pointTimes) {
                duration = Math.max(duration, time);
            }
        }
        return (int) duration;
    }

    /** Unzips a .wxr package (a flat zip of the folder) into dir. */
    public static void unpack(File wxr, File dir) throws IOException {
        // Creates the folder and any parents first; an existing folder is used as it is.
        dir.mkdirs();
        try (ZipFile zip = new ZipFile(wxr)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Only the last part of each entry name is kept, so entries in subfolders land
                // directly in dir and of two entries with the same name the later one is what
                // remains.
                File target = new File(dir, new File(entry.getName()).getName());
                // Directory entries have no data to copy.
                if (entry.isDirectory()) {
                    continue;
                }
                // Both streams are closed for each entry, even when the copy fails, before the
                // next entry is opened.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read reports no more bytes.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
