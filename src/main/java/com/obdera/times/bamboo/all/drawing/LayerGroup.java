/*
 * Treats an array of layers as one layer, passing update and draw to each entry in array order, so
 * later entries paint over earlier ones.
 */
package com.obdera.times.bamboo.all.drawing;

import android.graphics.Canvas;

public class LayerGroup extends Layer
{

  private Layer[] layers;
  
  public LayerGroup(Layer[] layers)
  {
    this.layers = layers;
  }
  
  @Override
  public void update()
  {
    for(Layer layer: layers)
      {
        layer.update();
      }
  }
  @Override
  public void draw(Canvas canvas)
  {
    // Unlike the other layers, the group never calls super.draw and draws only its children.
    for(Layer layer: layers)
      {
        layer.draw(canvas);
      }    
  }

}
