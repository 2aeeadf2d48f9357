/*
 * Negative-button handler for the exit dialog built in MainActivity.showExitDialog; it only
 * dismisses the dialog and leaves the app running.
 */
package com.obdera.times.bamboo.all.main;

import android.content.DialogInterface;

class ExitCancelListener
  implements DialogInterface.OnClickListener
{
  final MainActivity mainActivity;
  
  ExitCancelListener(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
