/*
 * Stand-in for the carrier billing SDK's GameInterface, which cannot be had here. It has only the
 * members the game calls; each call writes one log line saying what was asked. Billing answers
 * unpaid unless a test's own call sets another result.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {

	private static final String TAG = "GameInterface";

	private static boolean musicEnabled = true;

	private static int billingResult = 2;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** For tests only: the sound setting that isMusicEnabled reports. */
	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	/** For tests only: the result doBilling gives (1 paid, 2 failed, 3 cancelled). */
	public static void setBillingResult(int resultCode) {
		billingResult = resultCode;
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static boolean isMusicEnabled() {
		Log.i(TAG, "isMusicEnabled " + musicEnabled);
		return musicEnabled;
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames");
	}

	public static void exit(Context context, final GameExitCallback callback) {
		Log.i(TAG, "exit");
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage("确认退出游戏？")
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onConfirmExit();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancelExit();
							}
						}).show();
			}
		});
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + (isRepeated ? " repeatable" : " one-time"));
		callback.onResult(billingResult, billingIndex, null);
	}
}
