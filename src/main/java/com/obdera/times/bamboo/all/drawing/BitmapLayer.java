/*
 * Draws a texture's bitmap stretched over the full display size, after whatever the base layer
 * draws, so the bitmap ends up on top.
 */
package com.obdera.times.bamboo.all.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.obdera.times.bamboo.all.b.Texture;

public class BitmapLayer extends Layer
{

  private Bitmap bitmap;
  private DisplayMetrics metrics;
  
  public BitmapLayer(Texture texture, DisplayMetrics metrics)
  {
    super();
    // Keeps only the bitmap reference taken at construction; a later change to the texture's
    // bitmap field is not seen here.
    this.bitmap = texture.bitmap;
    this.metrics = metrics;
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    super.draw(canvas);
    // A null source rect takes the whole bitmap, and the destination spans widthPixels by
    // heightPixels with no aspect correction, e.g. a 100x100 bitmap on a 480x800 display is
    // stretched to 480x800.
    canvas.drawBitmap(bitmap, null, new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), null);
  }
}
