/*
 * Turns a list of pages, each a list of Shape objects, into one courseware XML string. A single
 * XmlSerializer writes into a StringWriter: a pages root, then for each page a page element with
 * fixed metadata, a content element sized to the given picture dimensions, and an objects element
 * with one object per non-null shape. Each shape's point lists are written as comma-separated
 * text. Any failure makes the result null.
 */
package com.velbetor.only.youshi.util;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import com.velbetor.youshi.lib.microclass.shape.Shape;

/**
 * 将每页的图形序列化为课件 XML。
 */
public class PagesXmlBuilder {

	/**
	 * Returns null when serializing throws. A null page list yields a root with total 0 and no
	 * pages. Each element of mPages must be a List of Shape, or the cast below throws and the
	 * whole result is null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String buildPagesXml(List mPages, int mPictureWidth,
			int mPictureHeight) {
		String pagesXml = null;
		try {
			StringWriter stringWriter = new StringWriter();
			XmlSerializer serial = XmlPullParserFactory.newInstance()
					.newSerializer();
			serial.setOutput(stringWriter);
			serial.startTag("", "pages");
			serial.attribute("", "total",
					String.valueOf(mPages == null ? 0 : mPages.size()));
			serial.attribute("", "current_page", String.valueOf(0));
			if (mPages != null) {
				for (int index = 0; index < mPages.size(); index++) {

					// 当前页上的图形
					List<Shape> mShapes = (List<Shape>) mPages.get(index);

					serial.startTag("", "page");
					serial.attribute("", "type", String.valueOf(4));
					serial.attribute("", "id", String.valueOf(0)); // 课件的ID
					serial.attribute("", "creator", String.valueOf(0)); // 创建者的ID
					serial.attribute("", "status", String.valueOf(0)); // 课件状态

					serial.startTag("", "content");
					serial.attribute("", "url",
							new String());
					serial.attribute("", "current_document", String.valueOf(0));
					serial.attribute("", "image", "_background.jpg"); // 画板的背景图
					serial.attribute("", "audio", "_sound.mp3"); // 录制的音频文件
					// 画板的信息
					serial.attribute("", "rectx", String.valueOf(0)); // 起点X
					serial.attribute("", "recty", String.valueOf(0)); // 起点Y
					// The board rect and the background get the same width and height, so every
					// page in the output has identical dimensions.
					serial.attribute("", "rectwidth", String.valueOf(mPictureWidth)); // 画板宽度
					serial.attribute("", "rectheight", String.valueOf(mPictureHeight)); // 画板高度
					// 背景图片的信息
					serial.attribute("", "backgroundx", String.valueOf(0)); // 起点X坐标
					serial.attribute("", "backgroundy", String.valueOf(0)); // 起点y坐标
					serial.attribute("", "backgroundwidth", String.valueOf(mPictureWidth)); // 背景图片宽度
					serial.attribute("", "backgroundheight", String.valueOf(mPictureHeight)); // 背景图片高度
					serial.attribute("", "backgroundcolor", "#ffffff"); // 背景色
					serial.endTag("", "content");
					// 以下是对象信息！
					serial.startTag("", "objects");
					if (mShapes != null) {
						for (int i = 0; i < mShapes.size(); i++) {

							Shape shape = mShapes.get(i);
							if (shape != null) {
								serial.startTag("", "object");
								serial.attribute("", "id", String.valueOf(shape.id));
								serial.attribute("", "type", String.valueOf(shape.type.getValue()));
								StringBuffer pointXs = new StringBuffer(); // 点集合的X坐标
								StringBuffer pointYs = new StringBuffer(); // 点集合的Y坐标
								StringBuffer pointTs = new StringBuffer(); // 点集合的时间戳
								// The loop count comes from pointXs alone, and pointYs and
								// pointTimes are read at the same j, so a shorter list throws and
								// the method returns null. Example: xs [3,5] gives "3,5", because
								// the separator is skipped after the last index.
								for (int j = 0; j < (shape.pointXs == null ? 0
										: shape.pointXs.size()); j++) {
									pointXs.append(shape.pointXs.get(j));
									pointYs.append(shape.pointYs.get(j));
									pointTs.append(shape.pointTimes.get(j));
									if (j != shape.pointXs.size() - 1) {
										pointXs.append(",");
										pointYs.append(",");
										pointTs.append(",");
									}
								}
								serial.attribute("", "xs", pointXs.toString());
								serial.attribute("", "ys", pointYs.toString());
								serial.attribute("", "ts", pointTs.toString());
								
								serial.attribute("", "dash", String.valueOf(0));
								// The stroke width is truncated to int, so 2.7 becomes 2. Without
								// a paint the size is 1.
								serial.attribute("", "size", shape.getPaint() == null ? String.valueOf(1)
										: String.valueOf((int)shape.getPaint().getStrokeWidth()));
								serial.attribute(
										"",
										"color",
										shape.getPaint() == null ? "#000000"
												: String.format("#%06X", (0xFFFFFF & shape
														.getPaint().getColor())));			

								serial.endTag("", "object");
							}
						}
					}
					serial.endTag("", "objects");
					serial.endTag("", "page");
				}
			}
			serial.endTag("", "pages");
			serial.endDocument();
			// No startDocument call is made, so the XML declaration is prepended here as plain
			// text.
			pagesXml = String.format("<?xml version=\"1.0\" encoding=\"utf-8\" ?>%s", stringWriter.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pagesXml;
		}

}
