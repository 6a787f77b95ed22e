/*
 * Dialog button handler that starts sending the support SMS through Parnian; the dialog and button
 * index are ignored.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

class ParnianDialogOkListener
  implements DialogInterface.OnClickListener
{
  ParnianDialogOkListener(Parnian parnian)
  {
    this.parnian = parnian;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.parnian.sendSupportSms();
  }

  final Parnian parnian;
}
