// Stand-in for the Google Mobile Ads SDK: only what MainActivity uses.
// load() always succeeds, later on the main Looper; show() reports "showed" then "dismissed".
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {
	private final String adUnitId;
	private FullScreenContentCallback callback;
	private int shownCount;

	private AdManagerInterstitialAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public static void load(Context context, String adUnitId, AdManagerAdRequest request,
			AdManagerInterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AdManagerInterstitialAd(adUnitId)));
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public FullScreenContentCallback getFullScreenContentCallback() {
		return callback;
	}

	public void show(Activity activity) {
		shownCount++;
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

	public int getShownCount() {
		return shownCount;
	}
}
