/*
 * Walks the app's start under Robolectric: the splash with its logo and cover, the password
 * screen, the subscription SMS and the main menu's items. The shared preference flags
 * PasswordHasSaved and SubSmsSent decide whether startApp lands on the password screen or the
 * menu, and whether the subscription dialog shows. Sent messages are read through
 * ShadowSmsManager, and carrierAnswers plays the carrier's reply before toasts, dialogs and flags
 * are checked. The splash timings use wall-clock time while waitUntil lets the main looper run.
 */
package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;

import com.parnian.PSI.ZiaratAshora.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** The start, the password, the subscription and the main menu. */
public class StartTest extends AppDriver {
	@Test
	public void splashShowsLogoThenCoverAndOpensPassword() throws Exception {
		// The launcher intent of the app's own package is what a real start would deliver to the
		// splash.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// The time is taken before create, so the logo's delay is measured from the very start.
		long start = System.currentTimeMillis();
		// The cover is posted to the main looper, which create() leaves paused: the logo shows first
		// however long the start takes.
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class, launch).create();
		SplashScreen splash = controller.get();
		ImageView logo = splash.findViewById(R.id.splash_logo_image);
		ImageView cover = splash.findViewById(R.id.splash_cover_image);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertNotNull(logo.getDrawable());
		assertEquals(View.INVISIBLE, cover.getVisibility());
		controller.start().postCreate(null).resume().visible();

		waitUntil(() -> cover.getVisibility() == View.VISIBLE, () -> { });
		long coverShown = System.currentTimeMillis();
		// The bound is measured from before create, so it covers the whole logo delay.
		assertTrue("the logo stays for its delay", coverShown - start >= 1000);
		assertEquals(View.INVISIBLE, logo.getVisibility());
		assertNotNull(cover.getDrawable());

		// A touch cuts the cover's wait short.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, () -> touch(splash));
		// Under 900 ms after the cover showed, the splash has already started the password screen.
		assertTrue(System.currentTimeMillis() - coverShown < 900);
		assertTrue(splash.isFinishing());
		assertEquals(PasswordActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void coverDelayUnder100msEndsWithoutATouch() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).create().get();
		// What loadConfig keeps of a cover delay of 50 ms, set while the logo's wait runs.
		splash.delays[1] = 50 / 100;
		// Integer division stores 50 / 100 as 0, and with that delay the next screen starts while
		// the waiting action does nothing.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, () -> { });
	}

	@Test
	public void rememberedPasswordOpensTheMenuAtStart() throws Exception {
		// The saved-password flag alone is enough to skip the password screen.
		prefs().edit().putBoolean("PasswordHasSaved", true).commit();
		assertTrue(startApp(true) instanceof Parnian);
	}

	@Test
	public void configuredPasswordOpensTheMenuAndIsRemembered() throws Exception {
		PasswordActivity passwordScreen = (PasswordActivity) startApp(true);
		// A wrong code and an empty one each show the incorrect-password alert, start nothing and
		// leave the saved flag unset.
		for (String wrong : new String[] { "4321", "" }) {
			passwordScreen.passwordEdit.setText(wrong);
			passwordScreen.okButton.performClick();
			assertEquals(context().getText(R.string._pass_incorrect), shadowOf(latestAlert()).getMessage());
			assertNull(shadowOf(passwordScreen).peekNextStartedActivity());
			assertFalse(prefs().getBoolean("PasswordHasSaved", false));
		}
		// The configured password leads to the menu, finishes the password screen and sets the
		// saved flag.
		assertNotNull(enterPassword(passwordScreen));
		assertTrue(passwordScreen.isFinishing());
		assertTrue(prefs().getBoolean("PasswordHasSaved", false));
	}

	@Test
	public void subscriptionSmsIsSentAndMarked() throws Exception {
		Parnian menu = enterPassword((PasswordActivity) startApp(true));
		AlertDialog info = latestAlert();
		assertEquals(context().getText(R.string._dialog_subscription_info), shadowOf(info).getMessage());
		// The positive button sends the subscription message.
		press(info, DialogInterface.BUTTON_POSITIVE);

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("30001234", sms.getDestinationAddress());
		// The body is a fixed prefix followed by the brand, model and release, joined with dashes.
		assertEquals("A#ZA#1#" + Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE, sms.getText());
		// A progress dialog stays up until the carrier's sent result arrives.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// A RESULT_OK sent result closes the progress dialog, shows a toast and sets SubSmsSent.
		// The delivery intent then gives a toast of its own.
		carrierAnswers(Activity.RESULT_OK);
		assertFalse(progress.isShowing());
		assertEquals("SMS sent", toastText());
		assertTrue(prefs().getBoolean("SubSmsSent", false));
		sms.getDeliveryIntent().send(Activity.RESULT_OK);
		assertEquals("SMS delivered", toastText());

		// Once marked, the next start shows no subscription dialog.
		ShadowDialog.reset();
		assertTrue(startApp(true) instanceof Parnian);
		assertNull(latestAlert());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void failedSubscriptionSmsOffersRetryAndQuit() throws Exception {
		Parnian menu = enterPassword((PasswordActivity) startApp(true));
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		// A no-service failure shows its toast, leaves SubSmsSent false and offers the error
		// alert.
		carrierAnswers(SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals("No service", toastText());
		assertFalse(prefs().getBoolean("SubSmsSent", false));
		AlertDialog error = latestAlert();
		assertEquals(context().getText(R.string._dialog_subscription_error), shadowOf(error).getMessage());

		// With the last message cleared, the check after Retry can tell a new send from the first
		// one.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		press(error, DialogInterface.BUTTON_POSITIVE);
		assertNotNull("Retry sends again", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		// After a second failure the menu stays open until the negative button of the new alert is
		// pressed.
		carrierAnswers(SmsManager.RESULT_ERROR_RADIO_OFF);
		assertFalse(menu.isFinishing());
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue("Quit ends the app", menu.isFinishing());
	}

	@Test
	public void exitOnTheSubscriptionDialogEndsTheApp() throws Exception {
		Parnian menu = enterPassword((PasswordActivity) startApp(true));
		// Cleared first, so that any send on Exit would show up below.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void menuItemsAnimateThenOpenTheirScreens() throws Exception {
		Parnian menu = mainMenu();
		// Each row gives a menu view id, the screen it opens and, for content pages, the expected
		// PageNumber extra; null skips the extra check.
		Object[][] items = {
				{ R.id.menu_index, IndexActivity.class, null },
				{ R.id.menu_bookmarks, BookmarksActivity.class, null },
				{ R.id.menu_search, SearchActivity.class, null },
				{ R.id.menu_settings, SettingsActivity.class, null },
				{ R.id.menu_help, ContentActivity.class, -4 },
				{ R.id.menu_aboutsoft, ContentActivity.class, 0 },
				{ R.id.menu_aboutus, ContentActivity.class, 6 } };
		for (Object[] item : items) {
			View view = menu.findViewById((Integer) item[0]);
			view.performClick();
			// A click starts its animation first, and the screen opens only after the main looper
			// is advanced by a second.
			assertNull("waits for the animation", shadowOf(menu).peekNextStartedActivity());
			assertNotNull(view.getAnimation());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
			if (item[2] != null)
				assertEquals(item[2], opened.getIntExtra("PageNumber", 1));
		}
		// Exit also waits for its animation before it finishes the menu.
		menu.findViewById(R.id.menu_exit).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isFinishing());
	}
}
