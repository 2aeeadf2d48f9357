/*
 * Writes the grid's selected position into the DialogActivity's selectedIndex field, where the
 * activity reads the choice later. A cleared selection leaves the last index in place.
 */
package com.obdera.times.bamboo.all.main;

import android.view.View;
import android.widget.AdapterView;

class GridItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final DialogActivity activity;
  
  GridItemSelectedListener(DialogActivity activity)
  {
    this.activity = activity;
  }
  
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    this.activity.selectedIndex = position;
  }
  
  public void onNothingSelected(AdapterView parent) {}
}
