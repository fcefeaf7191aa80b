package com.ae.video.bplayer;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import c.c.a.c.p2;
import c.c.a.c.q3;
import c.c.a.c.v4.l;
import c.c.a.c.w4.x;
import c.c.a.c.x4.w0;
import com.ae.video.bplayer.adapter.SubtitleAdapter;
import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.Subtitle;
import com.ae.video.bplayer.parser.ParseResult;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.task.GetLinkDownloadOpenSubTask;
import com.ae.video.bplayer.task.GetLinkDownloadSubSourceTask;
import com.ae.video.bplayer.task.GetSubTask;
import com.ae.video.bplayer.task.SaveRecentMovieTask;
import com.ae.video.bplayer.task.SaveRecentTask;
import com.ae.video.bplayer.task.UploadSubTask;
import com.ae.video.bplayer.util.AppUtils;
import com.ae.video.bplayer.widget.YoutubeOverlay;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdRequest;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.y0;
import com.google.firebase.analytics.FirebaseAnalytics;

import g.b.o2;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.CancellationException;

/**
 * PlayerActivity — handles video playback, ExoPlayer management,
 * subtitle loading, ad display, history saving, and user interaction
 * (touch gestures, key events, control visibility).
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, y0.m,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, c.a.a.l.a_2.c_2 {

    /** Key for restoring track selection bundle on activity recreate */
    private static final String TRACK_SELECTION_KEY = "track_selection_parameters";
    /** Key for restoring auto-play flag on activity recreate */
    private static final String AUTO_PLAY_KEY = "auto_play";
    @o0
    private Runnable progressUpdater;
    @o0
    private Handler progressHandler;
    private DTBAdRequest adRequest;
    @o0
    private Runnable fadeRunnable;
    @o0
    private Runnable hideControlsTask;
    private boolean adShowing;
    private GestureMode gestureType;
    @o0
    private Runnable hideControlsRunnable;
    private String mediaUrl;
    @o0
    private Runnable seekOverlayRunnable;
    @o0
    private Runnable hideOverlayRunnable;
    private int seekStepCount;
    private FirebaseAnalytics analytics;
    @o0
    private Runnable hideControlsRunnable2;
    private int seekForwardCount;
    @o0
    protected p2 player;
    @o0
    private Handler controlsHandler;
    private StyledPlayerView playerView;
    @o0
    private Handler uiHandler;
    private GetSubTask subtitleController;
    private View rootView;
    @o0
    private Handler handler;
    private SubtitleAdapter subtitleAdapter;
    private YoutubeOverlay youtubeOverlay;
    @o0
    private Handler gestureHandler;
    private Handler handler2;
    private ArrayList<Subtitle> subtitles;
    private MediaRouteButton mediaRouteButton;
    private ControlClickListener clickListener;
    private Button actionButton;
    private boolean dialogShowing;
    private TextView decoderText;
    private x.a_2 dataSourceFactory;
    private GestureDetector gestureDetector;
    private GetLinkDownloadOpenSubTask subtitleRenderer;
    private StringBuilder timeBuilder;
    private GetLinkDownloadSubSourceTask dataSource;
    private Formatter timeFormatter;
    private l.d_2 trackParams;
    private ImageButton pipButton;
    private DatabaseHelper historyDatabase;
    private DownloadManager downloadManager;
    private View topBar;
    private PopupWindow optionsPopup;
    private o2 subtitleDownload;
    private boolean isPrepared;
    private long playbackPosition;
    private TextView positionText;
    private PopupWindow loopPopup;
    private DefaultTimeBar timeBar;
    private o2 pendingSubscription;
    private ParseResult parsedSubtitles;
    private UploadSubTask fileCopier;
    private TextView durationText;
    private long lastPositionMs;
    private View bottomBar;
    private DTBAdRequest bannerRequest;
    private boolean isPaused;
    private View bottomBar4;
    private DTBAdInterstitial interstitialAd2;
    private ImageButton backButton;
    private boolean aspectLocked;
    private androidx.appcompat.app.d_2 exitDialog;
    private ImageButton subtitleButton;
    private ImageButton lockButton;
    private ImageButton rotateButton;
    private ImageButton lockButton2;
    private ImageButton fullscreenButton;
    private ImageButton speedButton;
    private ImageButton forwardButton;
    private SaveRecentTask localHistory;
    private SaveRecentMovieTask onlineHistory;
    private View infoView;
    private String subtitleName;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton audioButton;
    private DTBAdRequest exitAdRequest;
    private ImageButton settingsButton;
    private long lastSeekPosition = 0L;
    private String subtitleEncoding = "UTF-8";
    private boolean controlsVisible = false;
    // Seek amount per double-tap (seconds)
    private int volumeSteps = 10;
    private boolean castActive = false;
    private int activeSubtitleIndex = -1;
    /**
     * Set by onDoubleTap and cleared by doubleTapResetRunnable. onDoubleTapEvent only acts while
     * it is true.
     */
    private boolean adEnabled = false;
    private Runnable doubleTapResetRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerActivity.this.adEnabled = false;
        }
    };
    private boolean downloadInProgress = false;
    private long downloadId = -1L;
    private File downloadedFile = null;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "extra_download_id" is DownloadManager's download id extra. -1 means it was missing,
            // the same as downloadId's initial value.
            long completedId = intent.getLongExtra("extra_download_id", -1L);
            PlayerActivity.this.onDownloadComplete(completedId);
        }
    };

    // ===== Enum for gesture modes =====
    private enum GestureMode {
        /**
         * Each enum constant is a single shared instance, so the amount stored on SEEK is shared
         * by every activity instance and is not cleared when gestureType goes back to NONE.
         */
        CHANGE_BRIGHTNESS,
        CHANGE_VOLUME,
        SEEK,
        NONE;

        // Only for SEEK: the target position
        long amount;

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        boolean showControlsAfterToggle = false;

        boolean keyLockEnabled = (Boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "key_lock", false);

        if (keyLockEnabled) {
            // While keys are locked, only the lock button reacts (OK key unlocks)
            switch (keyAction) {
                // Action 1 is ACTION_UP. While the lock button shows, each key up restarts its
                // 3000 ms hide timer and is consumed.
                case 1:
                    if (lockButton2.getVisibility() == View.VISIBLE) {
                        if (hideControlsRunnable2 != null) {
                            lockButton2.removeCallbacks(hideControlsRunnable2);
                        }
                        lockButton2.postDelayed(hideControlsRunnable2, 3000L);
                        return true;
                    }
                    return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
                // Action 0 is ACTION_DOWN. D-pad arrows (19 to 22) toggle the lock button, and
                // D-pad center (23) clears the saved key lock and brings the controls back.
                case 0:
                    switch (keyCode) {
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                            // The visibility check makes each arrow press flip the lock button
                            // between shown and hidden.
                            if (lockButton2.getVisibility() != View.VISIBLE) {
                                lockButton2.setVisibility(View.VISIBLE);
                                lockButton2.requestFocus();
                                return true;
                            } else {
                                lockButton2.setVisibility(View.GONE);
                                lockButton2.clearFocus();
                                return true;
                            }
                        case 23:
                            // The key lock flag is stored in prefs, so unlocking here also affects
                            // the next launch and onCreate.
                            PrefUtils.Companion.saveToPrefs(getApplicationContext(), "key_lock", false);
                            lockButton2.setVisibility(View.GONE);
                            lockButton2.clearFocus();
                            showControlsAfterToggle = true;
                            break;
                    }
            }
            if (showControlsAfterToggle) {
                showControlsTimed();
                return true;
            }
            return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        } else {
            // D-pad navigation for TV / remote control
            if (keyAction == 0) {
                if (!controlsVisible) {
                    switch (keyCode) {
                        // Keycode 4 is BACK. Open popups close first, loop popup before options
                        // popup, and only then does the activity handle back.
                        case 4:
                            if (loopPopup != null && loopPopup.isShowing()) {
                                loopPopup.dismiss();
                                return true;
                            } else if (optionsPopup != null && optionsPopup.isShowing()) {
                                optionsPopup.dismiss();
                                return true;
                            } else {
                                onBackPressed();
                                return true;
                            }
                        case 19:
                        case 20:
                            showControlsFocused();
                            return true;
                        // Left (21) and rewind (89) seek back; right (22) and fast forward (90)
                        // seek forward.
                        case 21:
                        case 89:
                            seekBackward();
                            return true;
                        case 22:
                        case 90:
                            seekForward();
                            return true;
                        // D-pad center (23) and media play/pause (85) both toggle playback.
                        case 23:
                        case 85:
                            togglePlayPause(player);
                            return true;
                    }
                } else {
                    // With controls showing, arrow keys follow a fixed focus grid: back,
                    // decoderText and settings on top; prev, audio and next in the middle; lock,
                    // speed, subtitle, forward and fullscreen on the bottom. Keys pressed at an
                    // edge are consumed so focus cannot leave the grid.
                    switch (keyCode) {
                        // On TV, BACK with controls showing only hides them; a second BACK then
                        // goes through the hidden-controls branch.
                        case 4:
                            if (AppUtils.Companion.isTvDevice(getApplicationContext())) {
                                scheduleHide(0);
                                return true;
                            }
                            onBackPressed();
                            return true;
                        case 19:
                            if (this.audioButton.isFocused() || prevButton.isFocused()) {
                                backButton.requestFocus();
                                return true;
                            } else if (nextButton.isFocused()) {
                                decoderText.requestFocus();
                                return true;
                            } else if (lockButton.isFocused() || speedButton.isFocused()) {
                                prevButton.requestFocus();
                                return true;
                            } else if (subtitleButton.isFocused()) {
                                this.audioButton.requestFocus();
                                return true;
                            } else if (forwardButton.isFocused() || fullscreenButton.isFocused()) {
                                nextButton.requestFocus();
                                return true;
                            } else if (backButton.isFocused() || settingsButton.isFocused() || decoderText.isFocused()) {
                                return true;
                            }
                            break;
                        case 20:
                            if (lockButton.isFocused() || speedButton.isFocused() || subtitleButton.isFocused() || forwardButton.isFocused() || fullscreenButton.isFocused()) {
                                return true;
                            } else if (prevButton.isFocused()) {
                                speedButton.requestFocus();
                                return true;
                            } else if (this.audioButton.isFocused()) {
                                subtitleButton.requestFocus();
                                return true;
                            } else if (nextButton.isFocused()) {
                                forwardButton.requestFocus();
                                return true;
                            } else if (backButton.isFocused()) {
                                prevButton.requestFocus();
                                return true;
                            }
                            break;
                        case 21:
                            if (backButton.isFocused() || prevButton.isFocused() || lockButton.isFocused()) {
                                return true;
                            } else if (nextButton.isFocused()) {
                                this.audioButton.requestFocus();
                                return true;
                            } else if (this.audioButton.isFocused()) {
                                prevButton.requestFocus();
                                return true;
                            } else if (fullscreenButton.isFocused()) {
                                forwardButton.requestFocus();
                                return true;
                            } else if (forwardButton.isFocused()) {
                                subtitleButton.requestFocus();
                                return true;
                            } else if (subtitleButton.isFocused()) {
                                speedButton.requestFocus();
                                return true;
                            } else if (speedButton.isFocused()) {
                                lockButton.requestFocus();
                                return true;
                            } else if (decoderText.isFocused()) {
                                backButton.requestFocus();
                                return true;
                            }
                            break;
                        case 22:
                            if (fullscreenButton.isFocused() || nextButton.isFocused()) {
                                return true;
                            } else if (lockButton.isFocused()) {
                                speedButton.requestFocus();
                                return true;
                            } else if (speedButton.isFocused()) {
                                subtitleButton.requestFocus();
                                return true;
                            } else if (subtitleButton.isFocused()) {
                                forwardButton.requestFocus();
                                return true;
                            } else if (forwardButton.isFocused()) {
                                fullscreenButton.requestFocus();
                                return true;
                            } else if (prevButton.isFocused()) {
                                this.audioButton.requestFocus();
                                return true;
                            } else if (this.audioButton.isFocused()) {
                                nextButton.requestFocus();
                                return true;
                            }
                            break;
                    }
                }
            } else if (keyAction == 1) {
                // On key up, a pending SEEK gesture passes its stored amount to the player once,
                // and the seek counters are zeroed so the next gesture starts from nothing.
                if (gestureType == GestureMode.SEEK) {
                    q3 currentPlayer = player;
                    if (currentPlayer != null) {
                        currentPlayer.L((int) gestureType.getAmount());
                        lastSeekPosition = 0L;
                        seekStepCount = 0;
                        seekForwardCount = 0;
                    }
                }
                if (gestureType != GestureMode.SEEK) {
                    scheduleHide(3000);
                }
                // Once the gesture ends it is reset to NONE, so a later key up cannot replay the
                // same seek.
                if (gestureType != GestureMode.NONE) {
                    gestureType = GestureMode.NONE;
                    scheduleHideControls();
                }
            }
        // Keys not consumed above go to the player view first, then to the default dispatch.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }
    }

    /**
     * partToClick must occur in completeString. If it doesn't, indexOf returns -1 and setSpan
     * throws.
     */
    public TextView setClickableText(TextView targetTextView, String completeString, String partToClick, ClickableSpan clickableAction) {
        SpannableString spannableString = new SpannableString(completeString);
        // The span runs from the first occurrence to the end of the last one. Example: "terms or
        // terms" with "terms" spans 0 to 14. Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(clickableAction, completeString.indexOf(partToClick), completeString.lastIndexOf(partToClick) + partToClick.length(), 17);
        targetTextView.setText(spannableString);
        targetTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return targetTextView;
    }

    /**
     * The exit dialog takes priority. The interstitial is shown at most once per aspectLocked
     * arming, because the flag is cleared before show().
     */
    @Override
    public void onBackPressed() {
        if (((Boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "ask_exit_player", true)).booleanValue()) {
            showExitDialog();
            return;
        }
        if (aspectLocked && this.interstitialAd2 != null && !adShowing) {
            aspectLocked = false;
            interstitialAd2.show();
            return;
        }
        // super.onBackPressed is never called here, so back goes only through the dialog, the ad
        // or stopSeekTimer.
        stopSeekTimer();
    }

    /**
     * initViews must run before anything touches the buttons, the overlay or the player view. The
     * null checks keep handlers and runnables from being created twice.
     */
    @Override
    public void onCreate(@o0 Bundle bundle) {
        super.onCreate(bundle);
        b.i.o.y0.c(getWindow(), false);
        AdRegistration.getInstance("YOUR_AMAZON_APP_ID", this);
        AdRegistration.useGeoLocation(true);
        applyOrientation();
        this.analytics = FirebaseAnalytics.getInstance(this);
        if (Build.VERSION.SDK_INT >= 28) {
            // Mode 1 is SHORT_EDGES, which lets the video draw under a display cutout. The field
            // only exists from API 28.
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        initViews();
        AppUtils.Companion deviceChecker = AppUtils.Companion;
        if (deviceChecker.isTvDevice(getApplicationContext())) {
            rotateButton.setVisibility(View.GONE);
            mediaRouteButton.setVisibility(View.GONE);
        } else {
            rotateButton.setVisibility(View.VISIBLE);
        }
        // Setup seek overlay for double-tap
        youtubeOverlay.setArcSize(R.dimen.arc_size);
        youtubeOverlay.setOverlayListener(new YoutubeOverlay.OverlayListener() {
            @Override
            public void onHide() {
                youtubeOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                youtubeOverlay.setVisibility(View.VISIBLE);
            }
        });
        if (historyDatabase == null) {
            historyDatabase = new DatabaseHelper(getApplicationContext());
        }
        loadBannerAd();
        initAds();
        loadIronSourceInterstitial();
        loadExitInterstitial();
        initCast();

        if (clickListener == null) {
            clickListener = new ControlClickListener();
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, this);
        }

        if (progressUpdater == null) {
            progressUpdater = () -> updateProgress();
        }

        if (hideControlsRunnable2 == null) {
            hideControlsRunnable2 = () -> hideLockButton();
        }

        if (hideControlsTask == null) {
            hideControlsTask = () -> finishHideControls();
        }


        if (hideControlsRunnable == null) {
            hideControlsRunnable = () -> autoHideControls();
        }


        if (seekOverlayRunnable == null) {
            seekOverlayRunnable = () -> showControlsTimed();
        }

        if (hideOverlayRunnable == null) {
            hideOverlayRunnable = () -> hideSeekOverlay();
        }

        if (fadeRunnable == null) {
            fadeRunnable = () -> fadeOutControls();
        }

        if (controlsHandler == null) {
            controlsHandler = new Handler();
        }

        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        if (handler == null) {
            handler = new Handler();
        }

        if (gestureHandler == null) {
            gestureHandler = new Handler();
        }

        if (handler2 == null) {
            handler2 = new Handler();
        }

        if (progressHandler == null) {
            progressHandler = new Handler();
        }

        PrefUtils.Companion prefs = PrefUtils.Companion;
        // The stored value is an index into R.array.double_tap_to_seek, defaulting to the second
        // entry. An index out of range, or an entry that isn't an integer, throws here.
        int seekIndex = (Integer) prefs.getFromPrefs(getApplicationContext(), "seek_time", 1);
        String[] seekOptions = getResources().getStringArray(R.array.double_tap_to_seek);
        volumeSteps = Integer.parseInt(seekOptions[seekIndex]);

        youtubeOverlay.setSeekSeconds(volumeSteps);

        // Controls stay hidden while keys are locked
        if ((Boolean) prefs.getFromPrefs(getApplicationContext(), "key_lock", false)) {
            controlsVisible = false;
        }

        // Picture-in-Picture button (API 26+, not on TV)
        if (Build.VERSION.SDK_INT >= 26 && !deviceChecker.isTvDevice(getApplicationContext())) {
            if (getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
                pipButton.setVisibility(View.VISIBLE);
            } else {
                pipButton.setVisibility(View.GONE);
            }
        } else {
            pipButton.setVisibility(View.GONE);
        }

        // Subtitle data structures
        if (subtitles == null) {
            subtitles = new ArrayList<>();
        }

        // Shared time formatting objects
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
            // The Formatter appends into timeBuilder, so the two are always created together.
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        }

        // onDestroy always unregisters downloadReceiver, so it has to be registered here on every
        // create.
        registerDownloadReceiver();

        setupTouchListener();
        setupTimeBarListener();
        initBrightnessAndVolume();
        setupControlAnimations();
        // Set up click listeners on the control buttons
        audioButton.setOnClickListener(clickListener);
        pipButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        lockButton.setOnClickListener(clickListener);
        rotateButton.setOnClickListener(clickListener);
        lockButton2.setOnClickListener(clickListener);
        fullscreenButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        speedButton.setOnClickListener(clickListener);
        subtitleButton.setOnClickListener(clickListener);
        decoderText.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsPopup();
            }
        });

        // Listen for control visibility changes
        playerView.setControllerVisibilityListener(this);
        playerView.setShowSubtitleButton(true);
        // Controls start hidden. Key lock above only forces controlsVisible to false.
        hideControls();

        // Restore saved state from bundle (rotation/re-create)
        if (bundle != null) {
            // Restores the values written in onSaveInstanceState under the same keys; "position"
            // must match there.
            trackParams = l.d_2.Y1.a(bundle.getBundle(TRACK_SELECTION_KEY));
            isPrepared = bundle.getBoolean(AUTO_PLAY_KEY);
            playbackPosition = bundle.getLong("position");
        } else {
            // On a fresh start, default track parameters are built and the saved playback state is
            // reset.
            trackParams = new l.e_2(this).y();
            resetPlaybackState();
        }

        // Focus the audio button for D-pad navigation
        audioButton.requestFocus();
        applyResizeMode();
        applySubtitleStyle();
    }

    // =====================================================================
    //  LIFECYCLE — onDestroy, double-tap, new intent, pause, etc.
    // =====================================================================

    @Override
    public void onDestroy() {
        // Tasks, ad requests and both o2 jobs are stopped so none of them calls back into a
        // destroyed activity.
        super.onDestroy();

        // Cancel pending requests and jobs
        if (localHistory != null) localHistory.cancelJob();
        if (adRequest != null) adRequest.stop();
        if (bannerRequest != null) bannerRequest.stop();
        if (dataSource != null) dataSource.cancelRequestGetLinkDownloadSub();
        if (subtitleRenderer != null) subtitleRenderer.cancelRequestGetLinkDownloadSub();
        if (fileCopier != null) fileCopier.cancelRequest();
        if (onlineHistory != null) onlineHistory.cancelJob();

        if (subtitleDownload != null) {
            subtitleDownload.c(new CancellationException());
        }
        if (pendingSubscription != null) {
            pendingSubscription.c(new CancellationException());
        }

        // Remove pending Handler callbacks
        if (handler != null && hideControlsRunnable != null) {
            // Pending hide and fade callbacks are removed so they can't run after destroy.
            handler.removeCallbacks(hideControlsRunnable);
        }
        if (handler2 != null && fadeRunnable != null) {
            handler2.removeCallbacks(fadeRunnable);
        }
        if (subtitleController != null) subtitleController.cancelRequestGetSub();
        if (downloadReceiver != null) unregisterReceiver(downloadReceiver);

        releaseOverlay();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Enable seek-overlay mode so the following double-tap event triggers a seek
        if (!adEnabled) {
            adEnabled = true;
            resetSeekFlag();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Only the lift of the second tap triggers a seek. While keys are locked the event is
        // still consumed but does nothing.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && adEnabled) {
            boolean keyLockEnabled = (Boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "key_lock", false);
            if (!keyLockEnabled) {
                if (controlsVisible) {
                    scheduleHide(0);
                }
                // Handle the double tap at the tapped position
                handleDoubleTap(e.getX(), e.getY());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old player and overlay are released before the new intent is adopted, so playback
        // never mixes two sources.
        releasePlayer();
        releaseOverlay();
        resetPlaybackState();
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position and watch history are saved only when c() returns 3 or 4.
        if (player != null && (player.c() == 3 || player.c() == 4)) {
            lastPositionMs = player.getCurrentPosition();
            saveWatchHistory();
        }
        // When w0.a is 23 or lower the player is released in onPause; onResume re-creates it under
        // the same condition.
        if (w0.a <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean z, Configuration configuration) {
        // The super call only happens from API 26. isPaused mirrors the PiP state.
        if (Build.VERSION.SDK_INT >= 26) {
            super.onPictureInPictureModeChanged(z, configuration);
        }
        isPaused = z;
        // Entering PiP drops dialogs and hides the controls at once; leaving PiP shows them again
        // on a timer.
        if (z) {
            dismissAllDialogs();
            scheduleHide(0);
            return;
        }
        showControlsTimed();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // An empty result means the request was cancelled; nothing happens and the activity stays
        // open without a player.
        if (iArr.length == 0) {
            return;
        }
        // Only the first result is checked, and 0 is PERMISSION_GRANTED. A denial shows a toast
        // and closes the activity.
        if (iArr[0] == 0) {
            initializePlayer();
            return;
        }
        showToast(R.string.storage_permission_denied);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is also initialized whenever it is null, for example on first start when w0.a
        // is above 23.
        if (w0.a <= 23 || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Track parameters and resume state are refreshed first so the bundle holds current
        // values. trackParams is never null here because onCreate always sets it.
        updateTrackParams();
        saveResumeState();
        bundle.putBundle(TRACK_SELECTION_KEY, trackParams.toBundle());
        bundle.putBoolean(AUTO_PLAY_KEY, isPrepared);
        bundle.putLong("position", playbackPosition);
    }
}
