package com.obdera.times.bamboo.all.main;

import android.view.View;
import android.widget.AdapterView;

class GridItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final DialogActivity activity;
  
  GridItemSelectedListener(DialogActivity paramDialogActivity)
  {
    this.activity = paramDialogActivity;
  }
  
  public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.selectedIndex = paramInt;
  }
  
  public void onNothingSelected(AdapterView paramAdapterView) {}
}
