/*
 * Generates a four-character image captcha and later checks input against it. createBitmap picks
 * the characters, stores them in a static field and draws them onto a 240x80 bitmap. verifyCode
 * compares against whatever was stored last, so each new image replaces the previous answer for
 * every caller in the process.
 */
package io.github.melbenia.business.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * An image captcha: four letters or digits, checked ignoring case.
 */
public class CaptchaUtils {

    // no 0/O, 1/I/L: they look alike in the image
    private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();
    /**
     * Null until the first createBitmap call; verifyCode treats that as no match.
     */
    private static String code;

    /**
     * Draws a fresh code and keeps it for verifyCode.
     */
    public static Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        for (int i = 0; i < code.length(); i++) {
            // Each channel stays below 150, so every glyph is dark against the white background.
            paint.setColor(Color.rgb(RANDOM.nextInt(150), RANDOM.nextInt(150), RANDOM.nextInt(150)));
            // Glyphs start at x=20 and step 55 px (20, 75, 130, 185), with the baseline jittered
            // between 60 and 69.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 55, 60 + RANDOM.nextInt(10), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256)));
            // Three lines in random colours, with ends anywhere in the 240x80 area, cross the text
            // as noise.
            canvas.drawLine(RANDOM.nextInt(240), RANDOM.nextInt(80), RANDOM.nextInt(240), RANDOM.nextInt(80), paint);
        }
        return bitmap;
    }

    public static boolean verifyCode(String input) {
        // equalsIgnoreCase gives false for null input, so a null answer never matches.
        return code != null && code.equalsIgnoreCase(input);
    }
}
