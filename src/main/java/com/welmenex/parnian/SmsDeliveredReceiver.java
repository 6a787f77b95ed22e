/*
 * Reports the delivery result of a sent SMS as a toast shown with the Parnian context, and changes
 * no app state.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Only shows a toast for the delivery report: RESULT_OK for delivered, RESULT_CANCELED for not
 * delivered.
 */
class SmsDeliveredReceiver extends BroadcastReceiver
{
    SmsDeliveredReceiver(Parnian parnian)
  {
    this.parnian = parnian;
  }

  public void onReceive(Context context, Intent intent)
  {
    // getResultCode reads the code the system attached to this delivery broadcast; any code other
    // than OK or CANCELED shows nothing.
    switch (getResultCode())
    {
    case Activity.RESULT_OK:
      Toast.makeText(parnian, "SMS delivered", Toast.LENGTH_SHORT).show();
      break;
    case Activity.RESULT_CANCELED:
      Toast.makeText(parnian, "SMS not delivered", Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
  }

  final Parnian parnian;

}
