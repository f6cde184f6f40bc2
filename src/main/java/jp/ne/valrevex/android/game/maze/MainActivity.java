/*
 * Hosts the MazeGame view below an adaptive banner and drives one interstitial ad. Every
 * interstitial outcome (dismissed, failed to show, failed to load) calls game.processPhaseChange,
 * and so does showInterstitial when no ad is ready. Each loaded ad is used only once. The
 * lifecycle keeps a fixed order: the first onResume initializes the game before loading the saved
 * state, onPause saves before pausing, and onDestroy disposes the game. At startup it also
 * installs the security provider and builds a TLSv1.3 context, and only logs a failure.
 */
package jp.ne.valrevex.android.game.maze;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import lib.android.applet.base.Logger;
import lib.android.applet.base.core.AppInfo;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

public class MainActivity extends Activity {
	private AdView adView;
	private MazeGame game;
	private boolean started;
	private AdManagerInterstitialAd interstitialAd;

	/**
	 * バナー広告のサイズを取得
	 */
	private AdSize buildAdSize() {
		// Turns the screen width from pixels into dp for the adaptive banner, e.g. 1080 px at
		// density 2.625 gives 411.43, truncated to 411 dp.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * インタースティシャル広告を表示
	 */
	public void showInterstitial() {
		// Runs on the UI thread whichever thread calls this method.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The field is null before a load succeeds and again once an ad has shown, so the
				// game advances at once instead of waiting for an ad.
				if (interstitialAd != null) {
					// Display AdManagerInterstitialAd only one time.
					interstitialAd.show(MainActivity.this);
				} else {
					Logger.debug("The interstitial ad wasn't ready yet.");
					game.processPhaseChange();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys adjust the music stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);

		// Views are added in order, so the banner sits above the game view in this layout.
		LinearLayout layout = findViewById(R.id.main_layout);

		Logger.setTag("maze_dev");
		AppInfo.setPackageName(getPackageName());

		// Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {

			@Override
			public void onInitializationComplete(InitializationStatus status) {
			}
		});

		// Add testDevices to the list.
		List<String> testDeviceIds = Collections.emptyList();
		// An empty list registers no test devices.
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		// The same request object is used for both the banner and the interstitial load.
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		AdSize adSize = buildAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
		// The listener only logs banner load failures, and nothing retries.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				Logger.error("receive ad failed (" + adError + ").");
			}
		});
		layout.addView(adView);

		AdManagerInterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
				new AdManagerInterstitialAdLoadCallback() {

					@Override
					public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
						// Keeps the loaded ad for showInterstitial. Both dismissal and show
						// failure hand control back to the game, so play continues either way.
						MainActivity.this.interstitialAd = interstitialAd;
						MainActivity.this.interstitialAd.setFullScreenContentCallback(
								new FullScreenContentCallback() {

									@Override
									public void onAdDismissedFullScreenContent() {
										Logger.debug("InterstitialAd: The ad was dismissed.");
										game.processPhaseChange();
									}

									@Override
									public void onAdFailedToShowFullScreenContent(
											AdError adError) {
										Logger.debug("InterstitialAd: The ad failed to show. " + adError);
										game.processPhaseChange();
									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Clearing the field after showing means later calls find
										// it null. Only onCreate loads an ad, so afterwards they
										// go straight to processPhaseChange.
										MainActivity.this.interstitialAd = null;
									}
								});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						// A failed load also advances the game phase straight away, whether or not
						// an ad was requested by the game.
						Logger.debug("InterstitialAd.onAdFailedToLoad: " + adError.getMessage());
						interstitialAd = null;
						game.processPhaseChange();
					}
				});

		// The flag lets onResume run game.initialize exactly once for this activity instance.
		started = false;
		game = new MazeGame(this);
		layout.addView(game);

		// Only the exceptions caught below are handled, each by a log line. The SSL context is not
		// kept.
		try {
			ProviderInstaller.installIfNeeded(getApplicationContext());
			SSLContext sslContext = SSLContext.getInstance("TLSv1.3");
			sslContext.init(null, null, null);
			sslContext.createSSLEngine();
		} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
				| NoSuchAlgorithmException | KeyManagementException e) {
			Logger.error("SSL handshake error");
		}

	}

	@Override
	public void onDestroy() {
		// Disposes the game before the banner and before the superclass teardown.
		game.dispose();
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Saves while the game is still running, then pauses it and the banner.
		game.saveGame();
		game.pause();
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The first resume initializes the game, so loadSavedGame below always runs on an
		// initialized game.
		if (!started) {
			started = true;
			game.initialize();
		}
		// Saved state is reloaded on every resume, the first one included.
		game.loadSavedGame();
		game.resume();
		super.onResume();
		adView.resume();
	}

}
