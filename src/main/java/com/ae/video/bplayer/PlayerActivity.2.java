package com.ae.video.bplayer;

import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import c.c.a.c.p2;
import c.c.a.c.q3;
import c.c.a.c.t4.u1.k_2;
import c.c.a.c.w4.x;
import c.c.a.c.x4.w0;
import com.ae.video.bplayer.adapter.SubtitleAdapter;
import com.ae.video.bplayer.model.Language;
import com.ae.video.bplayer.model.Subtitle;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.task.GetSubTask;
import com.ae.video.bplayer.util.AppUtils;
import com.ae.video.bplayer.widget.VerticalProgressBar;
import com.ae.video.bplayer.widget.YoutubeOverlay;
import com.amazon.device.ads.DTBAdRequest;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.c1;
import com.google.android.exoplayer2.ui.y0;

import f.u0;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;

import pl.droidsonroids.casty.b_2;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener,
        y0.m,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        c.a.a.l.a_2.c_2 {

    private static final int SEEK_INTERVAL_MS = 1000;

    /**
     * These are static and so shared by every instance of the activity in the process.
     */
    private static String sourceType = "local";
    private static String cachedSource = "";

    private boolean isScrubbing;

    /**
     * 0 means no seek anchor is set; seekForward and seekBackward capture the current position on
     * their first press.
     */
    private long lastSeekPosition = 0;

    /**
     * Each constant carries a mutable amount, and enum constants are process-wide singletons, so
     * SEEK's amount is shared by every reader of GestureMode.SEEK, not just this activity.
     */
    private enum GestureMode {
        CHANGE_BRIGHTNESS, CHANGE_VOLUME, SEEK, NONE;
        long amount;
        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }
    }

    @androidx.annotation.m0
    private WindowManager.LayoutParams windowParams;
    private int maxVolume;
    private int volumeLevel;
    private YoutubeOverlay youtubeOverlay;
    private float gestureStartY;
    private float currentBrightness;
    private GestureMode gestureType;
    private SubtitleAdapter subtitleAdapter;
    private DefaultTimeBar timeBar;

    private Formatter timeFormatter;

    private StringBuilder timeBuilder;

    private TextView currentTimeDisplay;

    private androidx.appcompat.app.d_2 loopVideoDialog1;
    private androidx.appcompat.app.d_2 aspectRatioDialog;

    private c.a.a.l.a_2 castDialogInstance;

    private ImageButton fullscreenButton;
    private androidx.appcompat.app.d_2 speedDialog;
    private ImageButton lockButton;
    private int seekForwardCount;

    private TextView positionText;

    @o0
    protected p2 player;

    private b_2 castManager; // Cast Platform
    private ImageButton volumeButton;

    private androidx.appcompat.app.d_2 captionSettingsDialog;

    private ImageButton prevButton;

    private TextView durationView;

    private TextView longSeek;

    private String currentUrl;

    private View topBar;

    private DTBAdRequest adRequest;

    private Button actionButton;

    private ProgressBar loadingBar;
    private ImageButton pipButton;

    @o0
    private Runnable hideControlsRunnable;
    private View bottomBar;
    private PopupWindow speedMenuPopup;
    private View bottomBar2;
    private ImageView thumbnailView;

    private androidx.appcompat.app.d_2 languageDialog;

    private androidx.appcompat.app.d_2 encodingDialog;
    private ProgressDialog progressDialog;

    private View rootView;
    private View bottomBar3;

    private PopupWindow limitOptionsMenu;

    @androidx.annotation.m0
    private AudioManager audioManager;

    @o0
    private Handler handler;
    private Handler handler2;

    private CountDownTimer hideTimer;
    private int adCounter;
    private androidx.appcompat.app.d_2 audioTrackDialog;

    private com.ae.video.bplayer.task.GetLinkDownloadSubSourceTask dataSource;

    @o0
    private Runnable hideOverlayRunnable;
    @o0
    private Handler gestureHandler;

    private android.view.View bottomControls;

    private VerticalProgressBar brightnessBar;

    private View vibrateView;
    private Subtitle currentSubtitle;

    private com.ae.video.bplayer.task.GetLinkDownloadOpenSubTask subtitleRenderer;

    /**
     * This encoding is passed to the subtitle loader with each downloaded file.
     */
    private String subtitleEncoding = "UTF-8";

    private TextView gestureValueText;

    private GetSubTask subtitleController;

    private TextView decoderText;
    private androidx.appcompat.app.d_2 colorPickerDialog;

    private View subtitleView;

    private MediaRouteButton mediaRouteButton;

    private androidx.appcompat.app.d_2 subtitleDialog;

    private k_2 adsLoader;

    private x.a_2 dataSourceFactory;


    private void seekForward() {
        if (player != null) {
            try {
                // Track how many times forward is pressed
                if (!(Boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "key_lock", false)
                        && ++seekForwardCount < player.getDuration()) {
                    long newPositionMs = 0;
                    // A value of 0 means no seek has started, so the first press anchors the base
                    // position and later presses reuse it.
                    if (lastSeekPosition == 0) lastSeekPosition = player.getCurrentPosition();

                    long videoDuration = player.getDuration();

                    if (durationView != null && durationView.getVisibility() == View.VISIBLE) {
                        durationView.setVisibility(View.INVISIBLE);
                    }
                    longSeek.setVisibility(View.VISIBLE);
                    // Accumulate seek time in forward direction, ten seconds per press
                    long seekOffsetMs = seekForwardCount * 10 * 1000;
                    if (lastSeekPosition + seekOffsetMs >= 0) {
                        newPositionMs = lastSeekPosition + seekOffsetMs;
                    }

                    // Clamp to video duration
                    newPositionMs = Math.min(newPositionMs, videoDuration);
                    // Update UI
                    longSeek.setText(AppUtils.Companion.formatTime((int) newPositionMs).replace("+", "")
                            .concat("[" + AppUtils.Companion.formatTime((int) seekOffsetMs) + "]")
                    );
                    // The target is only recorded here; whoever reads SEEK's amount performs the
                    // actual seek.
                    gestureType = GestureMode.SEEK;
                    gestureType.setAmount(newPositionMs);
                }
            } catch (Exception e) {

            }
        }
    }


    private void stopSeekTimer()
    {
        if(hideTimer!= null)
        {
            // The timer is cancelled before the exit flow so it can't fire after the activity
            // starts leaving.
            hideTimer.cancel();
        }

        this.showInterstitialThenExit();
    }



    private void onSubtitleDownloaded() {
        showToastMessage("Download subtitle success!");
    }


    private void seekBackward() {
        if (!(Boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "key_lock", false)) {
            // Decrement backward counter
            adCounter--;
            long newPosition = 0;
            long videoDuration = 0;
            if (player != null) {
                if(lastSeekPosition == 0) {
                    lastSeekPosition = player.getCurrentPosition();}
                videoDuration = player.getDuration();
            }

            if (durationView != null && durationView.getVisibility() == View.VISIBLE) {
                durationView.setVisibility(View.INVISIBLE);
            }
            longSeek.setVisibility(View.VISIBLE);
            // Calculate total seek offset in ms
            long totalSeekMs = adCounter * 10 * 1000;
            if (lastSeekPosition + totalSeekMs >= 0) {
                newPosition = lastSeekPosition + totalSeekMs;
            }

            // Clamp to video end
            newPosition = Math.min(newPosition, videoDuration);

            longSeek.setText(AppUtils.Companion.formatTime((int) newPosition).replace("+", "")
                    .concat("[" + AppUtils.Companion.formatTime((int) totalSeekMs) + "]")
            );

            // Set overall seek time
            gestureType = GestureMode.SEEK;
            gestureType.setAmount(newPosition);
        }
    }

    private void scheduleHideOverlay() {
        if(this.gestureHandler!= null && this.hideOverlayRunnable != null)
            this.gestureHandler.removeCallbacks(hideOverlayRunnable);
        // Earlier callbacks are removed first, so only one hide is pending and each call restarts
        // the 2-second delay.
        this.gestureHandler.postDelayed(hideOverlayRunnable, 2000);
    }


    private void seekTo(q3 player, int windowIndex, long positionMs) {
        player.c1(windowIndex, positionMs);
    }
    private void showSubtitleLanguageDialog(TextView tvContent, String formatLanguage) {

        u0<String, View.OnClickListener> subtitleDialogCallback =
                new u0<String, View.OnClickListener>(formatLanguage, new View.OnClickListener() {
                    // The passed view must be a TextView; it receives the formatted language text.
                    private void applyLanguage(View v, Language language){
                        String lang = language.toString();
                        String content = String.format(getString(R.string.dialog_subtitle_content), lang);
                        TextView textView = (TextView) v;
                        textView.setText(content);
                        // The popup is reopened with the chosen language, so its first entry shows
                        // the new choice.
                        showSubtitleLanguageDialog(textView, lang);
                    }

                    @Override
                    public void onClick(View v) {
                        showLanguageDialog(language -> applyLanguage(v, language));
                    }
                });
        u0<String, View.OnClickListener> openSubtitlesCallback =
                new u0<String, View.OnClickListener>("opensubtitles.org", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.opensubtitles.org"));
                        startActivity(intent);
                    }
                });
        AppUtils.Companion.showTwoItemPopup(
                getApplicationContext(),
                tvContent,
                subtitleDialogCallback,
                openSubtitlesCallback);

    }



    private void onSubtitleFileReady(File file) {
        // subtitleFile is assigned before loading because the path is read from it. The toast is
        // posted to the UI thread, while loading runs on the calling thread.
        subtitleFile = file;

        runOnUiThread(this::onSubtitleDownloaded);
        loadSubtitleFromPath(subtitleFile.getAbsolutePath(), subtitleEncoding);
    }

    private void seekToPosition(q3 player, long positionMs) {
        // The time bar is refreshed right after the seek so the display doesn't wait for the next
        // periodic update.
        seekTo(player, player.T1(), positionMs);
        updateTimeBar();
    }


    private void openDownloadSettings() {
        try {
            // This opens the details page of the system download provider. Devices without that
            // screen fall back to the full application list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }


    private File subtitleFile = null;



    /**
     * Every dialog and popup is null-checked, so this can run before any of them was created.
     */
    private void dismissAllDialogs() {

        if (this.castDialogInstance != null) castDialogInstance.dismiss();

        if (this.speedDialog != null) speedDialog.dismiss();
        if (this.speedMenuPopup != null) {
            speedMenuPopup.dismiss();
        }
        if (this.limitOptionsMenu != null) {
            limitOptionsMenu.dismiss();
        }
        if (this.limitRepeatSettingsMenu != null) {
            limitRepeatSettingsMenu.dismiss();
        }
        if(this.loopVideoDialog1 != null)
        {
            this.loopVideoDialog1.dismiss();
        }
        if (this.captionSettingsDialog != null) {
            captionSettingsDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (colorPickerDialog != null) {
            colorPickerDialog.dismiss();
        }

        if (languageDialog != null) {
            languageDialog.dismiss();
        }

        if (aspectRatioDialog != null) {
            aspectRatioDialog.dismiss();
        }

        if (subtitleDialog != null) {
            subtitleDialog.dismiss();
        }



        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }


        if (audioTrackDialog != null) {
            audioTrackDialog.dismiss();
        }




        if (encodingDialog != null) {
            encodingDialog.dismiss();
        }

    }


    /**
     * This fades the same bars as applyControlsFadeAlt, in a different order; the resulting alphas
     * are identical.
     */
    private void applyControlsFade(ValueAnimator animation) {
        // The animator must produce Float values, or the cast throws.
        float value = (float) animation.getAnimatedValue();
        if (this.bottomBar != null) {
            this.bottomBar.setAlpha(value);
        }
        if (this.bottomBar2 != null) {
            this.bottomBar2.setAlpha(value);
        }
        if (this.bottomControls != null) {
            bottomControls.setAlpha(value);
        }
        if (this.bottomBar4 != null) {
            bottomBar4.setAlpha(value);
        }
        if (this.bottomBar3 != null) {
            bottomBar3.setAlpha(value);
        }
        if (this.topBar != null) {
            topBar.setAlpha(value);
        }
    }

    /**
     * -1 until a download has been queued.
     */
    private long downloadId = -1;

    private DownloadManager downloadManager;

    private PopupWindow limitRepeatSettingsMenu;

    private View bottomBar4;

    private androidx.appcompat.app.d_2 pendingDialog = null;

    private TextView subtitleText;



    private void setPlaybackSpeed(float speed) {
        // Without a player the requested speed is dropped, not stored.
        if (player == null) return;
        player.o(player.f().d(speed));
    }

    private void loadMedia(String urlPlay, String subPath) {
        // Media goes to the cast session only when castManager exists; otherwise the call does
        // nothing.
        if (this.castManager != null) {
            this.castManager.s().j(buildCastMediaInfo(urlPlay, subPath));
        }
    }


    private void setupMediaRouteButton() {
        // Define MediaRouteButton, for enable Cast functionality
        Context wrapper = new b.a.f.d_2(getApplicationContext(), R.style.Theme_MediaRouter);
        TypedArray ta = wrapper.obtainStyledAttributes(null, AppResources.styleable.MediaRouteButton,
                R.attr.mediaRouteButtonStyle, 0);
        // Index 2 refers to the third attribute of the MediaRouteButton styleable. The array is
        // recycled once the drawable has been taken.
        Drawable d = ta.getDrawable(2);
        ta.recycle();
        if (d != null) {
            androidx.core.graphics.drawable.a_2.n(d, getResources().getColor(android.R.color.white));
        }
        this.mediaRouteButton.setRemoteIndicatorDrawable(d);
        this.castManager.B(this.mediaRouteButton);
    }


    //region TIME BAR
    private void setupTimeBarListener() {
        timeBar.b(new c1.a_2() {
            @Override
            public void A(c1 timeBar, long position, boolean canceled) {
                // isScrubbing is true only between a drag's start and stop. A canceled drag only
                // clears the flag and never seeks.
                isScrubbing = false;
                if (!canceled) {
                    p2 player = PlayerActivity.this.player;
                    if (player != null) {
                        PlayerActivity.this.seekToPosition(player, position);
                    }
                }
            }

            @Override
            public void B(c1 timeBar, long position) {
                isScrubbing = true;
                if (currentTimeDisplay != null) {
                    // During a drag, the displayed time follows the thumb rather than the player.
                    currentTimeDisplay.setText(w0.q0(timeBuilder, timeFormatter, position));
                }
            }

            @Override
            public void n(c1 timeBar, long position) {
                if (currentTimeDisplay != null) {
                    currentTimeDisplay.setText(w0.q0(timeBuilder, timeFormatter, position));
                }
            }
        });
    }

    //endregion

    //region Brightness, Volume

    private void toggleOrientation() {
        Integer rotateMode = (Integer) PrefUtils.Companion.getFromPrefs(
                getApplicationContext(),
                "rotate_key",
                2
        );

        // "rotate_key" defaults to 2. Value 2 switches to portrait and stores 1; any other value
        // switches to sensor landscape and stores 2.
        if (rotateMode == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            PrefUtils.Companion.saveToPrefs(
                    getApplicationContext(),
                    "rotate_key",
                    1
            );
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            PrefUtils.Companion.saveToPrefs(
                    getApplicationContext(),
                    "rotate_key",
                    2
            );
        }
    }


    private void initBrightnessAndVolume() {
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        windowParams = getWindow().getAttributes();
        float brightness = windowParams.screenBrightness;
        // A negative window brightness means the window sets no override. In that case the system
        // setting, which runs 0..255, is read instead; 128 becomes about 0.502.
        if (brightness < 0) {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) / 255f;
        }
        // From here brightness is a percentage, which is also the unit stored under
        // "brightness_data". A stored value overrides the computed one.
        brightness*=100;
        float bright = (float) PrefUtils.Companion.getFromPrefs(getApplicationContext(),
                "brightness_data", brightness);
        // Zero or negative values, including the -1 fallback when the setting can't be read,
        // become a window brightness of 0.
        if(bright > 0)
        {
            windowParams.screenBrightness = bright / 100.0f;
        }
        else
        {
            windowParams.screenBrightness = 0;
        }
        getWindow().setAttributes(windowParams);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(volumeLevel == 0) {
            volumeButton.setActivated(false);
        }
        else{
            volumeButton.setActivated(true);
        }
    }

    private void adjustBrightness(float start, float current) {
        vibrateView.setVisibility(View.VISIBLE);
        brightnessBar.setProgressDrawable(getResources().getDrawable(R.drawable.vertical_progress_bar));
        ProgressBar bar = brightnessBar;
        bar.setMax(100);

        // Dragging up raises the brightness, one percent per 6 pixels
        int percentage = (int) ((int) (currentBrightness * 100.0f) + (start - current) / 6.0f);

        // Clamp brightness to [0, 100]
        percentage = Math.min(Math.max(percentage, 0), 100);

        // Update icon
        if (percentage < 40) {
            thumbnailView.setImageResource(R.drawable.round_brightness_low_white_24dp);
        } else if (percentage < 70) {
            thumbnailView.setImageResource(R.drawable.round_brightness_medium_white_24dp);
        } else {
            thumbnailView.setImageResource(R.drawable.round_brightness_high_white_24dp);
        }

        gestureValueText.setText(percentage + "%");
        brightnessBar.setProgress(percentage);

        // Apply and remember the window brightness
        float brightness = percentage;
        windowParams.screenBrightness = brightness / 100.0f;
        PrefUtils.Companion.saveToPrefs(getApplicationContext(), "brightness_data", brightness);
        getWindow().setAttributes(windowParams);
    }

    private void adjustVolume(float start, float current) {
        vibrateView.setVisibility(View.VISIBLE);
        brightnessBar.setProgressDrawable(getResources().getDrawable(R.drawable.vertical_progress_bar_volumn));
        brightnessBar.setMax(100);

        int oldVolume = volumeLevel;

        // Dragging up raises the volume, dragging down lowers it, one step per 30 pixels
        int newVolume = (int) (current < start
                ? oldVolume + (start - current) / 30 * 1
                : oldVolume - (current - start) / 30 * 1);

        // Clamp volume to [0, maxVolume]
        newVolume = Math.min(Math.max(newVolume, 0), maxVolume);

        // Update icon
        if (newVolume == 0) {
            thumbnailView.setImageResource(R.drawable.round_volume_off_white_24dp);
        } else {
            thumbnailView.setImageResource(R.drawable.round_volume_up_white_24dp);
        }

        // Update progress bar
        int percentage = (int) (((double) newVolume / maxVolume) * 100);
        gestureValueText.setText(percentage + "%");
        brightnessBar.setProgress(percentage);

        // Update system volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 8);
    }


    private void applyControlsFadeAlt(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        if (this.bottomBar != null) {
            this.bottomBar.setAlpha(alpha);
        }
        if (this.bottomBar2 != null) {
            this.bottomBar2.setAlpha(alpha);
        }

        if (this.bottomBar4 != null) {
            bottomBar4.setAlpha(alpha);
        }
        if (this.bottomBar3 != null) {
            bottomBar3.setAlpha(alpha);
        }

        if (this.bottomControls != null) {
            bottomControls.setAlpha(alpha);
        }
        if (this.topBar != null) {
            topBar.setAlpha(alpha);
        }
    }



    private void applySubtitleStyle() {
        List<String> bkColorList = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.subtitle_background)));
        // Stored indexes index straight into resource arrays, so they must stay within the lengths
        // of subtitle_background, color_code and subtitle_size.
        int indexColorSubBackGround = (int) PrefUtils.Companion.getFromPrefs(getApplicationContext(),
                "index_color_subtitle_background", 0);

        float percentAlphaSubBackground = (float) PrefUtils.Companion.getFromPrefs(getApplicationContext(),
                "percent_alpha_sub_background", 0.5f);


        // setBackgroundColor must come first: it installs the drawable whose alpha is set next.
        // The default alpha of 0.5 becomes 127.
        subtitleView.setBackgroundColor(Color.parseColor(bkColorList.get(indexColorSubBackGround)));
        int alpha = (int) (percentAlphaSubBackground * 255.0f);
        subtitleView.getBackground().setAlpha(alpha);

        List<String> colorTextList = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.color_code)));

        int indexColorSub = (int) PrefUtils.Companion.getFromPrefs(getApplicationContext(),
                "index_color_subtitle", 0);
        float percentAlphaText = (float) PrefUtils.Companion.getFromPrefs(getApplicationContext(),
                "percent_alpha_text_sub", 1.0f);

        subtitleText.setTextColor(Color.parseColor(colorTextList.get(indexColorSub)));
        subtitleText.setAlpha(percentAlphaText);

        int stylePos = (int) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "config_text_style", 0);
        // 0 is normal and 1 is bold; any other stored value is italic.
        if (stylePos == 1) {
            subtitleText.setTypeface(null, Typeface.BOLD);
        } else if (stylePos == 0) {
            subtitleText.setTypeface(null, Typeface.NORMAL);
        } else {
            subtitleText.setTypeface(null, Typeface.ITALIC);
        }

        // The default size index is 18 on tablets and 11 elsewhere. The array entry is parsed as
        // an integer and applied in sp.
        int sizeIndex = AppUtils.Companion.isTablet(getApplicationContext())
                ? (int) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "index_subtitle_size", 18)
                : (int) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "index_subtitle_size", 11);

        String[] sizeOptions = getResources().getStringArray(R.array.subtitle_size);

        subtitleText.setTextSize(Integer.parseInt(sizeOptions[sizeIndex]));
    }


    private void toggleDecoder() {

        // The label text, not a stored flag, decides the current decoder. Any label without "SW"
        // is treated as hardware and switches to software.
        boolean isSoftwareDecoder = decoderText.getText().toString().contains("SW");

        // The position must be read before releasePlayer, so the new player can resume at the same
        // point. Without a player it restarts at 0.
        long currentPosition = player != null ? player.getCurrentPosition() : 0;
        releasePlayer();


        if (isSoftwareDecoder) {
            decoderText.setText("HW");
            PlayerSettings.setHardwareDecoding(true);
            this.restorePlayer(currentPosition);
        } else {
            decoderText.setText("SW");
            PlayerSettings.setHardwareDecoding(false);
            this.restorePlayer(currentPosition);
        }
    }

}
