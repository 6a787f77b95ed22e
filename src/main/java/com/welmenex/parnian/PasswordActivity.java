/*
 * Password gate shown instead of the main menu when SplashTimerThread requires it. The OK button
 * gets a PasswordSubmitListener. checkPassword compares the entry with Config.password, records
 * success and opens the main menu, or shows an error alert.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.common.Config;

import ir.dalnobex.BaseActivity;

public class PasswordActivity extends BaseActivity {
	EditText passwordEdit;				// password entry field
	View okButton;						// ok button
	
	/* Events */
	
	final void checkPassword()
	{
		// An exact, case-sensitive match; on success PasswordHasSaved lets SplashTimerThread skip
		// this screen later unless Config.alwaysAskPassword is set.
		if (passwordEdit.getText().toString().equals(Config.password)) {
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().
				putBoolean("PasswordHasSaved", true).commit();
			
			// Finishing before starting the menu keeps this screen out of the back stack.
			finish();
			
			Intent intent = new Intent();
			intent.setClass(this, Parnian.class);
			
			startActivity(intent);
		}
		else
			showAlertDialog(0, R.string._pass_incorrect, 0, 0, 0, null, null, null, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setLayoutByName("_password_query");
	    
	    passwordEdit = (EditText)findViewById(R.id.password_edit);
	    
	    okButton = findViewById(R.id.password_ok);
	    okButton.setOnClickListener(new PasswordSubmitListener(this));
	}    
}
