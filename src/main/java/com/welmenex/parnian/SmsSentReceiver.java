package com.welmenex.parnian;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Reports the SMS send result, clears the sending flag, closes the progress dialog, then marks
 * success or shows the subscription error.
 */
class SmsSentReceiver extends BroadcastReceiver
{
  SmsSentReceiver(Parnian parnian , ProgressDialog progressDialog)
  {
    this.parnian = parnian;
    this.progressDialog = progressDialog;
  }

  public void onReceive(Context context, Intent intent)
  {
    switch (getResultCode())
    {
    // -1 is Activity.RESULT_OK. Only this result sets sent, so every other code ends in the error.
    case -1:
      Toast.makeText(parnian, "SMS sent", Toast.LENGTH_SHORT).show();
      sent = true;
      break;
    case 1:
      Toast.makeText(parnian, "Generic failure", Toast.LENGTH_SHORT).show();
      break;
    case 2:
      Toast.makeText(parnian, "Radio off", Toast.LENGTH_SHORT).show();
      break;
    case 3:
      Toast.makeText(parnian, "Null PDU", Toast.LENGTH_SHORT).show();
      break;
    case 4:
      Toast.makeText(parnian, "No service", Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
    parnian.smsSending = false;
    this.progressDialog.dismiss();
    if (sent)
      parnian.markSubSmsSent();
    else
      parnian.showSubscriptionError();
  }

  private boolean sent = false;
  
  final Parnian parnian;

    private final ProgressDialog progressDialog;

}
