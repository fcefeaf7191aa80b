package com.ae.video.bplayer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import c.c.a.c.b4;
import c.c.a.c.c3;
import c.c.a.c.i4;
import c.c.a.c.p2;
import c.c.a.c.t4.j0;
import c.c.a.c.t4.u1.k_2;
import c.c.a.c.v4.l;
import c.c.a.c.w4.x;
import c.c.a.c.x4.o;

import com.ae.video.bplayer.adapter.SubtitleAdapter;
import com.ae.video.bplayer.callback.GetSubCallback;
import com.ae.video.bplayer.model.Language;
import com.ae.video.bplayer.model.MovieInfo;
import com.ae.video.bplayer.model.Subtitle;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.parser.ParseResult;
import com.ae.video.bplayer.subtitle.SubtitleEntry;
import com.ae.video.bplayer.task.GetDirectSubSceneTask;
import com.ae.video.bplayer.task.GetSubTask;
import com.ae.video.bplayer.util.AppUtils;
import com.ae.video.bplayer.widget.VerticalProgressBar;
import com.ae.video.bplayer.widget.YoutubeOverlay;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdRequest;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.y0;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity for playing videos.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, y0.m,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, c.a.a.l.a_2.c_2 {
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static String cachedSource = "";
    @Nullable
    private AnimatorSet controlsAnimator2;

    @Nullable
    private AnimatorSet controlsAnimator;
    private String videoPath;
    private ArrayList<Subtitle> subtitles;
    @Nullable
    private Runnable hideControlsRunnable2;
    @Nullable
    private Runnable hideControlsTask;
    @Nullable
    protected p2 player;
    private SubtitleAdapter subtitleAdapter;
    private View rootView;
    private YoutubeOverlay youtubeOverlay;
    private AlertDialog subtitleDialog;
    private View bottomView;
    @Nullable
    private Runnable hideControlsRunnable;
    private String currentUrl;
    private long animationDuration = 700L;


    @Nullable
    private Handler controlsHandler;

    private String downloadUrl = "";
    private TextView subtitleText;
    private GetSubTask subtitleController;
    private ParseResult parsedSubtitles;
    private View subtitleView;

    private MediaRouteButton mediaRouteButton;
    private StyledPlayerView playerView;
    private TextView mSubtitleView;
    private TextView titleText;
    private View leftPanel;
    private ImageButton backButton;
    private ImageButton dialogButton;
    private ImageButton audioButton;

    private ImageButton subtitleButton;

    private TextView durationView;
    private TextView positionText;
    private TextView durationText;

    private View bottomBar4;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton lockButton2;
    private ImageButton speedButton;
    private ImageButton fullscreenButton;
    private ImageButton lockButton;
    private ImageButton rotateButton;

    private View bottomBar3;
    private View bottomBar2;
    private VerticalProgressBar brightnessBar;
    private TextView gestureValueText;
    private float gestureStartY;
    private ImageButton pipButton;
    private TextView seekHintText;
    private AlertDialog languageDialog;
    private DefaultTimeBar timeBar;
    private View bottomBar;
    private View topBar;
    private View bottomControls;
    private boolean adShowing;
    private FirebaseAnalytics analytics;
    private ImageButton settingsButton;
    private List<c3> mediaItems;
    private o dataSourceFactory;
    private x.a_2 sourceFactory;
    private l trackSelector;
    private l.d_2 trackParams;
    private i4 currentTracks;
    /**
     * Applied again on every initializePlayer call. resetPlaybackState sets it to the unset
     * marker.
     */
    private long startPosition;
    private boolean isPrepared;
    /**
     * updateSubtitleForPosition reads this as a cue offset in whole seconds. 0 leaves cue times
     * unchanged, and a negative value shows cues earlier.
     */
    private int resizeMode = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout bannerContainer;
    private ImageView thumbnailView;
    private boolean adEnabled = false;
    private boolean adLoaded = false;
    private ProgressBar loadingBar;
    private k_2 adsLoader;
    private GetDirectSubSceneTask downloader;
    private File subtitleFile = null;
    private ProgressDialog progressDialog;
    private AlertDialog pendingDialog;
    private AlertDialog pendingDialog2 = null;
    private int adCounter;
    private DTBAdRequest dtbAdRequest;
    private DTBAdRequest dtbAdRequest2;
    private DTBAdInterstitial dtbInterstitial;
    private Button actionButton;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is passed on when the intent carries no download id.
            long downloadId = intent.getLongExtra(
                    "extra_download_id", -1L);

            onDownloadComplete(downloadId);
        }
    };

    private void initAds() {
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Callback notifying that Unity Ads initialization failed.
            }
        });


        // adLoaded becomes true only in the load callback. A failed load leaves it false.
        UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Callback to notify that ad has been successfully loaded and ready to be displayed.
                adLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String unityPlacement, UnityAds.UnityAdsLoadError unityLoadError, String unityLoadMessage) {
                // Callback notifying that ad has failed to load.
            }
        });
    }

    private void updateSubtitleForPosition() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            // Expects parsedSubtitles and its entries to be set, which hasSubtitleTrack checks.
            // The scan stops at the first cue whose shifted window holds the position, so when
            // cues overlap only one is shown. Both ends are inclusive. With resizeMode 2, a cue at
            // 5000–8000 ms shows from 7000 to 10000 ms.
            for (SubtitleEntry entry : parsedSubtitles.entries.values()) {
                // Cue times are shifted by the offset in seconds
                int start = entry.start + (resizeMode * 1000);
                int end = entry.end + (resizeMode * 1000);
                if (currentPosition >= start && currentPosition <= end) {

                    showSubtitleCue(entry);
                    return;
                }
            }

            // No cue covers the position, so the subtitle view is hidden.
            showSubtitleCue(null);

        }
    }

    private Uri getVideoUri() {
        String source = videoPath;
        Uri uri = null;

        // Same rules as parseVideoUri, applied to videoPath.
        if (!TextUtils.isEmpty(source)) {
            // "http" also matches "https". Null or empty input returns null. Anything without a
            // recognised prefix is treated as a local file path.
            if (source.startsWith("http") || source.startsWith("rtsp")) {
                uri = Uri.parse(source);
            } else if (source.startsWith("file://")) {
                uri = Uri.parse(source);
            } else if (source.startsWith("content://")) {
                uri = Uri.parse(source);
            } else {
                // Plain file path
                File file = new File(source);
                uri = Uri.fromFile(file);  // This creates file:///path URI
            }
        }
        return uri;
    }

    private void lockControls() {
        // The lock state is persisted under "key_lock", so it outlives this screen.
        PrefUtils.Companion.saveValue(getApplicationContext(), "key_lock", true);
        lockButton2.setVisibility(View.VISIBLE);
        if (AppUtils.Companion.isTvDevice(getApplicationContext())) {
            lockButton2.requestFocus();
        }

        // Hides the regular controls at once. Only the lock icon stays, and it hides itself after
        // 3 seconds.
        scheduleHide(0);
        // Removing before posting keeps a single pending hide, so repeated locks restart the
        // 3-second timer instead of stacking.
        if (lockButton2 != null && hideControlsRunnable2 != null) {
            lockButton2.removeCallbacks(hideControlsRunnable2);
        }

        lockButton2.postDelayed(hideControlsRunnable2, 3000L);
    }


    private void showToast(int resId) {
        showToastMessage(getString(resId));
    }

    private Uri parseVideoUri(String source) {
        Uri uri = null;

        if (!TextUtils.isEmpty(source)) {
            if (source.startsWith("http") || source.startsWith("rtsp")) {
                uri = Uri.parse(source);
            } else if (source.startsWith("file://")) {
                uri = Uri.parse(source);
            } else if (source.startsWith("content://")) {
                uri = Uri.parse(source);
            } else {
                // Plain file path
                File file = new File(source);
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

    // ---- Lock aware controls ----
    private void unlockControls() {
        // Clears the persisted flag that lockControls sets.
        PrefUtils.Companion.saveValue(getApplicationContext(), "key_lock", false);
        lockButton2.setVisibility(View.GONE);
    }

    private void showToastMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void loadSubtitles(MovieInfo movieInfo) {
        //clear old subtitles
        if (subtitles != null) subtitles.clear();
        // Old results are cleared first, so the list shows only this query's subtitles. Both
        // callbacks move to the UI thread because they touch dialogs and the adapter.
        subtitleController = new GetSubTask(movieInfo, new GetSubCallback() {
            @Override
            public void onFailure() {
                PlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(PlayerActivity.this, "No subtitles available at this time.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(@NonNull final ArrayList<Subtitle> results) {
                PlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (results != null) {
                            subtitles.addAll(results);
                        }
                        // If the subtitle dialog is already open, it is refreshed in place.
                        // Otherwise a new one is shown with the results.
                        if (subtitleAdapter != null && (subtitleDialog != null && subtitleDialog.isShowing())) {
                            subtitleAdapter.notifyDataSetChanged();
                        } else {
                            showSubtitleDialog();
                        }
                    }
                });

            }
        });
        subtitleController.getSub();
    }

    private void logButtonClick(String buttonName) {
        // Events are dropped silently when analytics is not set.
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event_name", buttonName);
            analytics.c("Player_button_click", bundle);
        }
    }

    private void loadSubtitlesFor(String query, int type) {
        showProgressDialog();

        MovieInfo info = new MovieInfo();

        // A query containing "-" is treated as a series episode. "Show-2x5" gives the title "Show"
        // (or the IMDb id when type is 1), season 2 and episode 5. Only the first two
        // dash-separated parts are read.
        if (query.contains("-")) {

            info.setMType(1);

            String[] parts = query.split("-");

            if (parts.length > 0) {
                if (type == 1) info.setImdbId(parts[0]);
                else info.setTitle(parts[0]);
            }

            if (parts.length > 1) {
                String seasonPart = parts[1];

                if (seasonPart.contains("x")) {
                    String[] sp = seasonPart.split("x");

                    if (sp.length > 1) {
                        // Non-numeric season or episode text is ignored, and both stay unset.
                        try {
                            info.setSeason(Integer.parseInt(sp[0].trim()));
                            info.setEpisode(Integer.parseInt(sp[1].trim()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }

        } else {
            if (type == 1) info.setImdbId(query);
            else info.setTitle(query);
            info.setMType(0);
        }
        ArrayList<Language> listLang = AppUtils.Companion.getLanguages(getApplicationContext());
        // The saved language index defaults to 23. If the list is missing or shorter than the
        // index, English codes are used instead.
        int currentIdx = (Integer) PrefUtils.Companion.getValue(getApplicationContext(), "language_subtitle_index_save", 23);
        String langId3;
        String langId2;
        String country;
        if (listLang != null && listLang.size() > currentIdx) {
            langId3 = listLang.get(currentIdx).getLang_code_3();
            langId2 = listLang.get(currentIdx).getLang_code_2();
            country = listLang.get(currentIdx).getCountry();
        } else {
            langId3 = "eng";
            langId2 = "en";
            country = "English";
        }

        info.setLanguageId(langId3);
        info.setLanguageId2(langId2);
        info.setCountryName(country);
        info.setFrom("local");

        loadSubtitles(info);
    }


    /**
     * A simple ObjectAnimator which translates the view vertically.
     *
     * @param yFrom    Vertical position from
     * @param yTo      Vertical position to
     * @param viewGroup The view that gets translated
     * @return The created ObjectAnimator
     */
    private static ObjectAnimator createTranslationAnimator(float yFrom, float yTo, View viewGroup) {
        return ObjectAnimator.ofFloat(viewGroup, "translationY", yFrom, yTo);
    }

    private void updatePlayPauseIcon() {
        if (audioButton != null) {
            // The button shows the action it will perform: a pause icon while playing and a play
            // icon otherwise. The content description changes with it for accessibility.
            if (isPlayerPlaying()) {
                audioButton.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_pause));
                audioButton.setContentDescription(getResources().getString(R.string.exo_controls_pause_description));
            } else {
                audioButton.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                audioButton.setContentDescription(getResources().getString(R.string.exo_controls_play_description));
            }
        }
    }


        // ========== SUBTITLES ==========

    public void showSubtitleCue(SubtitleEntry cue) {
        if (cue == null) {
            // INVISIBLE rather than GONE keeps the view's layout space, so the screen does not
            // shift between cues.
            subtitleView.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(cue.content)) {
                subtitleView.setVisibility(View.INVISIBLE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                if (subtitleText != null && !TextUtils.isEmpty(cue.content)) {
                    // Cue text is rendered as HTML, so markup tags in subtitle files become
                    // styling.
                    subtitleText.setText(Html.fromHtml(cue.content));
                }
            }
        }
    }




    protected boolean hasSubtitleTrack() {
        return parsedSubtitles != null && parsedSubtitles.entries != null;
    }

    /**
     * Releases the exoplayer and saves the current state.
     */
    protected void releasePlayer() {
        if (player != null) {
            // Track params and resume state are saved before release, while the player still holds
            // them. After release the field is nulled and the view is detached, so nothing touches
            // the released instance.
            updateTrackParams();
            saveResumeState();
            dataSourceFactory = null;

            player.release();
            player = null;
            if (playerView != null) playerView.setPlayer(null);
            mediaItems = Collections.emptyList();

        }
        // Runs whether or not a player existed.
        if (adsLoader != null) {
            adsLoader.A(null);
        }
    }
    public void cancelDelayedHide() {
        if (controlsHandler != null && hideControlsTask != null) {
            controlsHandler.removeCallbacks(hideControlsTask);
        }
    }


    protected boolean initializePlayer() {
        // The player is built only once. Later calls skip to the steps below and reuse the
        // existing instance and track selector.
        if (player == null) {
            handleIntent(getIntent());

            sourceFactory = PlayerUtil.buildDataSourceFactory(this, cachedSource, downloadUrl);
            mediaItems = buildMediaItems();
            // With no playable items this returns false and leaves player null, so a later call
            // runs the whole setup again.
            if (mediaItems.isEmpty()) return false;

            b4 renderersFactory = PlayerUtil.buildRenderersFactory(this, true);
            j0 mediaSourceFactory = new j0(sourceFactory);
            trackSelector = new l(this);
            currentTracks = i4.a;

            player = new p2.c_2(this)
                    .O(renderersFactory)
                    .K(mediaSourceFactory)
                    .T(trackSelector)
                    .a();
            // RTSP sources also get an explicit RtspMediaSource built from videoPath, so videoPath
            // must be non-null here.
            if (videoPath.startsWith("rtsp")) {
                RtspMediaSource source = new RtspMediaSource.Factory().c(c3.c(getVideoUri()));
                player.Z(source);
            }
            player.O1(trackParams);
            player.J1(new PlayerEventListener());
            player.f2(new c.c.a.c.x4.r(trackSelector));
            player.E(c.c.a.c.m4.p.a, true);
            player.v0(isPrepared);

            playerView.setPlayer(player);
        }

        // Runs on every call, including when the player already existed, so startPosition is
        // applied again each time.
        player.L(startPosition);
        player.h0(mediaItems, false);
        player.h();

        updateControls();
        return true;
    }


    /**
     * Any pending hide is cancelled first, so at most one is queued. A delay of zero or less still
     * posts instead of hiding inline, so the hide runs after the current message. controlsHandler
     * must be set.
     */
    public void scheduleHide(int delay) {
        cancelDelayedHide();
        if (delay > 0) {
            controlsHandler.postDelayed(hideControlsTask, delay);
        } else {
            controlsHandler.post(hideControlsTask);
        }
    }


    protected boolean restorePlayer(long startPosition) {
        if (player == null) {
            handleIntent(getIntent());

            sourceFactory = PlayerUtil.buildDataSourceFactory(this, cachedSource, downloadUrl);
            mediaItems = buildMediaItems();
            if (mediaItems.isEmpty()) return false;

            b4 renderersFactory = PlayerUtil.buildRenderersFactory(this, true);
            j0 mediaSourceFactory = new j0(sourceFactory);
            trackSelector = new l(this);
            currentTracks = i4.a;

            player = new p2.c_2(this)
                    .O(renderersFactory)
                    .K(mediaSourceFactory)
                    .T(trackSelector)
                    .a();
            player.O1(trackParams);
            player.J1(new PlayerEventListener());
            player.f2(new c.c.a.c.x4.r(trackSelector));
            player.E(c.c.a.c.m4.p.a, true);
            player.v0(isPrepared);

            playerView.setPlayer(player);
        }

        // Only a positive start seeks. With zero or the unset marker, the position is left to the
        // item list, and resetPosition is passed as true.
        if (startPosition > 0) {
            player.L(startPosition);
        }
        player.h0(mediaItems, /* resetPosition= */ startPosition <= 0);
        player.h();

        updateControls();
        return true;
    }

    protected void initViews() {
        setContentView(R.layout.activity_bplayer_player);
        playerView = findViewById(R.id.my_player_view);
        rootView = findViewById(R.id.root);
        bannerContainer = findViewById(R.id.bannerContainer);
        youtubeOverlay = findViewById(R.id.ytOverlay);
        bottomView = findViewById(R.id.vLabelAction);
        mediaRouteButton = findViewById(R.id.media_route_button);
        mSubtitleView = findViewById(R.id.tvHw);
        brightnessBar = findViewById(R.id.pr_volume_brightness);
        thumbnailView = findViewById(R.id.imgLabelAction);
        loadingBar = findViewById(R.id.loading);
        pipButton = findViewById(R.id.imgPip);
        topBar = findViewById(R.id.exo_top_bar);
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar2 = findViewById(R.id.vTimeBar);
        gestureValueText = findViewById(R.id.label_action_swipe);
        timeBar = findViewById(R.id.timebar);
        bottomControls = findViewById(R.id.top_control);
        bottomBar3 = findViewById(R.id.vBottomTop);
        titleText = findViewById(R.id.tvTitle);
        seekHintText = findViewById(R.id.time_seek_to);
        subtitleText = findViewById(R.id.tvSub);
        subtitleView = findViewById(R.id.vSub);
        leftPanel = findViewById(R.id.touchView);
        backButton = findViewById(R.id.imgBackx);
        subtitleButton = findViewById(R.id.imgSubtitle);
        lockButton = findViewById(R.id.imgLock);
        rotateButton = findViewById(R.id.imgRotate);
        lockButton2 = findViewById(R.id.imgLocked);
        dialogButton = findViewById(R.id.imgVolume);
        speedButton = findViewById(R.id.imgSpeed);
        fullscreenButton = findViewById(R.id.imgFullScreen);
        durationView = findViewById(R.id.tvToast);
        bottomBar4 = findViewById(R.id.center_control);
        nextButton = findViewById(R.id.imgNext);
        prevButton = findViewById(R.id.imgPrev);
        audioButton = findViewById(R.id.imgPlayPause);
        positionText = findViewById(R.id.tvPosition);
        durationText = findViewById(R.id.tvDuration);
        settingsButton = findViewById(R.id.imgSettingx);
    }

    @Override
    public void b(@NonNull c.a.a.l.a_2 dialog, @NonNull File subtitleFile) {
        this.subtitleFile = subtitleFile;

        String path = subtitleFile.getAbsolutePath();


        // The chosen file is kept in subtitleFile and always decoded as UTF-8.
        loadSubtitleFromPath(path, "UTF-8");
    }


    protected void resetPlaybackState() {
        // The unset marker is Long.MIN_VALUE + 1, so any check of startPosition against zero sees
        // it as not positive.
        isPrepared = true;
        // Marks the start position as unset
        startPosition = -9223372036854775807L;
    }


}
