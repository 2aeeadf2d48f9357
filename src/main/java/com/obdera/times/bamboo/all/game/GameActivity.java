/*
 * Shows twelve drawable images in a GalleryFlow through a ReflectedImageAdapter. On a tap it
 * decodes the chosen image, stores it in the ApplicationBitmap application object and opens
 * TransfActivity with that image's resource id. The adapter builds all reflected views in onCreate
 * before it is attached to the gallery. app is assigned in onCreate, before any click can reach
 * onItemClick.
 */
package com.obdera.times.bamboo.all.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.obdera.times.bamboo.all.ApplicationBitmap;
import com.obdera.times.bamboo.all.R;
import com.obdera.times.bamboo.all.main.ActivityUtils;

public class GameActivity extends Activity implements AdapterView.OnItemClickListener {
  
  ReflectedImageAdapter adapter;
  ApplicationBitmap app;
  /**
   * Resource ids in gallery order; the adapter's getItemId returns the position, so index i here
   * matches id i in onItemClick.
   */
  Integer[] imageIds;
   
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {    
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    setContentView(R.layout.gallery_layout);
    ActivityUtils.setup(this);
    
    imageIds = new Integer[]{R.drawable.image1, R.drawable.image2, 
         R.drawable.image3, R.drawable.image4, R.drawable.image5,
         R.drawable.image6, R.drawable.image7, R.drawable.image8,
         R.drawable.image9, R.drawable.image10, R.drawable.image11,
         R.drawable.image12};
        
    adapter = new ReflectedImageAdapter(this, imageIds);
    // buildImages must run before setAdapter, since getView returns views[position] straight from
    // an array that is null until this call fills it.
    adapter.buildImages();
    
    GalleryFlow gallery = (GalleryFlow) findViewById( R.id.pic_gallery);
    gallery.setAdapter(adapter);
    gallery.setOnItemClickListener(this);
    
    // The cast needs the application class in the manifest to be ApplicationBitmap; otherwise it
    // throws ClassCastException.
    app  = (ApplicationBitmap)getApplicationContext();
  }
  
  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id){
    // id is the position from getItemId, so only ids 0 to 11 are handled; the branches below
    // differ only in the drawable they use.
    if ( id < imageIds.length )
      {
        // Each branch decodes the full resource with decodeResource, not the RGB_565 copy the
        // adapter made, and hands it to the application object.
        if(id==0)
          {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image1);
            
            // The bitmap is stored before startActivity, so it is already set when the next
            // activity starts.
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            // TransfActivity reads this extra as an Integer and uses it as its background, so the
            // key must match "PIC".
            intent.putExtra("PIC", R.drawable.image1);
            startActivity(intent);
            // Called right after startActivity so the fade and hold animations replace the default
            // transition.
            overridePendingTransition(R.anim.fade, R.anim.hold);
          }
        // Position n uses drawable image n+1, e.g. id 1 opens image2.
        if(id==1)
          { 
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image2);
            
            app.setBitmap(bitmap);          
  
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image2);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
          }
        if(id==2)
          {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image3);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image3);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
          }
        if(id==3)
          {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image4);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image4);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
          }            
        if(id==4)
        {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image5);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image5);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
        if(id==5)
        {   
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image6);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image6);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
        
        // The branches are separate ifs rather than else-if, but each id matches only one of them,
        // so one tap starts one activity.
        if(id==6)
        {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image7);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image7);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
          }
        if(id==7)
          {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image8);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image8);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
          }
        if(id==8)
          { 
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image9);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image9);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
          }            
        // id 9 maps to image10.
        if(id==9)
          {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image10);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image10);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
          } 
        if(id==10)
        {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image11);
            
            app.setBitmap(bitmap);          
            
            Intent intent = new Intent(this, TransfActivity.class);
            intent.putExtra("PIC", R.drawable.image11);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
        // id 11 is the highest index of the twelve-entry array, so this branch takes the last
        // image.
        if(id==11)
        {   
          Resources res = getResources();
          Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image12);
          
          app.setBitmap(bitmap);      
          
          Intent intent = new Intent(this, TransfActivity.class);
          intent.putExtra("PIC", R.drawable.image12);
          startActivity(intent);
          // Each branch ends the same way, so every image gets the same transition.
          overridePendingTransition(R.anim.fade, R.anim.hold);
        }
      }
  }
  
}
