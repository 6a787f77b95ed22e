/*
 * Dialog button handler that calls Parnian.sendSupportSms once more; the dialog and button index
 * are ignored.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

class ParnianDialogRetryListener
  implements DialogInterface.OnClickListener
{
  ParnianDialogRetryListener(Parnian parnian)
  {
    this.parnian = parnian;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.parnian.sendSupportSms();
  }

  final Parnian parnian;

}
