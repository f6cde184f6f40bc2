// Stand-in for the Google Mobile Ads SDK: only what MainActivity uses.
// load() always succeeds, later on the main Looper; show() reports "showed" then "dismissed".
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, String adUnitId, AdManagerAdRequest request,
			AdManagerInterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AdManagerInterstitialAd()));
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(() -> {
			if (callback != null) {
				callback.onAdShowedFullScreenContent();
			}
		});
		handler.post(() -> {
			if (callback != null) {
				callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
