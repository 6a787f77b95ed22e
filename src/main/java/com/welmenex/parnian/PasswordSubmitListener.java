/*
 * Runs PasswordActivity's password check when the submit view is tapped; the tapped view itself is
 * not used.
 */
package com.welmenex.parnian;

import android.view.View;

class PasswordSubmitListener
  implements View.OnClickListener
{
  PasswordSubmitListener(PasswordActivity passwordActivity)
  {
    this.activity = passwordActivity;
  }

  public void onClick(View view)
  {
    this.activity.checkPassword();
  }

  final PasswordActivity activity;
}
