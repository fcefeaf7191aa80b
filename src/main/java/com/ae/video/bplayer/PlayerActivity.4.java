package com.ae.video.bplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.appcompat.app.AppCompatActivity;
import c.c.a.c.c3;
import c.c.a.c.d3;
import c.c.a.c.q3;
import c.c.a.c.t4.u1.k_2;
import c.c.a.c.w4.x;

import com.ae.video.bplayer.adapter.LanguageAdapter;
import com.ae.video.bplayer.adapter.SubtitleAdapter;
import com.ae.video.bplayer.callback.OnClickLanguage;
import com.ae.video.bplayer.database.DatabaseHelper;
import com.ae.video.bplayer.model.Language;
import com.ae.video.bplayer.model.PlaylistItem;
import com.ae.video.bplayer.model.Subtitle;
import com.ae.video.bplayer.task.GetSubTask;
import com.amazon.device.ads.DTBAdInterstitial;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.y0;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.casty.b_2;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, y0.m, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, c.a.a.l.a_2.c_2 {
    private static final String TRACK_SELECTION_PARAMETERS_KEY = "track_selection_parameters";
    private static final String AUTO_PLAY_KEY = "auto_play";
    public static final String HLS_MIME_TYPE = "application/x-mpegURL";
    private static String sourceType = "local";

    @o0
    private Runnable fadeRunnable;
    @o0
    private Runnable progressUpdater;
    @o0
    private AnimatorSet controlsAnimator;
    @o0
    private AnimatorSet controlsAnimator2;
    private DefaultTimeBar timeBar;
    private View bottomBar, bottomControls;
    private ProgressDialog progressDialog;
    private b_2 castManager;
    private androidx.appcompat.app.d_2 languageDialog, aspectDialog, audioDialog, subtitleDialog, colorDialog, encodingDialog;
    private androidx.appcompat.app.d_2 pendingDialog = null;
    private c.a.a.l.a_2 chooserDialog;
    private long lastPositionMs;
    private x.a_2 trackSelectorBuilder;
    private String currentUrl, mediaTitle = "", subUrl = "";
    private PopupWindow optionsPopup, loopPopup;
    private View bottomView, subtitleView, topBar, bottomBar2, bottomBar3, bottomBar4;
    private TextView subtitleText, titleText, seekHintText;
    private SubtitleAdapter subtitleAdapter;
    private ArrayList<Subtitle> subtitles;
    private ImageButton subtitleButton, audioButton, settingsButton, backButton, nextButton, fullscreenButton, rotateButton, lockButton, lockButton2;
    private Button actionButton, dialogButton;
    private StringBuilder timeBuilder;
    private View rootView;
    private Handler handler2;
    private k_2 adsLoader;
    private DatabaseHelper historyDatabase;
    private LinearLayout bannerContainer;

    private GetSubTask subtitleController;
    private DTBAdInterstitial interstitialAd2;
    private boolean isPaused, controlsVisible = false, aspectLocked;
    private int resizeMode = 0, activeSubtitleIndex = -1;
    private float bottomBarHeight, barSlideOffset, collapsedBarOffset;
    private long animationDuration = 700;
    private List<c3> mediaItems;

    /**
     * Builds the show (controlsAnimator) and hide (controlsAnimator2) sets once. Each set pairs an
     * alpha fade with bar slides, and controlsVisible changes only when a set finishes, so it
     * keeps the old value for the whole 150 ms run.
     */
    private void setupControlAnimations() {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(value -> applyControlsFade(value));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views go GONE only after the fade reaches 0, so the fade stays visible;
                // setting GONE at the start would make the controls vanish at once.
                hideSystemUi();
                timeBar.g(150);
                bottomBar2.setVisibility(View.GONE);
                if (bottomControls != null) bottomControls.setVisibility(View.GONE);
                if (topBar != null) topBar.setVisibility(View.GONE);
                if (bottomBar3 != null) bottomBar3.setVisibility(View.GONE);
                if (bottomBar4 != null) bottomBar4.setVisibility(View.GONE);
                if (bottomBar != null) bottomBar.setVisibility(View.GONE);
            }
        });

        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.addUpdateListener(value -> applyControlsFadeAlt(value));
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mirror of the hide path. Views are made VISIBLE when the fade-in ends, not when
                // it starts.
                showSystemUi();
                timeBar.v(100);
                bottomBar2.setVisibility(View.VISIBLE);
                if (bottomControls != null) bottomControls.setVisibility(View.VISIBLE);
                if (topBar != null) topBar.setVisibility(View.VISIBLE);
                if (bottomBar3 != null) bottomBar3.setVisibility(View.VISIBLE);
                if (bottomBar4 != null) bottomBar4.setVisibility(View.VISIBLE);
                if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
            }
        });

        // Calculate Animation Heights
        collapsedBarOffset = getResources().getDimension(R.dimen.exo_styled_bottom_bar_height) - getResources().getDimension(R.dimen.exo_styled_progress_bar_height);
        bottomBarHeight = getResources().getDimension(R.dimen.exo_styled_bottom_bar_height);
        // Same value as collapsedBarOffset, written as height plus the negated progress height.
        barSlideOffset = getResources().getDimension(R.dimen.exo_styled_bottom_bar_height) + (-getResources().getDimension(R.dimen.exo_styled_progress_bar_height));

        AnimatorSet hideInSet = new AnimatorSet();
        hideInSet.setDuration(150);
        hideInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        // 1. Create the Animator
        ValueAnimator animator = createTranslationAnimator(collapsedBarOffset, bottomBarHeight, bottomBar2);
