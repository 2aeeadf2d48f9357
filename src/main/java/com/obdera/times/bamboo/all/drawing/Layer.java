/*
 * Base for the other layers: update does nothing and draw only defers to Sprite, so each subclass
 * adds its own drawing.
 */
package com.obdera.times.bamboo.all.drawing;

import android.graphics.Canvas;

import com.obdera.times.bamboo.all.Sprite;

public class Layer extends Sprite
{
  @Override
  public void update()
  {
    
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    super.draw(canvas);
  }
}
