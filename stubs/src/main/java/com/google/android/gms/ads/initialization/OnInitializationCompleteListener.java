// Stand-in for the Google Mobile Ads SDK: only what MainActivity uses.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
