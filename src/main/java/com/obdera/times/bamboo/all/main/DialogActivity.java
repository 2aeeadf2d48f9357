/*
 * Shows a grid of ten titled pictures with close and share buttons. onCreate wires the views and
 * builds a SimpleAdapter over the rows list, then sizes the grid columns to the screen and fills
 * rows, in that order. Each row is a map whose "key_row_title" and "image" values the adapter
 * binds to the grid_title text and the gridItem_imgView image of the grid_item layout.
 * GridItemClickListener reads rows and writes selectedIndex, and the share button sends a
 * recommendation text with a store link for this package.
 */
package com.obdera.times.bamboo.all.main;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.obdera.times.bamboo.all.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogActivity
  extends Activity
  implements View.OnClickListener
{
  /**
   * Raw list of HashMap rows, one per grid cell in display order; GridItemClickListener checks
   * click positions against its size.
   */
  ArrayList rows;
  ImageView shareButton;
  ImageView closeButton;
  private SimpleAdapter libraryAdapter;
  private GridView libraryGrid;
  /**
   * Position of the last clicked cell, written by GridItemClickListener.
   */
  int selectedIndex = 0;
  private DisplayMetrics displayMetrics;
  private int screenWidth;
  
  /**
   * Fits three columns across the screen with 40 pixels left over in total; a 720-pixel-wide
   * screen gives (720 - 40) / 3 = 226 pixels per column, with integer division dropping any
   * remainder.
   */
  private void adjustGridColumnWidth()
  {
    this.displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
    this.screenWidth = this.displayMetrics.widthPixels;
    this.libraryGrid.setColumnWidth((this.screenWidth - 40) / 3);
  }
  
  /**
   * Appends ten rows in a fixed order; GridItemClickListener picks a store entry by click
   * position, so inserting or reordering rows changes which entry a cell opens.
   */
  private void populateLibrary()
  {
    HashMap row1 = new HashMap();
    row1.put("key_row_title", "Poodle");
    row1.put("image", Integer.valueOf(R.drawable.a1));
    this.rows.add(row1);
    HashMap row2 = new HashMap();
    row2.put("key_row_title", "Lion");
    row2.put("image", Integer.valueOf(R.drawable.a2));
    this.rows.add(row2);
    HashMap row3 = new HashMap();
    row3.put("key_row_title", "Labradol");
    row3.put("image", Integer.valueOf(R.drawable.a3));
    this.rows.add(row3);
    HashMap row4 = new HashMap();
    row4.put("key_row_title", "Giraffe");
    row4.put("image", Integer.valueOf(R.drawable.a4));
    this.rows.add(row4);
    HashMap row5 = new HashMap();
    row5.put("key_row_title", "Dalmatian");
    row5.put("image", Integer.valueOf(R.drawable.a5));
    this.rows.add(row5);
    HashMap row6 = new HashMap();
    row6.put("key_row_title", "Chihuahua");
    row6.put("image", Integer.valueOf(R.drawable.a6));
    this.rows.add(row6);
    HashMap row7 = new HashMap();
    row7.put("key_row_title", "Cat");
    row7.put("image", Integer.valueOf(R.drawable.a7));
    this.rows.add(row7);
    HashMap row8 = new HashMap();
    row8.put("key_row_title", "Bear");
    row8.put("image", Integer.valueOf(R.drawable.a8));
    this.rows.add(row8);
    HashMap row9 = new HashMap();
    row9.put("key_row_title", "Basset");
    row9.put("image", Integer.valueOf(R.drawable.a9));
    this.rows.add(row9);
    HashMap row10 = new HashMap();
    row10.put("key_row_title", "Seal");
    row10.put("image", Integer.valueOf(R.drawable.a10));
    this.rows.add(row10);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.close:
      finish();
      break;
    // The text is built from app_name and the installed package name, so the shared link follows
    // the package the app runs under.
    case R.id.share:
      try
      {
        Browser.sendString(this, "The app of " + getString(R.string.app_name) + " is an application that repeats everything you say with a funny voice. You can also let him do all kinds of games. Therefore I highly recommend it to you, sincerely hope you will love it. https://play.google.com/store/apps/details?id=" + getApplication().getPackageName() + " ");
      }
      catch (Exception e)
      {
        // sharing is optional; ignore failures
      }
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialoglib);
    // rows is created before the adapter so the adapter is built over this list, which
    // populateLibrary fills at the end of onCreate.
    this.rows = new ArrayList();
    this.closeButton = ((ImageView)findViewById(R.id.close));
    this.closeButton.setOnClickListener(this);
    this.shareButton = ((ImageView)findViewById(R.id.share));
    this.shareButton.setOnClickListener(this);
    this.screenWidth = 0;
    this.libraryGrid = ((GridView)findViewById(R.id.app_library));
    this.libraryGrid.setOnItemClickListener(new GridItemClickListener(this));
    this.libraryGrid.setOnItemSelectedListener(new GridItemSelectedListener(this));
    this.libraryAdapter = new SimpleAdapter(this, this.rows, R.layout.grid_item, new String[] { "key_row_title", "image" }, new int[] { R.id.grid_title, R.id.gridItem_imgView });
    this.libraryGrid.setAdapter(this.libraryAdapter);
    adjustGridColumnWidth();
    populateLibrary();
  }
}
