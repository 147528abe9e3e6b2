/*
 * Runs each billing entry point the way the native game calls it, on an activity built from the
 * launch intent that the package manager resolves. Before every test, launch clears the shared
 * static state and reads billing results back from the GameInterface log. The helpers work
 * together: click runs pending main-thread work, asked returns the last logged billing call, and
 * items reads the continue count from the shop dialog's message.
 */
package com.mireza.ssbbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.cmgame.billing.api.GameInterface;

/** Each job of JOBS.md, called as the native game calls it, on the app started from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private Activity activity;

	@Before
	public void launch() throws Exception {
		// These static fields outlive a single test, so clearing them lets startsFromLauncher
		// prove that onCreate set them again.
		CmgameGamePayInterface.isinit = false;
		ssbbt.context = null;
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mireza.ssbbt");
		activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// Every test starts with result 2, which the buy tests treat as a failed purchase; tests
		// that want a paid one set 1 first.
		GameInterface.setBillingResult(2);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
		// Dialog callbacks and runOnUiThread posts wait on the main looper, so idling it makes
		// their effects visible before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last thing asked of the billing SDK. */
	private static String asked() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameInterface");
		// Gives an empty string when nothing was logged, so an assert fails cleanly instead of
		// throwing; after buy("002", 0) it reads "doBilling 002 repeatable".
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	/** The continue items the game holds, as shopDlg shows them. */
	private static int items() {
		CmgameGamePayInterface.shopDlg();
		String message = shadowOf(dialog()).getMessage().toString();
		dialog().dismiss();
		// Removes every non-digit, so any other digit in the message would join the count.
		return Integer.parseInt(message.replaceAll("\\D", ""));
	}

	@Test
	public void startsFromLauncher() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		assertTrue(activity instanceof ssbbt);
		assertSame(activity, ssbbt.context);
		assertTrue(CmgameGamePayInterface.isinit);
		assertEquals("initializeApp", asked());
		CmgameGamePayInterface.relifeCancel(); // links only once megjb is loaded
	}

	@Test
	public void logsAsErrorWithEmptyTag() {
		CmgameGamePayInterface.C_Log(42);
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("").get(0);
		assertEquals(Log.ERROR, item.type);
		assertEquals("wcj42", item.msg);
	}

	@Test
	public void soundFlagFollowsBillingSdk() {
		GameInterface.setMusicEnabled(false);
		assertEquals(0, CmgameGamePayInterface.getFlag(0));
		GameInterface.setMusicEnabled(true);
		assertEquals(1, CmgameGamePayInterface.getFlag(0));
	}

	@Test
	public void moreGamesAsksBillingSdk() {
		assertEquals(2, CmgameGamePayInterface.getFlag(1));
		assertEquals("viewMoreGames", asked());
	}

	@Test
	public void quitCancelledLeavesGameRunning() {
		assertEquals(2, CmgameGamePayInterface.getFlag(2));
		assertEquals("exit", asked());
		assertTrue(dialog().isShowing());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void activationBuysOneTimeCode001() {
		assertEquals(2, CmgameGamePayInterface.getFlag(3));
		assertEquals("激活", shadowOf(dialog()).getTitle().toString());
		// The negative button must not bill, so the last logged call is still the one made by
		// onCreate.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("initializeApp", asked());
		CmgameGamePayInterface.getFlag(3);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("doBilling 001 one-time", asked());
	}

	@Test
	public void unknownFlagIsRejected() {
		assertEquals(-1, CmgameGamePayInterface.getFlag(4));
	}

	@Test
	public void paidBuyAddsItemsAndResumes() {
		GameInterface.setBillingResult(1);
		// Starts from the current count because it carries over between calls, so only the change
		// of 10 is asserted.
		int before = items();
		CmgameGamePayInterface.buy("002", 0);
		assertEquals("doBilling 002 repeatable", asked());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 10, items());
	}

	@Test
	public void failedOrCancelledBuyAddsNothing() {
		int before = items();
		CmgameGamePayInterface.buy("003", 1);
		assertEquals("doBilling 003 one-time", asked());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		// Result 3 is the cancel path; neither it nor the failure before it changes the count.
		GameInterface.setBillingResult(3);
		CmgameGamePayInterface.buy("003", 1);
		assertEquals("取消购买", ShadowToast.getTextOfLatestToast());
		assertEquals(before, items());
	}

	@Test
	public void buyInitialisesBillingFirst() {
		CmgameGamePayInterface.isinit = false;
		// With the log cleared, entry 0 is the first call that buy makes, which shows
		// initialisation happens before billing.
		ShadowLog.clear();
		CmgameGamePayInterface.buy("001", 1);
		assertTrue(CmgameGamePayInterface.isinit);
		assertEquals("initializeApp", ShadowLog.getLogsForTag("GameInterface").get(0).msg);
	}

	@Test
	public void shopOfferBillsItsOwnCode() {
		CmgameGamePayInterface.shop();
		assertEquals("购买道具", shadowOf(dialog()).getTitle().toString());
		assertEquals(10, shadowOf(dialog()).getItems().length);
		// Item index 2 is the third offer, and it bills code 003 as repeatable.
		shadowOf(dialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("doBilling 003 repeatable", asked());
	}

	@Test
	public void usingAnItemResumesGame() {
		GameInterface.setBillingResult(1);
		// A paid buy first makes sure at least one item exists to use.
		CmgameGamePayInterface.buy("002", 0);
		int before = items();
		CmgameGamePayInterface.shopDlg();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("道具使用成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 1, items());
	}

	@Test
	public void noItemsOffersShop() {
		// The loop assumes each relifeOk uses up one item, so n calls take the count to zero.
		for (int n = items(); n > 0; n--) {
			CmgameGamePayInterface.relifeOk();
		}
		CmgameGamePayInterface.shopDlg();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("继续游戏道具不足！", shadowOf(dialog()).getMessage().toString());
		// With no items left, the message dialog's positive button leads on to the shop list.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("购买道具", shadowOf(dialog()).getTitle().toString());
	}
}
