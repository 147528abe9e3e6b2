/*
 * Loads the native library at process start, before any activity runs.
 */
package com.mireza.ssbbt;

import android.app.Application;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		System.loadLibrary("megjb"); // 加载so文件
	}

}
