/*
 * Dialog button handler that ends the app through Parnian.exitApp, whichever button it is attached
 * to.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

class ParnianDialogQuitListener
  implements DialogInterface.OnClickListener
{
  ParnianDialogQuitListener(Parnian parnian)
  {
    this.parnian = parnian;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.parnian.exitApp();
  }

  final Parnian parnian;

}
