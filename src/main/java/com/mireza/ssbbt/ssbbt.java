package com.mireza.ssbbt;

import android.app.Activity;
import android.os.Bundle;

/** The game's main activity: the screen itself belongs to the native library. */
public class ssbbt extends Activity {

	/**
	 * Set on each onCreate, so it points at the latest activity created.
	 */
	public static ssbbt context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		CmgameGamePayInterface.init(); // 初始化计费
	}

}
