/*
 * Handles the broadcast saying whether the SMS was sent: it shows a toast for the outcome, clears
 * Parnian's smsSending flag, dismisses the progress dialog and then calls either markSubSmsSent or
 * showSubscriptionError.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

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
    // Only RESULT_OK sets sent, so every other code ends in the error.
    case Activity.RESULT_OK:
      Toast.makeText(parnian, "SMS sent", Toast.LENGTH_SHORT).show();
      sent = true;
      break;
    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
      Toast.makeText(parnian, "Generic failure", Toast.LENGTH_SHORT).show();
      break;
    case SmsManager.RESULT_ERROR_RADIO_OFF:
      Toast.makeText(parnian, "Radio off", Toast.LENGTH_SHORT).show();
      break;
    case SmsManager.RESULT_ERROR_NULL_PDU:
      Toast.makeText(parnian, "Null PDU", Toast.LENGTH_SHORT).show();
      break;
    case SmsManager.RESULT_ERROR_NO_SERVICE:
      Toast.makeText(parnian, "No service", Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
    // These run after every result code, so the flag and the dialog are cleared whatever the
    // outcome.
    parnian.smsSending = false;
    this.progressDialog.dismiss();
    if (sent)
      parnian.markSubSmsSent();
    else
      parnian.showSubscriptionError();
  }

  /**
   * Instance state: once a broadcast sets it to true, later broadcasts to this receiver also take
   * the markSubSmsSent branch.
   */
  private boolean sent = false;
  
  final Parnian parnian;

    private final ProgressDialog progressDialog;

}
