/*
 * Drives the billing SDK's GameInterface from static methods and reports outcomes back through
 * native calls. shopDlg reads the item count from native getItem and offers to use one. With none
 * left, it leads to shop, whose list picks a pay code for buy. buy posts to the UI thread,
 * initializes the SDK on first use, calls doBilling, and its callback reports buyStatus followed
 * by relifeOk or relifeCancel. Every method needs ssbbt.context to be a live activity.
 */
package com.mireza.ssbbt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameInterface.GameExitCallback;
import cn.cmgame.billing.api.GameInterface.IPayCallback;

public class CmgameGamePayInterface {

	/**
	 * Set by init; buy calls init only while this is false.
	 */
	public static boolean isinit = false;

	public static int flag = 2;

	public static void C_Log(int value) {
		Log.e("", "wcj" + value);
	}

	/*
	 * num 0, 1, 2, 3
	 * 
	 * 返回： 1--SOUND 0--NOSOUND 2--NOMOE -1--EX
	 */
	public static int getFlag(int num) {
		// This local shadows the static field. Cases 1 to 3 return 2, the sound query returns 1 or
		// 0, and any other num returns -1.
		int flag = 2;
		switch (num) {
		case 0: {
			if (GameInterface.isMusicEnabled()) {
				flag = 1;
			} else {
				flag = 0;
			}
		}
			break;
		case 1: {
			GameInterface.viewMoreGames(ssbbt.context); // 弹出更多精彩
		}
			break;
		case 2: {
			// On confirm, native quitGame runs first, then the activity finishes and the process
			// exits with status 0.
			GameInterface.exit(ssbbt.context, new GameExitCallback() {
				public void onConfirmExit() { // 用户选择确认退出
					quitGame();
					ssbbt.context.finish();
					System.exit(0);
				}

				public void onCancelExit() { // 取消退出，可以不处理
				}
			});
		}
			break;
		case 3: {
			// The dialog is posted to the UI thread, so getFlag returns 2 without waiting for the
			// answer.
			ssbbt.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(ssbbt.context).setTitle("激活")
							.setMessage("游戏需要激活，是否激活游戏？")
							.setPositiveButton("确定", new OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirming bills pay code 001 with flag 1, so buy passes
									// isrepeat false.
									buy("001", 1);
								}
							})
							.setNegativeButton("取消", new OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
				}
			});
		}
			break;
		default:
			flag = -1; // 无效参数
			break;
		}

		return flag;
	}

	// 初始化
	public static void init() {
		// isinit is set only after initializeApp returns, so a throw leaves it false and the next
		// buy retries.
		GameInterface.initializeApp(ssbbt.context);
		isinit = true;
	}

	public static void buy(final String code, final int flag) {
		ssbbt.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// flag 0 gives isrepeat true, and any other value leaves it false. shop passes 0;
				// the activation prompt passes 1.
				boolean isrepeat = false;
				if (flag == 0) {
					isrepeat = true;
				} else if (flag == 1) {
					isrepeat = false;
				}
				if (isinit == false) {
					init();
				}
				GameInterface.doBilling(ssbbt.context, true, isrepeat, code,
						null, new IPayCallback() {

							@Override
							public void onResult(int resultCode,
									String billingIndex, Object obj) {
								// Result 1 is success and 2 is failure; any other code is treated
								// as a cancel. Each branch sends buyStatus(2, code, 1, 2 or 0)
								// before resuming the game.
								switch (resultCode) {
								case 1: // 购买道具成功，用户告知用户购买成功，进行发货

									Toast.makeText(ssbbt.context, "购买成功",
											Toast.LENGTH_SHORT).show();

									buyStatus(2, code, 1);
									// 继续游戏
									relifeOk();
									break;

								case 2: // 购买道具失败
									Toast.makeText(ssbbt.context, "购买失败",
											Toast.LENGTH_SHORT).show();
									buyStatus(2, code, 2);
									relifeCancel();
									break;

								default: // 取消购买
									Toast.makeText(ssbbt.context, "取消购买",
											Toast.LENGTH_SHORT).show();

									buyStatus(2, code, 0);
									relifeCancel();
									break;
								}
							}
						});
			}
		});
	}

	/**
	 * The ten rows map index 0 to 9 onto pay codes 001 to 010, each billed with flag 0.
	 */
	public static void shop() {
		ssbbt.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ssbbt.context)
						.setTitle("购买道具")
						.setItems(new String[] { "购买1个继续游戏道具 : 0.01元",
								"购买11个继续游戏道具 : 0.10元", "购买240个继续游戏道具 : 2.00元",
								"购买520个继续游戏道具 : 4.00元", "购买840个继续游戏道具 : 6.00元",
								"购买1500个继续游戏道具 : 10.00元", "购买1920个继续游戏道具 : 12.00元",
								"购买2550个继续游戏道具 : 15.00元", "购买3600个继续游戏道具 : 20.00元",
								"购买5700个继续游戏道具 : 30.00元" },

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Example: the third row gives which = 2 and calls
										// buy("003", 0).
										switch (which) {
										case 0: {
											buy("001", 0);
										}
											break;
										case 1: {
											buy("002", 0);
										}
											break;
										case 2: {
											buy("003", 0);
										}
											break;
										case 3: {
											buy("004", 0);
										}
											break;
										case 4: {
											buy("005", 0);
										}
											break;
										case 5: {
											buy("006", 0);
										}
											break;
										case 6: {
											buy("007", 0);
										}
											break;
										case 7: {
											buy("008", 0);
										}
											break;
										case 8: {
											buy("009", 0);
										}
											break;
										case 9: {
											buy("010", 0);
										}
											break;
										}
									}

								})
						.setNegativeButton("取消", new OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								relifeCancel();
							}
						}).show();
			}
		});
	}

	public static void shopDlg() {
		// The count is read once on the calling thread before posting, so the dialog text and the
		// item > 0 test use this snapshot.
		final int item = getItem();
		ssbbt.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is not cancelable, so the player must press one of its three buttons.
				new AlertDialog.Builder(ssbbt.context)
						.setTitle("道具使用")
						.setMessage(
								"目前拥有" + item + "个继续游戏道具，是否使用继续游戏？")
						.setPositiveButton("确定", new OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (item > 0) {
									relifeOk();
									Toast.makeText(ssbbt.context, "道具使用成功",
											Toast.LENGTH_SHORT).show();
								} else {
									// With zero items, a second dialog offers the shop or
									// relifeCancel.
									new AlertDialog.Builder(ssbbt.context)
											.setMessage("继续游戏道具不足！")
											.setPositiveButton(
													"购买",
													new OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															shop();
														}
													})
											.setNegativeButton(
													"取消",
													new OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															relifeCancel();
														}
													}).show();
								}
							}
						})
						.setNegativeButton("取消", new OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								relifeCancel();
							}
						})
						.setNeutralButton("购买", new OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								shop();
							}
						}).setCancelable(false).show();
			}
		});
	}

	private static native void quitGame();

	// 返回当前用户拥有的道具(元宝)个数
	private static native int getItem();

	// 通知游戏计费完毕，游戏可以继续运行
	static native void relifeOk();

	// 通知游戏计费失败，游戏可以继续运行
	static native void relifeCancel();

	// 通知游戏购买结果
	static native void buyStatus(int flag, String payCode, int buy);

}
