package com.obdera.times.bamboo.all.main;

import android.content.DialogInterface;

class ExitCancelListener
  implements DialogInterface.OnClickListener
{
  final MainActivity mainActivity;
  
  ExitCancelListener(MainActivity paramMainActivity)
  {
    this.mainActivity = paramMainActivity;
  }
  
  /**
   * Only closes the dialog; the app keeps running.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
