/*
 * Passes the tapped view and the dialog's text field to the activity's selection action, then
 * dismisses the dialog, so the action runs while the dialog is still open.
 */
package com.welmenex.parnian;

import android.view.View;
import android.widget.EditText;

import ir.dalnobex.PersianDialog;

class InputDialogClickListener
  implements View.OnClickListener
{
  InputDialogClickListener(ContentActivity contentActivity, EditText editText, PersianDialog d)
  {
      activity = contentActivity;
      input = editText;
      dialog = d;
  }

  public void onClick(View view)
  {
    this.activity.onSelectionAction(view, this.input);
    this.dialog.dismiss();
  }

  final ContentActivity activity;
  private final PersianDialog dialog;
  private final EditText input;
}
