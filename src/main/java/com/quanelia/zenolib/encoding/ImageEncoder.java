/*
 * Loads the image at a path and rotates it by the degrees BitmapUtils reads for that file. It then
 * compresses the image to JPEG and returns the bytes as Base64 text.
 */
package com.quanelia.zenolib.encoding;

import android.graphics.Bitmap;
import android.util.Base64;

import com.quanelia.zenolib.util.BitmapUtils;

import java.io.ByteArrayOutputStream;

public class ImageEncoder extends BaseEncoder{

	/**
	 * 返回图片的base64编码
	 * @param imagepath 图片路径
	 * @return JPEG图片的base64编码
	 */
	public static String encodeImageToBase64(String imagepath) {
		Bitmap image = BitmapUtils.rotateBitmap(BitmapUtils.loadBitmap(imagepath), BitmapUtils.readPictureDegree(imagepath));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String imageEncoded = "";
		// JPEG quality 60 on the 0–100 scale.
		image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		// Base64.DEFAULT wraps the output with line breaks.
		imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return imageEncoded;
	}

}
