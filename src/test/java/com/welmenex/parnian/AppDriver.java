package com.welmenex.parnian;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.common.Config;

import ir.dalnobex.BaseActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app the way a user does: from its launcher, through the splash, the password and the
 * subscription, for the tests of its jobs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	/**
	 * Tests share one JVM, so these statics would survive from the previous test. Resetting them
	 * makes each test start like a fresh launch.
	 */
	@Before
	public void newProcess() {
		// Static state that a new process of the app starts without.
		ReflectionHelpers.setStaticField(BaseActivity.class, "initialized", false);
		ReflectionHelpers.setStaticField(BaseActivity.class, "persianMode", 1);
		ReflectionHelpers.setStaticField(BaseActivity.class, "defaultFont", null);
		// Background work, such as loading a page, runs at once; its results still come through
		// the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs every task that is due now. Delayed tasks wait until the looper clock is advanced
		// with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, doing the step on each turn; 10 s at most. */
	static void waitUntil(BooleanSupplier condition, Runnable step) throws InterruptedException {
		// 500 turns of 20 ms make about 10 s of real time. The sleep gives other threads time to
		// post work, which idle() then runs.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			step.run();
			Thread.sleep(20);
			idle();
		}
		// Fails the test if the condition still does not hold after the last turn.
		assertTrue("waited in vain", condition.getAsBoolean());
	}

	static void touch(Activity activity) {
		// A bare ACTION_DOWN at (0, 0) goes straight to the activity's onTouchEvent, not through
		// view dispatch.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static String toastText() {
		idle();
		Toast toast = ShadowToast.getLatestToast();
		// A toast with a custom view shows its text in R.id.toast_text. A plain toast has no view,
		// so its text comes from the shadow.
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
		return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** Builds the activity that the given one started last, from the intent it started. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		idle();
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// built only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			// Needs an explicit intent; an intent with no component fails here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, resume and visible, with the given
			// intent as getIntent().
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the manifest's launcher activity and runs the splash until it opens the next screen;
	 * touching cuts each of its waits short. Returns that screen.
	 */
	static Activity startApp(boolean touch) throws InterruptedException {
		Context context = context();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// peek leaves the intent queued for next() to consume.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, () -> {
			if (touch)
				touch(splash);
		});
		return next(splash);
	}

	static AlertDialog latestAlert() {
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks the view, lets its animation run, and builds the screen that the click opened. */
	static <T extends Activity> T open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		// One second of looper time lets the click's animation end and the activity start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return next(from);
	}

	/** Opens a page the way the index and the bookmarks do, once the app has started. */
	static ContentActivity page(Activity from, int pageNumber) {
		Intent intent = new Intent(from, ContentActivity.class).putExtra("PageNumber", pageNumber);
		ContentActivity page = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		idle();
		return page;
	}

	/** Presses and releases the Back key. */
	static void back(Activity activity) {
		// Sends both events, since Back may be handled on either of them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Presses a button of the dialog; its listener runs from the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Enters the configured password, as a user who knows it. */
	static Parnian enterPassword(PasswordActivity passwordScreen) {
		// Relies on Config having been loaded during app start, so that Config.password holds the
		// asset's value.
		passwordScreen.passwordEdit.setText(Config.password);
		passwordScreen.okButton.performClick();
		return next(passwordScreen);
	}

	/** Answers the carrier's sent result for the last SMS that the app sent. */
	static void carrierAnswers(int resultCode) throws Exception {
		// The shadow keeps the sent PendingIntent; sending it with this code stands in for the
		// carrier's report.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(resultCode);
		idle();
	}

	/** The main menu of a user who has entered the password and subscribed. */
	static Parnian mainMenu() throws Exception {
		// The order follows the app: password, then the subscription dialog, then the report for
		// the SMS it sends.
		Parnian menu = enterPassword((PasswordActivity) startApp(true));
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		carrierAnswers(Activity.RESULT_OK);
		return menu;
	}
}
