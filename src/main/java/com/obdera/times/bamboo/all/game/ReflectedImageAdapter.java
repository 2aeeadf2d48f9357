package com.obdera.times.bamboo.all.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.obdera.times.bamboo.all.main.ScreenScale;

public class ReflectedImageAdapter extends BaseAdapter{

  private GameActivity activity;
  private Integer[] imageIds;
  private ImageView[] views;
  
  public ReflectedImageAdapter(Context context, Integer[] imageIds) {
    // The context must be a GameActivity, or this cast throws.
    this.activity = (GameActivity) context;
    this.imageIds = imageIds;
    views = new ImageView[this.imageIds.length];
    float screenWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
    float screenHeight=activity.getWindowManager().getDefaultDisplay().getHeight();
    // Scales against a 320x480 baseline and stores them in shared statics. Example: 480x800 gives
    // widthScale 1.5 and heightScale about 1.67.
    ScreenScale.widthScale = screenWidth/320;
    ScreenScale.heightScale = screenHeight/480;
  }

  public boolean buildImages(){

    for (int i=0; i<imageIds.length; i++)
      { 
          
          InputStream is = activity.getResources().openRawResource(imageIds[i]);
          
          BitmapFactory.Options options = new BitmapFactory.Options();
          // RGB_565 saves memory but has no alpha. The composite below uses ARGB_8888 because the
          // fade needs an alpha channel.
          options.inPreferredConfig = Bitmap.Config.RGB_565; 
          options.inPurgeable = true;
          Bitmap originalImage = BitmapFactory.decodeStream(is, null, options);
          try {
            is.close();
          } catch (IOException e) {
            // the image is already decoded
          }
          int width = originalImage.getWidth();
          int height = originalImage.getHeight();

          Matrix matrix = new Matrix();
          // Scaling y by -1 flips the image vertically.
          matrix.preScale(1, -1);
          // Create a Bitmap with the flip matrix applied to it.
          // We only want the bottom half of the image.
          Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 
              height/2, width, height/2, matrix, false);

          // Create a new bitmap with same width but taller to fit reflection
          // Create a new Canvas with the bitmap that's big enough for
          // the image plus gap plus reflection
          Bitmap bitmapWithReflection = Bitmap.createBitmap(width, 
              (height + height/2), Bitmap.Config.ARGB_8888);
          // Example: a 200px-tall image gives a 300px composite, with reflection rows 200 to 299.
          Canvas canvas = new Canvas(bitmapWithReflection);
          // Draw in the original image
          canvas.drawBitmap(originalImage, 0, 0, null);
          // Draw in the gap
          Paint defaultPaint = new Paint();
          canvas.drawRect(0, height, width, height, defaultPaint);
          // Draw in the reflection
          canvas.drawBitmap(reflectionImage,0, height, null);
          
          // Create a shader that is a linear gradient that covers the reflection
          Paint paint = new Paint(); 
          // Alpha runs from 0x70 at the reflection's top to 0 at the bottom. With DST_IN, the
          // reflection keeps only that alpha, so it fades out.
          LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, 
              bitmapWithReflection.getHeight(), 0x70ffffff, 0x00ffffff, 
              Shader.TileMode.MIRROR); 
          // Set the paint to use this shader (linear gradient)
          paint.setShader(shader); 
          paint.setAntiAlias(true);
          // Set the Transfer mode to be porter duff and destination in
          paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
          // Draw a rectangle using the paint with our linear gradient
          canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(), paint); 
          
          ImageView imageView = new ImageView(activity);
          imageView.setImageBitmap(bitmapWithReflection);
          
          // Size depends only on height. A screen shorter than 480 gets 120x180, exactly 480 gets
          // 180x240, and a taller one gets 270x360.
          if((ScreenScale.heightScale - 1) < 0)
            imageView.setLayoutParams(new Gallery.LayoutParams(120, 180));
          else if((ScreenScale.heightScale - 1) == 0)
              imageView.setLayoutParams(new Gallery.LayoutParams(180, 240));
          else imageView.setLayoutParams(new Gallery.LayoutParams(270, 360));
          
          views[i] = imageView;
      } 
    
      return true;
  }
  
  @Override
  public int getCount() {
    return imageIds.length;
  }

  @Override
  public Object getItem(int position) {
    // Item and id are both the position, and GameActivity's onItemClick depends on that.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    
    // Returns the prebuilt view and ignores convertView. Each position keeps a single view for the
    // adapter's life.
    return views[position];
  }
}
