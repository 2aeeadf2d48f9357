/*
 * Opens a store page for the tapped cell of DialogActivity's grid by launching an ACTION_VIEW
 * intent on a market: URI, with the package name chosen by position.
 */
package com.obdera.times.bamboo.all.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DialogActivity activity;
  
  GridItemClickListener(DialogActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * position indexes rows in the order DialogActivity.populateLibrary added them.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // selectedIndex is set before the bounds check, so it takes the position even when no page
    // opens.
    this.activity.selectedIndex = position;
    // Positions at or beyond the number of rows open nothing.
    if (position < this.activity.rows.size())
    {
      // Each if compares against a distinct constant, so at most one activity starts per click;
      // for example, position 6, the seventh row added, opens the cat package.
      if (position == 0) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.poodle1.all")));
      }
      if (position == 1) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.lion1.all")));
      }
      if (position == 2) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.basset1.all")));
      }
      if (position == 3) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.giraffe1.all")));
      }
      if (position == 4) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.basset1.all")));
      }
      if (position == 5) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.chihuahua1.all")));
      }
      if (position == 6) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.cat1.all")));
      }
      if (position == 7) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.bear1.all")));
      }
      if (position == 8) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.basset1.all")));
      }
      if (position == 9) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.obdera.times.seal1.all")));
      }
    }
  }
}
