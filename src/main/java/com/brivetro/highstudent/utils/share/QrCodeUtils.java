/*
 * Renders text into a QR code bitmap with ZXing and can stamp a logo at its centre. createQrCode
 * encodes the content, copies the bit matrix into an ARGB bitmap as black and white pixels, and
 * then passes the result to overlayLogo when a logo is given. Invalid input or a failed encode
 * yields null, not an exception.
 */
package com.brivetro.highstudent.utils.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
    // Draws the logo centred on the QR code, scaled to a quarter of its width.
    private static Bitmap overlayLogo(Bitmap bmpQr, Bitmap bmpLogo) {
        // A null QR code or a zero-sized QR code gives null. A null logo or a zero-sized logo
        // returns the QR code unchanged.
        if (bmpQr == null) {
            return null;
        } else if (bmpLogo == null) {
            return bmpQr;
        } else {
            int bmpQrWidth = bmpQr.getWidth();
            int bmpQrHeight = bmpQr.getHeight();
            int bmpLogoWidth = bmpLogo.getWidth();
            int bmpLogoHeight = bmpLogo.getHeight();
            if (bmpQrWidth != 0 && bmpQrHeight != 0) {
                if (bmpLogoWidth != 0 && bmpLogoHeight != 0) {
                    // The logo is scaled so its width is a quarter of the QR width; for example, a
                    // 400 px code and a 200 px logo give sx = 100/200 = 0.5. sy equals sx, so the
                    // aspect ratio is kept.
                    float scaleLogoWidthFactor = (float)bmpQrWidth * 1.0F * 0.25F;
                    float sx = scaleLogoWidthFactor / (float)bmpLogoWidth;
                    float sy = sx;
                    Bitmap bitmap = Bitmap.createBitmap(bmpQrWidth, bmpQrHeight, Bitmap.Config.ARGB_8888);

                    try {
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(bmpQr, 0.0F, 0.0F, null);
                        // Scaling about the centre, before drawing the logo at its centred offset,
                        // keeps the scaled logo centred on the code.
                        canvas.scale(sx, sy, bmpQrWidth / 2, bmpQrHeight / 2);
                        canvas.drawBitmap(bmpLogo, (bmpQrWidth - bmpLogoWidth) / 2, (bmpQrHeight - bmpLogoHeight) / 2, null);
                        canvas.save();
                        canvas.restore();
                    } catch (Exception e) {
                        // If drawing fails, the caller receives null instead of a partly drawn
                        // bitmap.
                        e.getStackTrace();
                        bitmap = null;
                    }

                    return bitmap;
                } else {
                    return bmpQr;
                }
            } else {
                return null;
            }
        }
    }

    public static Bitmap createQrCode(String content, int widthPix, int heightPix, Bitmap logoBitmap) {
        try {
            // Null or empty content returns null without encoding. The "".equals check cannot
            // throw on null.
            if (!"".equals(content) && content != null && content.length() >= 1) {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                // The hints ask for UTF-8 text, error correction level Q and a quiet-zone margin
                // of 2 modules.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, "Q");
                hints.put(EncodeHintType.MARGIN, "2");
                BitMatrix bitMatrix = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
                int[] pixels = new int[widthPix * heightPix];

                for(int y = 0; y < heightPix; ++y) {
                    for(int x = 0; x < widthPix; ++x) {
                        if (bitMatrix.get(x, y)) {
                            // The pixels are stored row by row; in a 300 px wide code, pixel (10,
                            // 2) sits at index 2 * 300 + 10 = 610.
                            pixels[y * widthPix + x] = Color.BLACK;
                        } else {
                            pixels[y * widthPix + x] = Color.WHITE;
                        }
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                if (logoBitmap != null) {
                    bitmap = overlayLogo(bitmap, logoBitmap);
                }

                return bitmap;
            } else {
                return null;
            }
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
