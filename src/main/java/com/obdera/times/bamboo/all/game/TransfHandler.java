/*
 * Handles the delayed splash message. On OPEN_PUZZLE_MSG it starts PuzzleActivity and finishes
 * TransfActivity, so Back does not return to the splash; other codes are ignored.
 */
package com.obdera.times.bamboo.all.game;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.times.bamboo.all.puzzle.PuzzleActivity;

class TransfHandler extends Handler
{
  final TransfActivity activity;

  TransfHandler(TransfActivity activity)
  {
    // The no-argument Handler constructor binds to the creating thread's Looper, here the
    // activity's main thread.
    super();
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == TransfActivity.OPEN_PUZZLE_MSG)
      {
        
        Intent intent = new Intent(activity, PuzzleActivity.class);
        activity.startActivity(intent);
        activity.finish();
      }
  }
}
