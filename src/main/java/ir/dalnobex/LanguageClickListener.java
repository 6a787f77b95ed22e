/*
 * Handles a tap in the language dialog. List position p becomes mode p+1, which is saved as
 * PersianSetting and also set on the static BaseActivity.persianMode. It marks
 * PersianSettingHasRun so onCreate will not ask again, then dismisses the dialog and restarts the
 * activity.
 */
package ir.dalnobex;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

class LanguageClickListener implements AdapterView.OnItemClickListener {
	final BaseActivity activity;
	AlertDialog dialog;

	public LanguageClickListener(BaseActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity.getBaseContext()).edit();
		switch (position) {
		case 0:
			editor.putInt("PersianSetting", 1);
			BaseActivity.persianMode = 1;
			break;
		case 1:
			editor.putInt("PersianSetting", 2);
			BaseActivity.persianMode = 2;
			break;
		case 2:
			editor.putInt("PersianSetting", 3);
			BaseActivity.persianMode = 3;
			break;
		}

		editor.putBoolean("PersianSettingHasRun", true);
		// commit writes synchronously before the restart. The current process already uses the
		// static mode, and the stored value is read in later processes.
		editor.commit();
		dialog.dismiss();
		activity.restartActivity();
	}

}