// 2. Add it to the AnimatorSet
        hideInSet.play(animator);

        controlsAnimator = new AnimatorSet();
        controlsAnimator.setDuration(150);
        controlsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set only on completion, so code that checks controlsVisible treats the bars as
                // hidden until the slide-in has finished.
                controlsVisible = true;
                // On TV devices focus is placed on the audio button, so the D-pad has a starting
                // point once the bars are shown.
                if (com.ae.video.bplayer.util.AppUtils.Companion.isTvDevice(getApplicationContext())) {
                    audioButton.requestFocus();
                }
            }
        });

        // All four animators start together. The set's 150 ms duration applies to every child, so
        // their own durations don't matter. The top bar enters from −bottomBarHeight above, and
        // the bottom bars enter from below.
        controlsAnimator.play(fadeInAnimator)
                .with(createTranslationAnimator(-bottomBarHeight, 0f, topBar))
                .with(createTranslationAnimator(barSlideOffset, 0f, bottomBar2))
                .with(createTranslationAnimator(bottomBarHeight, 0f, bottomBar));

        controlsAnimator2 = new AnimatorSet();
        controlsAnimator2.setDuration(150);
        controlsAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controlsVisible = false;
            }
        });

        // Exact reverse of controlsAnimator: each view slides from 0 back to the offset it started
        // from there.
        controlsAnimator2.play(fadeOutAnimator)
                .with(createTranslationAnimator(0f, -bottomBarHeight, topBar))
                .with(createTranslationAnimator(0f, barSlideOffset, bottomBar2))
                .with(createTranslationAnimator(0f, bottomBarHeight, bottomBar));
    }

    private void showPipPermissionDialog() {
        if (!isFinishing()) {
            androidx.appcompat.app.d_2.a_2 builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            } else {
                builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            }
            builder.setTitle("Enable PIP mode");
            builder.l("BPlayer needs Draw/Display over other apps permission to play the videos on the top of the other apps.");
            builder.p("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.y("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The settings screen opens for this package only. The result comes back under
                    // request code 0.
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                }
            });
            aspectDialog = builder.create();
            if (!isFinishing() && !aspectDialog.isShowing()) {
                aspectDialog.show();
                Button button2 = aspectDialog.c(-1);
                Button button = aspectDialog.c(-2);
                button2.setBackgroundResource(R.drawable.search_focus);
                button.setBackgroundResource(R.drawable.search_focus);
                button2.requestFocus();
            }
        }
    }

    private void onSubtitleSizeSelected(final String[] buttons, DialogInterface dialogInterface, int selectedIndex) {
        // The index is stored, not the size. The entry at that index must parse as an integer, or
        // parseInt throws before the dialog is dismissed.
        com.ae.video.bplayer.store_data.PrefUtils.Companion.saveValue(getApplicationContext(), "index_subtitle_size", selectedIndex);
        String item = buttons[selectedIndex];
        subtitleText.setTextSize(Integer.parseInt(item));
        dialogInterface.dismiss();
    }

    private void showDownloadManagerDisabledDialog(final Context context) {
        if (!isFinishing()) {
            androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(context, R.style.Dialog_Dark);
            builder.l("DownloadManager is disabled. Please enable it.");
            builder.y("Ok", (dialog, which) -> this.onExitDialogConfirmed(dialog, which));
            androidx.appcompat.app.d_2 dialog = builder.create();
            dialog.show();
            Button button = dialog.c(-1);
            if (button != null) {
                button.setBackgroundResource(R.drawable.search_focus);
                button.requestFocus();
            }
        }
    }

    /**
     * Builds the media items for the current video and, for local playback, the rest of its playlist.
     */
    private List<c3> buildMediaItems() {
        mediaItems = new ArrayList<>();
        Uri uri = getVideoUri();
        if (uri != null) {
            c3 item = new c3.c_2()
                    .K(uri)
                    .a();

            mediaItems.add(item);
        }
        // sourceType is static, so its value is shared by every PlayerActivity instance.
        if (!TextUtils.isEmpty(sourceType) && sourceType.equalsIgnoreCase("local")) {
            // -1 skips the lookup. Any other value is passed as the first argument of the playlist
            // query, and currentUrl is passed as the video to skip.
            if (activeSubtitleIndex != -1) {
                ArrayList<PlaylistItem> list = historyDatabase.getAllItemFromPlaylistSkipVideo(activeSubtitleIndex, currentUrl);
                if (list != null && list.size() > 0) {
                    for (PlaylistItem item : list) {
                        d3 metadata = new d3.b_2().l0(item.getVideoName()).G();
                        // Each playlist entry keeps its video id as the media id and its name as
                        // the metadata title.
                        Uri videoUri = parseVideoUri(item.getVideoPath());

                        c3 media = new c3.c_2()
                                .K(videoUri)
                                .E(metadata)
                                .D(item.getVideoId())
                                .a();
                        mediaItems.add(media);
                    }
                }
            }
        }
        return mediaItems;
    }

    private void showExitDialog() {
        if (!isFinishing()) {
            androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            builder.l("Do you want to exit player?");
            builder.y("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first confirm while aspectLocked is set and an interstitial exists
                    // clears the flag and shows the ad. Every other confirm goes to stopSeekTimer.
                    if (aspectLocked && interstitialAd2 != null) {
                        aspectLocked = false;
                        interstitialAd2.show();
                    } else {
                        stopSeekTimer();
                    }
                }
            });
            builder.p("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            androidx.appcompat.app.d_2 dialog = builder.create();
            dialog.show();
            Button btnPositive = dialog.c(-1);
            Button btnNegative = dialog.c(-2);
            btnPositive.setBackgroundResource(R.drawable.search_focus);
            btnNegative.setBackgroundResource(R.drawable.search_focus);
            btnNegative.requestFocus();
        }
    }

    /**
     * Returns exactly one item per intent item, in the same order. Items that have a matching
     * download request are rebuilt from that request's fields; the rest pass through unchanged.
     */
    private static List<c3> mergeDownloadRequests(Intent intent, DownloadTracker downloadTracker) {
        List<c3> mediaItems = new ArrayList<>();
        for (c3 mediaItem : IntentUtil.createMediaItemsFromIntent(intent)) {
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(c.c.a.c.x4.e_2.g(mediaItem.j).a);
            if (downloadRequest != null) {
                c3.c_2 builder = mediaItem.a();
                builder.D(downloadRequest.a).K(downloadRequest.c_4).l(downloadRequest.g).F(downloadRequest.d).G(downloadRequest.e);
                c3.f_2 drmConfiguration = mediaItem.j.c_4;
                // DRM settings are rebuilt only when the original item had them. Otherwise the
                // builder's DRM is left untouched.
                if (drmConfiguration != null) {
                    builder.m(drmConfiguration.b().n(downloadRequest.f).j());
                }
                mediaItems.add(builder.a());
            } else {
                mediaItems.add(mediaItem);
            }
        }
        return mediaItems;
    }

    private void onSettingsClick(View view) {
        showTimeDelayDialog();
    }

    private void showLanguageDialog(OnClickLanguage onClickLanguage) {
        if (!isFinishing()) {
            ArrayList languagesList = com.ae.video.bplayer.util.AppUtils.Companion.getSubtitleLanguages(getApplicationContext());
            // 23 is the fallback when nothing is saved. The stored index must be within
            // languagesList's size, or the get() below throws.
            int savedIndex = (int) com.ae.video.bplayer.store_data.PrefUtils.Companion.getValue(getApplicationContext(), "language_subtitle_index_save", 23);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_language, null);
            ListView listView2 = (ListView) view.findViewById(R.id.lvLanguage);
            TextView textView3 = (TextView) view.findViewById(R.id.tvLanguage);
            LanguageAdapter languageAdapter = new LanguageAdapter(getApplicationContext(), languagesList);
            languageAdapter.setSelectedIndex(savedIndex);
            textView3.setText(((Language) languagesList.get(savedIndex)).toString());
            listView2.setOnItemClickListener((parent, v, position, id) -> this.onLanguageSelected(onClickLanguage, languagesList, textView3, parent, v, position, id));
            listView2.setAdapter(languageAdapter);
            listView2.setSelection(savedIndex);
            androidx.appcompat.app.d_2.a_2 builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            } else {
                builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            }
            languageDialog = builder.create();
            languageDialog.o(view);
            if (!isFinishing()) {
                if (!languageDialog.isShowing()) {
                    languageDialog.show();
                }
            }
        }
    }

    private pl.droidsonroids.casty.f_2 buildCastMediaInfo(String videoUrl, String subUrl) {
        String mimeType;
        // The type is picked by a case-sensitive suffix test on the whole URL. Anything else,
        // including "a.m3u8?t=1", is sent as video/mp4.
        if (videoUrl.endsWith(".mpd")) mimeType = "application/dash+xml";
        else if (videoUrl.endsWith(".m3u8")) mimeType = HLS_MIME_TYPE;
        else mimeType = "video/mp4";

        // An empty title falls back to the fixed "BPlayer" label.
        String title = !TextUtils.isEmpty(mediaTitle) ? mediaTitle : "BPlayer";

        pl.droidsonroids.casty.f_2.b_2 builder = new pl.droidsonroids.casty.f_2.b_2(videoUrl)
                .h(1)
                .d(mimeType)
                .e(1)
                .j(subUrl)
                .f(lastPositionMs)
                .k(title)
                .i("BPlayer");

        // This reads the field this.subUrl, not the subUrl parameter passed to j().
        if (!TextUtils.isEmpty(this.subUrl)) {
            builder.a(this.subUrl);
        }

        return builder.b();
    }

    private void showSubtitleDialog() {
        if (!isFinishing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_language, null);
            TextView textView = (TextView) view.findViewById(R.id.tvTitle);
            ListView listView2 = (ListView) view.findViewById(R.id.lvLanguage);
            ((TextView) view.findViewById(R.id.tvLanguage)).setVisibility(View.GONE);
            textView.setText("Subtitles");
            // A new adapter is made on every call and wraps the subtitles list as it is at that
            // moment.
            subtitleAdapter = new SubtitleAdapter(getApplicationContext(), subtitles);
            listView2.setOnItemClickListener((parent, v, position, id) -> this.onSubtitleSelected(parent, v, position, id));
            listView2.setAdapter(subtitleAdapter);
            androidx.appcompat.app.d_2.a_2 builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            } else {
                builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            }
            builder.y("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both buttons cancel a running subtitle fetch, so its result can't arrive
                    // after the dialog is gone.
                    if (subtitleController != null) {
                        subtitleController.cancelTask();
                    }
                }
            });

            builder.s("Manual", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (subtitleController != null) {
                        subtitleController.cancelTask();
                    }
                    showSubtitleMenu();
                }
            });

            subtitleDialog = builder.create();
            subtitleDialog.o(view);
            subtitleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                // D-pad left/right moves focus from the list to the dialog buttons
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                    int action = event.getAction();
                    int keyCode = event.getKeyCode();
                    // Acts only on key-down with the list focused. Any other key, or no stored
                    // button, returns false so the dialog's default handling still applies.
                    if (action == 0) {
                        if (keyCode == 21) {
                            if (listView2 != null && listView2.isFocused() && dialogButton != null) {
                                dialogButton.requestFocus();
                                return true;
                            }
                        }
                        if (keyCode == 22) {
                            if (listView2 != null && listView2.isFocused() && actionButton != null) {
                                actionButton.requestFocus();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            if (!isFinishing()) {
                if (!subtitleDialog.isShowing()) {
                    subtitleDialog.show();
                    // The button fields are refreshed each time the dialog is shown, and the key
                    // listener above reads them. Until the first show they are null, and arrow
                    // keys fall through.
                    actionButton = subtitleDialog.c(-1);
                    dialogButton = subtitleDialog.c(-3);
                    actionButton.setBackgroundResource(R.drawable.search_focus);
                    dialogButton.setBackgroundResource(R.drawable.search_focus);
                }
            }
        }
    }

    private void scheduleHideControls() {
        // Removing the callback first keeps at most one hide pending. Each call restarts the 2000
        // ms countdown.
        handler2.removeCallbacks(fadeRunnable);
        handler2.postDelayed(fadeRunnable, 2000);
    }

    private void dismissPopupAndRefresh(View view) {
        if (optionsPopup != null) {
            optionsPopup.dismiss();
        }
        showSubtitleSettingsPopup();
    }

    private void showProgressDialog() {
        // Each call creates a fresh dialog and overwrites the field. Nothing is shown once the
        // activity is finishing.
        progressDialog = new ProgressDialog(this, R.style.Dialog_Dark);
        progressDialog.setMessage("Please wait...");
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideSubtitleViews() {
        if (bottomView != null) bottomView.setVisibility(View.GONE);
        if (seekHintText != null) seekHintText.setVisibility(View.GONE);
    }

    private void showSpeedDialog() {
        if (!isFinishing()) {
            androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(this, R.style.Dialog_Dark);
            builder.setTitle("Speed");
            int[] multipliedSpeeds = getResources().getIntArray(R.array.exo_speed_multiplied_by_100);
            // Index 3 is the default. The speed strings and multipliedSpeeds must be the same
            // length and in the same order, because one index selects from both.
            int currentSpeedIndex = (int) com.ae.video.bplayer.store_data.PrefUtils.Companion.getValue(getApplicationContext(), "speed_key", 3);
            builder.E(getResources().getStringArray(R.array.exo_playback_speeds), currentSpeedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is saved even when it equals the current one. The speed is only
                    // applied when it differs.
                    com.ae.video.bplayer.store_data.PrefUtils.Companion.saveValue(getApplicationContext(), "speed_key", which);
                    if (which != currentSpeedIndex) {
                        // Values are stored multiplied by 100. For example, 150 / 100 = 1.5f.
                        float speed = (float) multipliedSpeeds[which] / 100;
                        setPlaybackSpeed(speed);
                    }

                    dialog.dismiss();
                }
            });

            audioDialog = builder.create();
            if (!isFinishing()) {
                audioDialog.show();
                // The selector is styled after show(), on the list the dialog returns. A null list
                // is skipped.
                ListView body = audioDialog.d();
                if (body != null) {
                    body.setDrawSelectorOnTop(false);
                    body.setSelector(R.drawable.search_focus);
                }
            }
        }
    }

    private void pausePlayback(q3 player) {
        player.pause();
        // Once paused, the screen may turn off again; the keep-on flag is tied to active playback.
        rootView.setKeepScreenOn(false);
    }
}
