package com.ae.video.bplayer;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import c.c.a.c.p2;
import c.c.a.c.q3;
import c.c.a.c.w4.x;

import com.ae.video.bplayer.callback.GetDirectSubSceneCallback;
import com.ae.video.bplayer.callback.GetLinkDownloadOpenSubCallback;
import com.ae.video.bplayer.callback.GetLinkDownloadSubSourceCallback;
import com.ae.video.bplayer.callback.OnClickItem;
import com.ae.video.bplayer.db.HistoryDatabase;
import com.ae.video.bplayer.model.Subtitle;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.task.GetDirectSubSceneTask;
import com.ae.video.bplayer.task.GetLinkDownloadOpenSubTask;
import com.ae.video.bplayer.task.GetLinkDownloadSubSourceTask;
import com.ae.video.bplayer.util.AppUtils;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.y0;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Player screen: hosts the StyledPlayerView, the settings, loop and subtitle popups, subtitle link
 * fetching, and banner and interstitial ads.
 */
public class PlayerActivity extends AppCompatActivity
        implements View.OnClickListener, y0.m,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        c.a.a.l.a_2.c_2 {

    /**
     * Key under which track selection parameters are saved.
     */
    private static final String TRACK_SELECTION_PARAMETERS_KEY = "track_selection_parameters";
    private StyledPlayerView playerView;
    private TextView titleText;
    @Nullable
    protected p2 player;
    private TextView subtitleText;
    @Nullable
    private Runnable hideControlsRunnable;
    @Nullable
    private Handler handler;
    @Nullable
    private AnimatorSet controlsAnimator;
    private ImageButton settingsButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton audioButton;
    /**
     * Static, so the value survives across activity instances in the same process.
     */
    private static String cachedSource = "";
    private LinearLayout bannerContainer;
    private boolean adShowing;
    private DTBAdInterstitial interstitialAd;
    private PopupWindow optionsPopup;
    private String downloadUrl = "";
    /**
     * Static like cachedSource, and defaults to "local" until an intent sets it.
     */
    private static String sourceType = "local";
    private String fileName = "";
    private String fileSize = "";
    private boolean isPaused;
    private String mediaTitle = "";
    private boolean castActive = false;
    /**
     * -1 until a local intent supplies "playlist_id".
     */
    private int activeSubtitleIndex = -1;
    private PopupWindow loopPopup;
    private DTBAdInterstitial interstitialAd2;
    private CountDownTimer hideTimer;
    private boolean aspectLocked;
    private View bottomBar3;
    private View bottomBar4;
    private View subtitleView;
    private x.a_2 parametersBuilder;
    private DTBAdRequest bannerRequest;
    private DTBAdRequest adRequest;
    private float playbackSpeed;
    private Subtitle currentSubtitle;
    private TextView positionText;
    private TextView durationText;
    private long playbackPosition;
    private DTBAdRequest bannerAdRequest;
    private String videoPath;
    /**
     * Overwritten with the subtitle's own encoding right before each subtitle download.
     */
    private String subtitleEncoding = "UTF-8";
    private PopupWindow speedPopup;
    private GetDirectSubSceneTask downloader;
    private HistoryDatabase historyDatabase;
    private androidx.appcompat.app.d_2 dialog;

    /**
     * Banner size depends on device class: 728x90 on tablets and 320x50 on phones.
     */
    private void loadBannerAd() {
        bannerAdRequest = new DTBAdRequest();
        if (AppUtils.Companion.isTablet(getApplicationContext())) {
            bannerAdRequest.setSizes(new DTBAdSize(728, 90, "YOUR_APS_TABLET_BANNER_SLOT_UUID"));
        } else {
            bannerAdRequest.setSizes(new DTBAdSize(320, 50, "YOUR_APS_PHONE_BANNER_SLOT_UUID"));
        }
        DTBAdCallback callback = new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                // A failed banner makes the bottom container expand. The call is posted to the UI
                // thread because it changes views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        expandBottomContainer();
                    }
                });
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String renderingBundle = dtbAdResponse.getRenderingBundle();
                DTBAdView adView = new DTBAdView(PlayerActivity.this, new DTBAdBannerListener() {
                    @Override
                    public void onAdLoaded(View view) {
                    }

                    @Override
                    public void onAdFailed(View view) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                expandBottomContainer();
                            }
                        });
                    }

                    @Override
                    public void onAdClicked(View view) {
                    }

                    @Override
                    public void onAdOpen(View view) {
                    }

                    @Override
                    public void onAdClosed(View view) {
                    }

                    @Override
                    public void onAdLeftApplication(View view) {
                    }

                    @Override
                    public void onImpressionFired(View view) {
                    }

                });
                // Old views are removed before the new ad view is added, so the container holds at
                // most one banner.
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                }
            }
        };
    }

    /**
     * Shows the loop-mode choice (off or repeat one) and stores it under "config_is_loop".
     */
    private void showLoopPopup() {
        cancelDelayedHide();
        boolean isLoopOne = (boolean) PrefUtils.Companion.get(getApplicationContext(), "config_is_loop", false);
        int screenW = AppUtils.Companion.screenWidth(this);
        int screenH = AppUtils.Companion.screenHeight(this);
        // Half the screen width in portrait and a third in landscape. For example, 1080x1920 gives
        // 540 and 1920x1080 gives 640.
        int popupW = screenW / 2;
        if (screenW > screenH) {
            popupW = screenW / 3;
        }
        View root = LayoutInflater.from(this).inflate(R.layout.popup_loop, null);
        RadioButton rdNone = (RadioButton) root.findViewById(R.id.rdNone);
        RadioButton rdOne = (RadioButton) root.findViewById(R.id.rdOne);
        // The two radio buttons are kept mutually exclusive by hand, because they are toggled
        // through their row views.
        if (isLoopOne) {
            rdOne.setChecked(true);
            rdNone.setChecked(false);
        } else {
            rdOne.setChecked(false);
            rdNone.setChecked(true);
        }
        // Going back reopens the settings popup. cancelDelayedHide comes after dismiss() so it can
        // cancel the 2000 ms hide scheduled by this popup's dismiss listener while controls are
        // still in use.
        root.findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loopPopup != null) {
                    loopPopup.dismiss();
                }
                if (optionsPopup != null) {
                    optionsPopup.showAsDropDown(settingsButton);
                    cancelDelayedHide();
                } else {
                    scheduleHide(2000);
                }
            }
        });
        View vOne = root.findViewById(R.id.vOne);
        vOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written only on an actual change, so repeated taps cost
                // nothing.
                if (!rdOne.isChecked()) {
                    rdOne.setChecked(true);
                    rdNone.setChecked(false);
                    PrefUtils.Companion.put(getApplicationContext(), "config_is_loop", true);
                }
            }
        });
        root.findViewById(R.id.vNone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rdNone.isChecked()) {
                    rdOne.setChecked(false);
                    rdNone.setChecked(true);
                    PrefUtils.Companion.put(getApplicationContext(), "config_is_loop", false);
                }
            }
        });
        // The popup is focusable, so key and touch input go to it while it is open.
        loopPopup = new PopupWindow(root, popupW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        loopPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scheduleHide(2000);
            }
        });
        loopPopup.showAsDropDown(settingsButton, 5, 0, 0);
        // Focus starts on the first row so key navigation begins inside the popup.
        vOne.requestFocus();
    }

    /**
     * Requires currentSubtitle to be non-null. Its URL is resolved to a direct link first, and
     * that link is then downloaded.
     */
    private void loadSubtitle() {
        downloader = new GetDirectSubSceneTask(currentSubtitle.getUrl(), new GetDirectSubSceneCallback() {
            @Override
            public void onFailure() {
                // The task is cancelled on both outcomes, so a finished request never stays
                // active.
                if (downloader != null) {
                    downloader.cancel();
                }
            }

            @Override
            public void onSuccess(@NonNull String subtitleUrl) {
                // The resolved link replaces the original URL, so later downloads skip the resolve
                // step.
                currentSubtitle.setUrl(subtitleUrl);
                if (downloader != null) {
                    downloader.cancel();
                }
                subtitleEncoding = currentSubtitle.getEncoding();
                downloadSubtitle(subtitleUrl);
            }
        });
        downloader.requestLinkDownload();
    }

    /**
     * The hide timer is stopped first so controls are not hidden while an interstitial is
     * requested.
     */
    private void loadInterstitialAd() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        adRequest = new DTBAdRequest();
        adRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize("YOUR_APS_INTERSTITIAL_SLOT_UUID"));
        DTBAdCallback callback = new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String renderingBundle = dtbAdResponse.getRenderingBundle();
                interstitialAd = new DTBAdInterstitial(PlayerActivity.this, new DTBAdInterstitialListener() {
                    @Override
                    public void onAdLoaded(View view) {
                        if (player != null) {
                            player.v0(false);
                        }
                        // The ad is shown only while the activity is not paused. adShowing is set
                        // before show() so state is already marked when the ad takes over.
                        if (!isPaused) {
                            adShowing = true;
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(View view) {
                    }

                    @Override
                    public void onAdFailed(View view) {
                    }

                    @Override
                    public void onAdOpen(View view) {
                    }

                    @Override
                    public void onAdClosed(View view) {
                        if (player != null) {
                            player.v0(true);
                        }
                    }

                    @Override
                    public void onAdLeftApplication(View view) {
                    }

                    @Override
                    public void onImpressionFired(View view) {
                    }

                });
            }

            @Override
            public void onFailure(AdError adError) {
            }


        };
    }

    /**
     * Root settings popup. Sub-popups are reached from here and can return to it through their
     * back rows.
     */
    private void showSettingsPopup() {
        cancelDelayedHide();
        int screenW = AppUtils.Companion.screenWidth(this);
        int screenH = AppUtils.Companion.screenHeight(this);
        int popupW = screenW / 2;
        if (screenW > screenH) {
            popupW = screenW / 3;
        }
        View root = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_setting_player, null);
        View vBackx = root.findViewById(R.id.vBackx);
        View selectTracks = root.findViewById(R.id.select_tracks);
        View vSubSetting = root.findViewById(R.id.vSubSetting);
        View vLoop = root.findViewById(R.id.vLoop);
        View vDelaySubtitle = root.findViewById(R.id.vDelaySubtitle);
        vBackx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
            }
        });

        vDelaySubtitle.setOnClickListener(v -> onSettingsClick(v));

        vSubSetting.setOnClickListener(v -> dismissPopupAndRefresh(v));
        selectTracks.setOnClickListener(v -> showTrackSelectionDialog(v));
        vLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                showLoopPopup();
            }
        });
        // Stored in optionsPopup, which the sub-popups' back handlers reopen.
        optionsPopup = new PopupWindow(root, popupW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Every dismissal restarts the 2000 ms auto-hide of the controls.
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scheduleHide(2000);
            }
        });
        optionsPopup.showAsDropDown(settingsButton, 5, 0, 0);
        vBackx.requestFocus();
    }

    private String currentUrl;

    /**
     * Two intent shapes are accepted. A non-empty "path" extra carries the full set of extras;
     * otherwise the data URI becomes the path and only source, referer and user-agent extras are
     * read.
     */
    private void handleIntent(Intent intent) {
        if (TextUtils.isEmpty(videoPath = intent.getStringExtra("path"))) {
            Uri uri = intent.getData();
            if (uri != null && !TextUtils.isEmpty(videoPath = uri.toString())) {
                // EXTRA_TEXT takes precedence over "source". When it is present, the referer and
                // user-agent extras are read unconditionally.
                if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    // sourceType and cachedSource are static, so they outlive this activity
                    // instance. An intent that omits them keeps the values left by the previous
                    // one.
                    sourceType = intent.getStringExtra(Intent.EXTRA_TEXT);
                    cachedSource = intent.getStringExtra("referer");
                    downloadUrl = intent.getStringExtra("user_agent");
                } else {
                    if (intent.hasExtra("source")) {
                        sourceType = intent.getStringExtra("source");
                        if (intent.hasExtra("referer")) {
                            cachedSource = intent.getStringExtra("referer");
                        }
                        if (intent.hasExtra("user_agent")) {
                            downloadUrl = intent.getStringExtra("user_agent");
                        }
                    }
                }
                // The "http" prefix also matches "https", so both mark castActive.
                if (videoPath.startsWith("http")) {
                    castActive = true;
                }
            }
        } else {
            sourceType = intent.getStringExtra("source");
            mediaTitle = intent.getStringExtra("name");
            // Extras are copied as given: "size" into fileName and "sub_path" into fileSize.
            fileName = intent.getStringExtra("size");
            currentUrl = intent.getStringExtra("video_id");
            fileSize = intent.getStringExtra("sub_path");
            // The playlist id is read only for local sources; otherwise activeSubtitleIndex keeps
            // -1.
            if (!TextUtils.isEmpty(sourceType) && sourceType.equalsIgnoreCase("local")) {
                activeSubtitleIndex = intent.getIntExtra("playlist_id", -1);
            }
            // The stored position is looked up only when a video id came with the intent.
            if (!TextUtils.isEmpty(currentUrl)) {
                playbackPosition = historyDatabase.getPlayPos(currentUrl);
            }
            if (videoPath.startsWith("http")) {
                cachedSource = AppUtils.Companion.resolveUrl(videoPath);
                castActive = true;
            }
        }
        // TextUtils.isEmpty covers both null and "", so either falls back to "Unknown".
        if (!TextUtils.isEmpty(mediaTitle)) {
            titleText.setText(mediaTitle);
        } else {
            titleText.setText("Unknown");
        }
        // The local file is always loaded first. The database lookup below runs in addition, and
        // only for the listed source types.
        loadLocalFile();
        if (sourceType.equals("new_filmplus_content") || sourceType.equals("new_nova_content_polygon")
                || sourceType.equals("new_nova_content") || sourceType.equals("super_bee_forecast_content")
                || sourceType.equals("super_bee_content")) {
            loadMediaFromDatabase();
        }
    }

    /**
     * Exit interstitial. Loading sets aspectLocked, and closing the ad finishes the activity.
     */
    private void loadExitInterstitial() {
        bannerRequest = new DTBAdRequest();
        bannerRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize("YOUR_APS_EXIT_INTERSTITIAL_SLOT_UUID"));  // exit interstitial ad
        DTBAdCallback callback = new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String renderingBundle = dtbAdResponse.getRenderingBundle();
                interstitialAd2 = new DTBAdInterstitial(PlayerActivity.this, new DTBAdInterstitialListener() {
                    @Override
                    public void onAdLoaded(View view) {
                        aspectLocked = true;
                    }

                    @Override
                    public void onAdClicked(View view) {
                    }

                    @Override
                    public void onAdFailed(View view) {
                    }

                    @Override
                    public void onAdOpen(View view) {
                    }

                    @Override
                    public void onAdClosed(View view) {
                        // finish() is posted to the UI thread because the listener's thread is not
                        // guaranteed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onAdLeftApplication(View view) {
                    }

                    @Override
                    public void onImpressionFired(View view) {
                    }

                });
            }

            @Override
            public void onFailure(AdError adError) {
            }


        };
    }

    /**
     * Subtitle size and color settings. The popup instance is kept in speedPopup.
     */
    private void showSubtitleSettingsPopup() {
        cancelDelayedHide();
        int screenW = AppUtils.Companion.screenWidth(this);
        int screenH = AppUtils.Companion.screenHeight(this);
        int popupW = screenW / 2;
        if (screenW > screenH) {
            popupW = screenW / 3;
        }
        View root = LayoutInflater.from(this).inflate(R.layout.popup_subtitle_setting, null);
        root.findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speedPopup != null) {
                    speedPopup.dismiss();
                }
                if (optionsPopup != null) {
                    optionsPopup.showAsDropDown(settingsButton);
                    cancelDelayedHide();
                } else {
                    scheduleHide(2000);
                }
            }
        });
        View vSubtitleSize = root.findViewById(R.id.vSubtitleSize);
        vSubtitleSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speedPopup != null) {
                    speedPopup.dismiss();
                }
                showSubtitleSizeDialog();
            }
        });
        root.findViewById(R.id.vSubtitleColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speedPopup != null) {
                    speedPopup.dismiss();
                }
                // The preference holds an index into R.array.color_code, defaulting to 0. The
                // picked position must stay within that array.
                int num = (int) PrefUtils.Companion.get(getApplicationContext(), "index_color_subtitle", 0);
                ArrayList<String> colors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.color_code)));
                showColorPicker(new OnClickItem() {
                    @Override
                    public void onClickItemPosition(int position) {
                        PrefUtils.Companion.put(getApplicationContext(), "index_color_subtitle", position);
                        if (subtitleText != null) {
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot parse, so every array entry must be a valid color code.
                            int color = Color.parseColor(colors.get(position));
                            subtitleText.setTextColor(color);
                        }
                    }

                    @Override
                    public void onChangeColorProgress(float f) {
                    }

                }, num, colors);
            }
        });
        // Same sizing and focus rules as the other settings popups.
        speedPopup = new PopupWindow(root, popupW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scheduleHide(2000);
            }
        });
        speedPopup.showAsDropDown(settingsButton, 5, 0, 0);
        vSubtitleSize.requestFocus();
    }

    private GetLinkDownloadOpenSubTask subtitleRenderer;
    private GetLinkDownloadSubSourceTask dataSource;

    /**
     * On success the subtitle's URL is replaced by the fetched link before downloading. Failure
     * leaves the subtitle untouched.
     */
    private void fetchOpenSubtitleLink(Subtitle subtitle) {
        subtitleRenderer = new GetLinkDownloadOpenSubTask(getApplicationContext(), subtitle, new GetLinkDownloadOpenSubCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(@NonNull String url) {
                subtitleEncoding = subtitle.getEncoding();
                subtitle.setUrl(url);
                downloadSubtitle(subtitle.getUrl());
            }
        });
        subtitleRenderer.call();
    }

    /**
     * Phones only. On tablets no IronSource interstitial is loaded.
     */
    private void loadIronSourceInterstitial() {
        if (AppUtils.Companion.isTablet(this)) {
            return;
        }
        // The listener is set before loadInterstitial() so no load or close event is missed.
        // Closing the ad ends the activity.
        IronSource.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialAdReady() {
            }

            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }

            public void onInterstitialAdOpened() {
            }

            public void onInterstitialAdClosed() {
                finish();
            }

            public void onInterstitialAdShowSucceeded() {
            }

            public void onInterstitialAdShowFailed(IronSourceError error) {
            }

            public void onInterstitialAdClicked() {
            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Repeats every 100 ms while a player exists, refreshing subtitles on each tick. Once the
     * player is null, the subtitle view is hidden and the loop is not re-posted.
     */
    private void updateProgress() {
        // A local copy keeps the null check and the calls on the same instance, even if the field
        // changes.
        q3 player = this.player;
        if (player != null) {
            int state = player.c();
            if (state == 3 && hasSubtitleTrack()) {
                updateSubtitleForPosition();
            }
            handler.postDelayed(hideControlsRunnable, 100L);
            return;
        }
        subtitleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the subtitle as downloaded before its URL is swapped for the fetched link.
     * currentSubtitle must be non-null.
     */
    private void downloadVideo() {
        dataSource = new GetLinkDownloadSubSourceTask(getApplicationContext(), currentSubtitle, new GetLinkDownloadSubSourceCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(@NonNull String url) {
                subtitleEncoding = currentSubtitle.getEncoding();
                currentSubtitle.setDownloadSuccess(true);
                currentSubtitle.setUrl(url);
                downloadSubtitle(currentSubtitle.getUrl());
            }
        });
        dataSource.getOpenSubTitle();
    }
}
