/*
 * Runs the main screen by adding a MainScreen game view to BgLayout and letting RecordAndPlay
 * callbacks drive its animations. Recording plays the listen animation and playback plays the
 * speak animation, and both pause GameThread; when playback stops, the thread is unpaused and its
 * fired flag cleared so it can start one idle animation. onAnimationFinished starts listening
 * again. The activity also holds a screen wake lock while resumed, confirms exits through a
 * dialog, opens the info and about dialogs from the menu, and on about one launch in three shows
 * DialogActivity.
 */
package com.obdera.times.bamboo.all.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.obdera.times.bamboo.all.CandroidActivity;
import com.obdera.times.bamboo.all.R;
import com.soundtouch.RecordAndPlay;

import java.util.Random;

public class MainActivity
  extends CandroidActivity
  implements RecordAndPlay.RPListener
{
  private AboutDialog aboutDialog;
  private InfoDialog infoDialog;
  private MainScreen gameView;
  public RecordAndPlay recorder;
  /**
   * Null whenever no lock is held; onResume sets it, and onUserLeaveHint and onPause release and
   * clear it.
   */
  private PowerManager.WakeLock wakeLock = null;
  private Random random = new Random();
  
  /**
   * True when nextInt() is a multiple of chance, about one call in chance; chance of 0
   * throws ArithmeticException.
   */
  public boolean rollChance(int chance)
  {
    return this.random.nextInt() % chance == 0;
  }
  
  public void RP_OnError() {}
  
  /**
   * A one-shot animation has ended: listen for the voice again.
   */
  public void onAnimationFinished()
  {
    startRecordAndPlay();
  }
  
  public void RP_OnStartPlay()
  {
    this.gameView.stopAll();
    this.gameView.speakAnim.play();
    this.gameView.sceneIndex = 13;
    this.gameView.gameThread.pause();
  }
  
  public void RP_OnStartRecord()
  {
    this.gameView.stopAll();
    this.gameView.listenAnim.play();
    this.gameView.gameThread.pause();
  }
  
  public void RP_OnStopPlay()
  {
    this.gameView.stopAll();
    this.gameView.gameThread.unpause();
    // Clearing fired lets GameThread start one idle animation on its next 10 ms pass.
    this.gameView.gameThread.fired = false;
  }
  
  public void RP_OnStopRecord()
  {
    this.gameView.stopAll();
  }
  
  public void showExitDialog()
  {
    // The positive button runs ExitConfirmListener, which ends the process; the negative button
    // runs ExitCancelListener, which only dismisses.
    new AlertDialog.Builder(this).setTitle(getResources().getText(R.string.dialog_title)).setIcon(R.drawable.info).setMessage(getResources().getText(R.string.dialog_message)).setPositiveButton(getResources().getText(R.string.dialog_positive), new ExitConfirmListener(this)).setNegativeButton(getResources().getText(R.string.dialog_negative), new ExitCancelListener(this)).create().show();
  }
  
  public void startRecordAndPlay()
  {
    // A new cycle starts only when the recorder exists and is idle, so repeated finished-animation
    // callbacks don't restart a running one.
    if ((this.recorder != null) && (!this.recorder.isRunning())) {
      this.recorder.ReadyRecordAndPlay();
    }
  }
  
  public void stopRecordAndPlay()
  {
    if (this.recorder != null) {
      this.recorder.StopRecordOrPlay();
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.recorder = new RecordAndPlay(this);
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(getDisplayMetrics());
    float screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    float screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    // These are scale factors against a 320 × 480 layout; a 720 × 1280 display gives 2.25 and
    // about 2.67.
    ScreenScale.widthScale = screenWidth / 320.0F;
    ScreenScale.heightScale = screenHeight / 480.0F;
    setFullscreen(true);
    setContentView(R.layout.main);
    ActivityUtils.init(this);
    // BgLayout exists only after setContentView, so the game view is added after that call.
    LinearLayout bgLayout = (LinearLayout)findViewById(R.id.BgLayout);
    this.gameView = new MainScreen(this, getDisplayMetrics());
    bgLayout.addView(this.gameView);
    this.gameView.setOnTouchListener(TouchListenerFactory.create(this.gameView, this));
    // now and then show the app library
    if (rollChance(3))
    {
      // The recorder is stopped before DialogActivity covers this screen.
      stopRecordAndPlay();
      startActivity(new Intent(this, DialogActivity.class));
    }
    // Stops a running RemindService through its action string, then sets "isStopActivity", which
    // RemindService.onDestroy reads to reset the reminder interval when the app reopens within 16
    // days of closeTime.
    Intent remindIntent = new Intent();
    remindIntent.setAction("com.obdera.times.bamboo.all.main.RemindService");
    stopService(remindIntent);
    SharedPreferences.Editor editor = getSharedPreferences("Bamboo", MODE_PRIVATE).edit();
    editor.putBoolean("isStopActivity", true);
    editor.commit();
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.layout.menu, menu);
    return true;
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Back asks for confirmation instead of closing.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      showExitDialog();
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
        switch (item.getItemId())
        {
          case R.id.info:
                 infoDialog = new InfoDialog(this);
                 infoDialog.show();
                 break;
          case R.id.about:
              aboutDialog = new AboutDialog(this, R.layout.about);
        	  aboutDialog.show();
        	  break;
        }
        return super.onOptionsItemSelected(item);
   }
  
  protected void onPause()
  {
    super.onPause();
    if (this.recorder != null) {
      this.recorder.StopRecordOrPlay();
    }
    // Releases the lock of this resume when no leave hint came first.
    if (this.wakeLock != null)
    {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }
  
  protected void onRestart()
  {
    super.onRestart();
    // On return from a stop, the thread is paused and the prologue plays; in this class only
    // RP_OnStopPlay unpauses it.
    this.gameView.gameThread.pause();
    this.gameView.prologueAnim.play();
    this.gameView.sceneIndex = 12;
  }
  
  protected void onResume()
  {
    super.onResume();
    // The volume keys change playback volume.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // A new lock is taken on each resume and released in onUserLeaveHint or onPause.
    this.wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "LW");
    this.wakeLock.acquire();
  }
  
  protected void onUserLeaveHint()
  {
    // Clearing the field lets the onPause that follows skip a second release.
    if (this.wakeLock != null)
    {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }
}
