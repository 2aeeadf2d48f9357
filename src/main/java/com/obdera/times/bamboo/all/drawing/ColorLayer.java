/*
 * Fills the whole canvas with one color, then lets the base layer draw over that fill.
 */
package com.obdera.times.bamboo.all.drawing;

import android.graphics.Canvas;

public class ColorLayer extends Layer
{
  private int color;
  
  public ColorLayer(int color)
  {
    this.color = color;
  }
  @Override
  public void draw(Canvas canvas)
  {
    canvas.drawColor(color);
    super.draw(canvas);
  }
}
