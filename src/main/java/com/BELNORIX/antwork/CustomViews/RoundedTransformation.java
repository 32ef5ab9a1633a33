package com.BELNORIX.antwork.CustomViews;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of a loaded image: all four, or only the top
 * two so the image sits flush on a card's body. The radius is in bitmap pixels.
 */
public class RoundedTransformation implements Transformation {

    /**
     * Which corners are rounded.
     */
    public enum Corners {
        ALL,
        TOP
    }

    private final int radius;
    private final Corners corners;

    public RoundedTransformation(int radius, Corners corners) {
        this.radius = radius;
        this.corners = corners;
    }

    /**
     * Draws the source through a bitmap shader into a rounded rectangle. For TOP the bottom band
     * of one radius is drawn square again. The source is recycled, as Picasso requires when a new
     * bitmap is returned.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (corners == Corners.TOP) {
            canvas.drawRect(0, Math.max(0, height - radius), width, height, paint);
        }

        if (output != source) {
            source.recycle();
        }
        return output;
    }

    /**
     * Picasso caches transformed images under this key, so it names the radius and the corners.
     */
    @Override
    public String key() {
        return "rounded(" + radius + "," + corners + ")";
    }
}
