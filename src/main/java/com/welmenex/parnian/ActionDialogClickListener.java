package com.welmenex.parnian;

import android.view.View;

import ir.dalnobex.PersianDialog;

/**
 * Runs the action of the tapped dialog button first, then closes the dialog that owns the button.
 */
class ActionDialogClickListener
  implements View.OnClickListener
{
  ActionDialogClickListener(ContentActivity contentActivity, PersianDialog d)
  {
      activity = contentActivity;
      dialog = d;
  }

  public void onClick(View view)
  {
    this.activity.onDialogAction(view);
    this.dialog.dismiss();
  }

  final ContentActivity activity;
  private final PersianDialog dialog;
}
