package com.obdera.times.bamboo.all.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DialogActivity activity;
  
  GridItemClickListener(DialogActivity paramDialogActivity)
  {
    this.activity = paramDialogActivity;
  }
  
  /**
   * Positions must follow the row order in populateLibrary; positions at or past rows.size() open
   * nothing. Each link uses the market: scheme and needs an app that handles it, or startActivity
   * throws ActivityNotFoundException.
   */
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Stored even for positions that open nothing.
    this.activity.selectedIndex = paramInt;
    if (paramInt < this.activity.rows.size())
    {
      if (paramInt == 0) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.poodle1.all")));
      }
      if (paramInt == 1) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.lion1.all")));
      }
      if (paramInt == 2) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.basset1.all")));
      }
      if (paramInt == 3) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.giraffe1.all")));
      }
      if (paramInt == 4) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.basset1.all")));
      }
      if (paramInt == 5) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.chihuahua1.all")));
      }
      if (paramInt == 6) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.cat1.all")));
      }
      if (paramInt == 7) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.bear1.all")));
      }
      if (paramInt == 8) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.basset1.all")));
      }
      if (paramInt == 9) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.seal1.all")));
      }
    }
  }
}
