package com.welmenex.parnian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Only shows a toast for the delivery report, -1 for delivered and 0 for not delivered.
 */
class SmsDeliveredReceiver extends BroadcastReceiver
{
    SmsDeliveredReceiver(Parnian parnian)
  {
    this.parnian = parnian;
  }

  public void onReceive(Context context, Intent intent)
  {
    switch (getResultCode())
    {
    case -1:
      Toast.makeText(parnian, "SMS delivered", Toast.LENGTH_SHORT).show();
      break;
    case 0:
      Toast.makeText(parnian, "SMS not delivered", Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
  }

  final Parnian parnian;

}
