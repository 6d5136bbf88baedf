/*
 * Encodes a non-empty string as a black-and-white QR code bitmap 200dp square. It returns null for
 * null or empty input, or when encoding fails.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanelia.zenolib.util.DisplayUtils;

import java.util.Hashtable;

public class QrCodeUtil {

	public static Bitmap createQrCode(Context ctx, String str) {
		Bitmap qrCode;
		try {
			int qrHeight;
			// 200dp converted to pixels; for example, at density 3 each side is 600px, so 360,000
			// pixels are filled.
			qrHeight = (int) DisplayUtils.dpToPx(ctx,200);
			int qrWidth = (int) DisplayUtils.dpToPx(ctx,200);
			if (str != null && !"".equals(str)&&str.length()>=1) {
				// 使用UTF-8编码
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// 初始化二维码数据矩阵，str为二维码包含的信息
				BitMatrix matrix = new QRCodeWriter().encode(str,
				BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
				// 保存二维码为数组
				int[] pixels = new int[qrWidth * qrHeight];
				// Row-major fill: each set module in the matrix becomes opaque black and every
				// other pixel opaque white.
				for (int y = 0; y < qrHeight; y++) {
					for (int x = 0; x < qrWidth; x++) {
						if (matrix.get(x, y))
							pixels[y * qrWidth + x] = 0xff000000;
						else
							pixels[y * qrWidth + x] = 0xffffffff;
					}
				}
				// 生成并返回二维码Bitmap
				qrCode = Bitmap.createBitmap(qrWidth, qrHeight,
				Bitmap.Config.ARGB_8888);
				// The stride equals the width because the rows are packed without padding.
				qrCode.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

				return qrCode;
			} else {
				return null;
			}
		} catch (WriterException e) {
			// Encoding errors are only logged, and the caller sees null.
			e.printStackTrace();
			return null;
		}
	}
}
