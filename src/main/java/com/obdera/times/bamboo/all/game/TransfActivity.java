/*
 * Shows the chosen image full screen as a splash, then 1.5 seconds later TransfHandler opens the
 * puzzle and finishes this activity. The image id comes from the PIC extra set by GameActivity.
 */
package com.obdera.times.bamboo.all.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.times.bamboo.all.R;

public class TransfActivity extends Activity 
{
  ImageView splashView;
  static int OPEN_PUZZLE_MSG = 1;
  private final Handler handler = new TransfHandler(this);

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {    
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  
    setContentView(R.layout.splash);
    splashView = (ImageView) findViewById(R.id.splashImage);

    Bundle extras = getIntent().getExtras(); 
    // getExtras returns null when the intent has no extras, and a missing PIC yields null, which
    // fails when unboxed for setBackgroundResource.
    Integer pic = (Integer ) extras.get("PIC");
    
    splashView.setBackgroundResource(pic);
    
    // The delay is 1500 ms; TransfHandler handles the message on the thread that created the
    // handler.
    handler.sendEmptyMessageDelayed(OPEN_PUZZLE_MSG, 1500);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Back during the splash leaves no puzzle to open.
    handler.removeMessages(OPEN_PUZZLE_MSG);
  }
}
