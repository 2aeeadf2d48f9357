package com.obdera.times.bamboo.all.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.TreeMap;

public class SoundPlayer
{

  /**
   * With a single stream, starting a new sound displaces the one already playing.
   */
  private final int maxStreams = 1;
  private SoundPool soundPool;
  private float volume = 1;
  
  private TreeMap sounds = new TreeMap();
  // Stream of each key's last play, which stop needs.
  private TreeMap streams = new TreeMap();
  private Context context;
  
  public SoundPlayer(Context context){
  
    this.context = context;
    soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
  }
  
  public void play(String key){
    soundPool.stop(0);  
    // key must have been loaded: an unknown key maps to null, and unboxing it throws
    // NullPointerException.
    streams.put(key, soundPool.play(((Integer) sounds.get(key)).intValue(), volume, volume, 1, 0, 1));
  }

  public void load(String key, String file)
  {
    try {
      // SoundPool.load returns the ID at once and decodes in the background, so an immediate play
      // may stay silent.
      AssetFileDescriptor fd = context.getResources().getAssets().openFd(file);
      int soundId = soundPool.load(fd, 100);
      // SoundPool keeps its own copy of the descriptor.
      fd.close();
      sounds.put(key, soundId);
      // Stream 0 is none, so stop before any play does nothing.
      streams.put(key, 0);
    } catch (IOException e) {
      // Only logged; the key stays unmapped, and a later play with it throws.
      Log.e("CanvasGame", "Could not open SoundFile" + file);
    }
  }
  
  public void stop(String key){
    soundPool.stop(((Integer) streams.get(key)).intValue());  
    soundPool.stop(0);
  }
}
