/*
 * Crops a bitmap to its centred square and draws that square as a circle on a new transparent
 * ARGB_8888 bitmap, recycling each intermediate bitmap it creates.
 */
package com.galvimex.andsportfive.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle.
 */
public class CircleTransformation implements Transformation {

  @Override
  public Bitmap transform(Bitmap source) {
    // The side is the shorter edge. For a 300x200 source, size is 200 and the crop starts at x =
    // (300-200)/2 = 50, y = 0.
    final int size = Math.min(source.getWidth(), source.getHeight());
    final Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    // When the crop covers the whole source, createBitmap can return the source itself; recycling
    // it then would free the very bitmap still needed for drawing.
    if (square != source) {
      source.recycle();
    }

    final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    final float radius = size / 2f;
    new Canvas(result).drawCircle(radius, radius, radius, paint);
    square.recycle();
    return result;
  }

  @Override
  public String key() {
    // Picasso uses this key to cache the result separately from the untransformed image.
    return "circle";
  }
}
