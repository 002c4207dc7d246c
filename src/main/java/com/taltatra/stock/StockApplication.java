/*
 * Application subclass that adds nothing beyond the default onCreate.
 */
package com.taltatra.stock;

import android.app.Application;

public class StockApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
