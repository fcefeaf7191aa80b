package com.ae.video.bplayer;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.appcompat.app.AppCompatActivity;
import c.c.a.c.c3;
import c.c.a.c.d3;
import c.c.a.c.h4;
import c.c.a.c.i4;
import c.c.a.c.m2;
import c.c.a.c.n3;
import c.c.a.c.p2;
import c.c.a.c.p3;
import c.c.a.c.q3;
import c.c.a.c.r3;
import c.c.a.c.r4.u;
import c.c.a.c.s3;
import c.c.a.c.v4.l;
import c.c.a.c.w4.x;
import c.c.a.c.x4.o;
import c.c.a.c.x4.w0;

import com.ae.video.bplayer.model.DataPlayer;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.task.SaveRecentMovieTask;
import com.ae.video.bplayer.util.AppUtils;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdRequest;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.y0;

import java.util.List;

public class PlayerActivity extends AppCompatActivity
        implements View.OnClickListener,
        y0.m,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, c.a.a.l.a_2.c_2 {

    public static final String MIME_TYPE_DASH = "application/dash+xml";
    public static final String MIME_TYPE_HLS = "application/x-mpegURL";
    public static final String MIME_TYPE_MP4 = "video/mp4";
    private static final String KEY_TRACK_SELECTION_PARAMETERS = "track_selection_parameters";
    private static final String POSITION_KEY = "position";
    @o0
    private Runnable hideControlsTask;
    private static final String AUTO_PLAY_KEY = "auto_play";
    private View rootView;
    private l trackSelector;

    /** The top-level view of the player UI. */

    private StyledPlayerView playerView;


    private boolean isPrepared;

    @o0
    protected p2 player;

    /** State fields. */
    private boolean isPaused;

    private DataPlayer dataPlayer;


    @androidx.annotation.m0
    private AudioManager audioManager;
    private GestureMode gestureType;
    private float barSlideOffset;
    private View bottomBar4;
    private View bottomBar3;
    private View bottomControls;
    private View overlayView;
    private TextView decoderText;

    // — User controls;
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton audioButton;
    private ImageButton forwardButton;
    private ImageButton backButton;
    private ImageButton fullscreenButton;
    private ImageButton lockButton2;
    private ImageButton rotateButton;
    private ImageButton lockButton;
    private ImageButton speedButton;
    private TextView seekHintText;
    private ImageButton subtitleButton;
    private ImageButton pipButton;
    private androidx.appcompat.app.d_2 audioDialog2;
    private androidx.appcompat.app.d_2 audioDialog;
    private androidx.appcompat.app.d_2 colorDialog;
    private int volumeLevel;
    private int maxVolume;
    private TextView titleText;

    private LinearLayout bannerContainer;
    @androidx.annotation.m0
    private WindowManager.LayoutParams windowParams;
    private float gestureStartY;
    private int resizeMode = 0;

    private String subUrl = "";
    private String videoUrl;

    private static final int SEEK_INTERVAL_MS = 1000;
    private long lastSeekPosition = 0;
    private long savedPosition;
    /**
     * Static, so every instance of this activity reads and writes the same value.
     */
    private static String sourceType = "local"; // mặc định

    private View subtitleView;
    private boolean isScaledToFill;

    private androidx.appcompat.app.d_2 colorPickerDialog;

    private static String cachedSource = "";

    private final Runnable hideSystemUiRunnable2 = new Runnable() {
        @Override
        public void run() {
            // These are layout flags only: content is drawn behind the status and navigation bars,
            // but the bars themselves stay visible.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    };
    private ImageView thumbnailView;
    private x.a_2 dataSourceFactory;
    private o eventLogger;
    private i4 currentTracks;
    private DTBAdRequest adRequest;
    private DTBAdInterstitial adInterstitial;
    private ProgressBar loadingBar;
    private View topBar;
    private SaveRecentMovieTask onlineHistory;
    private boolean castActive = false;
    private boolean adEnabled = false;

    @Override
    public boolean onScroll(
            MotionEvent e1,
            MotionEvent e2,
            float distanceX,
            float distanceY) {
        Boolean isLock = (Boolean) PrefUtils.Companion.get(this, "key_lock", false);
        if (isLock) return false;
        // A changed down point (e1) marks a new drag, so the start volume, brightness and gesture
        // mode are captured once per drag, not on every scroll event.
        if (lastTouchX != e1.getX() || lastTouchY != e1.getY()) {
            lastTouchX = e1.getX();
            lastTouchY = e1.getY();
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A negative window brightness means the window follows the system setting, so the
            // start value is read from the system instead. That setting runs 0..255 and is scaled
            // to 0..1, e.g. 128 / 255 ≈ 0.50.
            if (windowParams.screenBrightness < 0.0f) {
                try {
                    int systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    gestureStartY = systemBrightness / 255f;
                } catch (Settings.SettingNotFoundException e) {
                    gestureStartY = 0f;
                }
            } else {
                gestureStartY = windowParams.screenBrightness;
            }
            // NONE makes the next block pick the gesture from the direction of this drag.
            gestureType = GestureMode.NONE;
            lastSeekPosition = 0;
        }
        int swipeDirection = 0;
        float startY = e1.getY();
        float endY = e2.getY();
        float startX = e1.getX();
        float endX = e2.getX();
        if (gestureType == GestureMode.NONE) {
            // A drag counts as vertical unless it lies within 30° of horizontal. For example,
            // dx=100, dy=60 is vertical (100 < 103.9), while dx=100, dy=50 is a seek (100 ≥ 86.6).
            if (Math.abs(endX - startX) < Math.sqrt(3.0) * Math.abs(endY - startY)) {
                if (endY > startY) {
                    swipeDirection = 2;
                } else {
                    swipeDirection = 3;
                }
            } else {
                if (endX > startX) {
                    swipeDirection = 0;
                } else {
                    swipeDirection = 1;
                }
            }

            if (swipeDirection == 0 || swipeDirection == 1) {
                gestureType = GestureMode.SEEK;

                seekByDrag(startX, endX);
            } else {
                // Vertical drags on the right half set the volume and on the left half set the
                // brightness. Drags that start in the top or bottom tenth are ignored; on a 1920
                // px tall screen only starts between 192 and 1728 count. An ignored drag leaves
                // the mode at NONE, so later events of the same drag are judged again.
                if (startX > AppUtils.Companion.screenWidth(this) / 2) {
                    if (startY > AppUtils.Companion.screenHeight(this) / 10 && startY < 9 * AppUtils.Companion.screenHeight(this) / 10) {
                        gestureType = GestureMode.CHANGE_VOLUME;

                        adjustVolume(startY, endY);
                    }
                } else {
                    if (startY > AppUtils.Companion.screenHeight(this) / 10 && startY < 9 * AppUtils.Companion.screenHeight(this) / 10) {
                        gestureType = GestureMode.CHANGE_BRIGHTNESS;

                        adjustBrightness(startY, endY);
                    }
                }
            }
        } else {
            if (gestureType == GestureMode.CHANGE_BRIGHTNESS) {

                adjustBrightness(startY, endY);
            } else if (gestureType == GestureMode.CHANGE_VOLUME) {

                adjustVolume(startY, endY);
            } else if (gestureType == GestureMode.SEEK) {

                seekByDrag(startX, endX);
            }
        }
        // Returning false leaves the scroll open to other handlers. Seeking and level changes are
        // all done above.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The tap is consumed without toggling the controls while adEnabled is set.
        if(adEnabled)return true;
        toggleControlsVisibility();
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!adEnabled) {
            return false;
        }
        Boolean isLock = (Boolean) PrefUtils.Companion.get(getApplicationContext(), "key_lock", false);
        if (isLock) return false;

        handleDoubleTap(e.getX(), e.getY());
        return true;
    }

    // — Activity lifecycle;

    @Override
    public void onStart() {
        super.onStart();
        // This check must match the one in onStop, so that every initializePlayer gets a matching
        // releasePlayer.
        if (w0.a > 23) {
            ActivityState.setStarted(true);
            initializePlayer();

            if (playerView != null) {
                playerView.B();
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // Dialogs are closed before the player is released, whatever the condition below gives.
        dismissAllDialogs();
        if (w0.a > 23) {
            if (playerView != null) {
                playerView.A();
            }
            releasePlayer();
        }
    }


    @Override
    protected void onUserLeaveHint() {
        try {
            // Picture-in-picture is only entered on API 26+ devices that have the system feature,
            // when the app is not restricted and a player exists.
            if (!((AppUtils.Companion.isRestricted(getApplicationContext()))) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && this.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&  (player != null)) {
                Rational aspectRatio;
                com.google.android.exoplayer2.video.b0 videoSize = player.K();
                if (videoSize != null) {
                    int videoWidth = videoSize.l;
                    int videoHeight = videoSize.m;
                    // Portrait video gets 220:360 (≈0.61), square video gets 1:1, and anything
                    // else gets 360:220 (≈1.64). All of these lie inside the 1:2.39 to 2.39:1
                    // range that the platform accepts.
                    if(videoWidth< videoHeight){
                        aspectRatio = new Rational(220, 360);
                    }
                    else if(videoWidth== videoHeight){
                        aspectRatio = new Rational(360, 360);
                    }
                    else {
                        aspectRatio = new Rational(360, 220);
                    }
                } else {
                    // Nếu chưa biết kích thước video, dùng mặc định ngang
                    aspectRatio = new Rational(360, 220);
                }

                // Tạo PictureInPictureParams với aspect ratio
                PictureInPictureParams pipParams = new PictureInPictureParams.Builder()
                        .setAspectRatio(aspectRatio)
                        .build();
                enterPictureInPictureMode(pipParams);
            }
        } catch (IllegalStateException ignored){}
    }

    private void updateControls() {}

    // hàm lắng nghe sự kiện nút điều khiển đc nhấn
    private class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == decoderText) {
                toggleDecoder();
                return;
            }
            if (v == pipButton) {
                logButtonClick("picture in picture");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                        || !(getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))
                ) {
                    return;
                }
                // Without the overlay permission the permission dialog is shown and
                // picture-in-picture is not entered.
                if(!Settings.canDrawOverlays(PlayerActivity.this)) {
                    showPipPermissionDialog();
                }
                else {
                    Rational aspectRatio;
                    // With no player, the tap does nothing.
                    if (player != null) {
                                com.google.android.exoplayer2.video.b0 videoSize = player.K();

                                if (videoSize != null) {
                                    int videoWidth = videoSize.l;
                                    int videoHeight = videoSize.m;
                                    if(videoWidth<videoHeight){
                                        aspectRatio = new Rational(220, 360);
                                    }
                                        else if(videoWidth==videoHeight){
                                            aspectRatio = new Rational(360, 360);
                                    }
                                    else {
                                        // Landscape video and unknown sizes use 360:180 (2.0)
                                        // here, not the 360:220 used in onUserLeaveHint.
                                        aspectRatio = new Rational(360, 180);
                                    }
                                } else {
                                    // Nếu chưa biết kích thước video, dùng mặc định ngang
                                    aspectRatio = new Rational(360, 180);
                                }

                                // Tạo PictureInPictureParams với aspect ratio
                                PictureInPictureParams pipParams = new PictureInPictureParams.Builder()
                                        .setAspectRatio(aspectRatio)
                                        .build();
                                enterPictureInPictureMode(pipParams);
                            }
                }
                return;
            }
            if (v == subtitleButton) {
                logButtonClick("Subtitle");
                // sourceType is static, so its value is shared by every instance of this activity
                // and kept across recreation. A non-local source with dataPlayer set goes to
                // startPlaybackWithInfo; anything else gets the offline subtitle menu.
                if (!TextUtils.isEmpty(sourceType) && !sourceType.equals("local") &&  dataPlayer!=null) {
                    startPlaybackWithInfo();
                    return;
                }
                        // TH2: Xem video offline
                        showSubtitleMenu();
                        return;
            }
            if(v == audioButton){
                logButtonClick("Play and pause");
                togglePlayPause(player);
                return;
            }
            if(v == nextButton){
                logButtonClick("Next time");
                // 1 = idle state
                if (player != null && player.c() != 1) {
                    player.h2();
                }
                return;
            }
            if(v == prevButton){
                logButtonClick("Prev time");
                if (player != null && player.c() != 1) {
                    player.j2();
                }
                return;
            }
            if(v == backButton){
                logButtonClick("Back");
                onBackPressed();
                return;
            }
            if(v == forwardButton){
                logButtonClick("Resize");
                cycleResizeMode();
                return;
            }
            if(v == lockButton){
                logButtonClick("Lock");
                lockControls();

                return;
            }
            if(v ==lockButton2){
                logButtonClick("Unclock");
                unlockControls();
                return;
            }
            if(v == rotateButton){
                logButtonClick("Rotate");
                toggleOrientation();
                return;
            }
            if(v == speedButton){
                logButtonClick("Speed");
                showSpeedDialog();
                return;
             }
            // This button acts as a mute toggle: activated means sound on. The volume is saved to
            // current_volume before the state flips, so unmuting can restore it.
            if(v == fullscreenButton){
                logButtonClick("Volume");

                if (fullscreenButton.isActivated()) {
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    PrefUtils.Companion.put(
                            getApplicationContext(),
                            "current_volume",
                            volumeLevel);
                }
                fullscreenButton.setActivated(! fullscreenButton.isActivated());
                try {
                    // On unmute the saved level is restored, and 0 is used if nothing was saved.
                    // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the change silent.
                    if (fullscreenButton.isActivated()) {
// Khôi phục âm lượng từ prefs
                        volumeLevel = (int) PrefUtils.Companion.get(
                                getApplicationContext(),
                                "current_volume",
                                0);
// không hiện UI
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    } else {
// tắt âm thanh (hoàn toàn) nhưng không hiện UI
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                } catch (SecurityException e) {
                }
                return;
            }

        }
    }

    // hàm lắng nghe và cập nhật trạng thái của các component
    private class PlayerEventListener implements q3.h_2 {

        @Override
        public void L(int selectedVolume, boolean muted) {
            // The button tracks the device volume: 0 shows it as muted, and any other level shows
            // it as on.
            s3.f(this, selectedVolume, muted);
            if(selectedVolume == 0){
                fullscreenButton.setActivated(false);
            }

            else{
                fullscreenButton.setActivated(true);
            }
        }

        @Override
        public void f(i4 tracks) {
            updateControls();
            // The check is by reference, so the unsupported-track toasts are shown once per new
            // tracks object, not on every callback.
            if (tracks == currentTracks) {
                return;
            }
            // 2 = video track type
            if (!tracks.c(2)) {
                showToast(R.string.error_unsupported_video);
            }
            // 1 = audio track type
            if (!tracks.c(1)) {
                showToast(R.string.error_unsupported_audio);
            }
            currentTracks = tracks;

        }

        @Override
        public void i(int playbackState) {
            // 3 = ready, 1 = idle
            if(playbackState == 3 || playbackState == 1){
                if (bannerContainer != null) bannerContainer.setVisibility(View.GONE);
                // castActive must be set for the controls to auto-hide on reaching ready.
                if (playbackState == 3) {
                    if (castActive) {
                        PlayerActivity.this.startHideTimer();
                    }
                }
                loadingBar.setVisibility(View.INVISIBLE);
            }
            // 2 = buffering
            else if(playbackState == 2){
                loadingBar.setVisibility(View.VISIBLE);
            }
            // 4 = ended
            else if(playbackState == 4){
                // With config_is_loop set, player.L(0) is called at the end; otherwise
                // keep-screen-on is cleared so the device may sleep.
                boolean isLoop = (boolean)PrefUtils.Companion.get(getApplicationContext(),"config_is_loop",false);
                if(isLoop){
                    if (player != null) {
                        player.L(0);
                    }
                }
                else {
                    rootView.setKeepScreenOn(false);
                }
            }
            updateControls();
        }

        @Override
        public void s(n3 error) {
            // The loading bar is shown for every error, including the 1002 restart.
            loadingBar.setVisibility(View.VISIBLE);
            // 1002: playback fell behind the live window, so restart from the default position
            if( error.R == 1002){
                player.g0();
                player.h();
            }
            else {
                updateControls();
            }
        }

        @Override
        public void t(q3 player, q3.g_2 events) {
            if (events.b(4, 5)) {
                updatePlayPauseIcon();
            }
            if (events.b(4, 5, 7)) {
                updateTimeBar();
            }
            if (events.b(11, 0)) {
                updateDuration();
            }
        }


        @Override
        public void v(@o0 c3 mediaItem, int reason) {
            s3.j(PlayerEventListener.this, mediaItem, reason);
            // Any failure reading the title, such as a null S1, is ignored and the previous title
            // stays shown.
            try {
                if (mediaItem != null) {
                    d3 metadata = mediaItem.m;
                    if (metadata != null) {
                        String title = metadata.S1.toString();
                        titleText.setText(title);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void F(int value) {
            s3.b(this, value);
        }

        @Override
        public void I(m2 audioAttributes) {
            s3.e(this, audioAttributes);
        }

        @Override
        public void N() {
            s3.u(this);
        }

        @Override
        public void T(c.c.a.c.t4.s1 trackGroups, c.c.a.c.v4.s trackSelections) {
            r3.z(this, trackGroups, trackSelections);
        }

        @Override
        public void V(c.c.a.c.v4.u parameters) {
            r3.y(this, parameters);
        }

        @Override
        public void W(int width, int height) {
            s3.A(this, width, height);
        }

        @Override
        public void X(int repeatMode) {
            r3.q(this, repeatMode);
        }

        @Override
        public void a(boolean enabled) {
            s3.z(this, enabled);
        }

        @Override
        public void a0() {
            r3.v(this);
        }

        @Override
        public void b(p3 playbackParameters) {
            s3.n(this, playbackParameters);
        }

        @Override
        public void c(q3.l oldPosition, q3.l newPosition, int reason) {
            s3.t(this, oldPosition, newPosition, reason);
        }

        @Override
        public void c0(float volume) {
            s3.E(this, volume);
        }

        @Override
        public void d(int value) {
            s3.p(this, value);
        }

        @Override
        public void e(int value) {
            s3.v(this, value);
        }

        @Override
        public void e0(boolean enabled, int value) {
            r3.o(this, enabled, value);
        }

        @Override
        public void g(q3.c_2 commands) {
            s3.c(this, commands);
        }

        @Override
        public void g0(c.c.a.c.m4.p deviceInfo) {
            s3.a(this, deviceInfo);
        }

        @Override
        public void h(h4 timeline, int reason) {
            s3.B(this, timeline, reason);
        }

        @Override
        public void j(d3 mediaMetadata) {
            s3.k(this, mediaMetadata);
        }

        @Override
        public void k(boolean enabled) {
            s3.y(this, enabled);
        }

        @Override
        public void l(Metadata metadata) {
            s3.l(this, metadata);
        }

        @Override
        public void m(long value) {
            s3.w(this, value);
        }

        @Override
        public void m0(long value) {
            r3.f(this, value);
        }

        @Override
        public void o(List list) {
            s3.d(this, list);
        }

        @Override
        public void p(com.google.android.exoplayer2.video.b0 videoSize) {
            s3.D(this, videoSize);
        }

        @Override
        public void q(n3 error) {
            s3.r(this, error);
        }

        @Override
        public void r(boolean enabled) {
            s3.h(this, enabled);
        }

        @Override
        public void u(long value) {
            s3.x(this, value);
        }

        @Override
        public void w(boolean enabled, int value) {
            s3.m(this, enabled, value);
        }

        @Override
        public void x(d3 mediaMetadata) {
            s3.s(this, mediaMetadata);
        }

        @Override
        public void y(boolean enabled) {
            s3.i(this, enabled);
        }

        @Override
        public void z(boolean enabled) {
            r3.e(this, enabled);
        }

    }

    /**
     * NONE means no gesture has been chosen yet for the current drag.
     */
    private enum GestureMode {
        CHANGE_BRIGHTNESS,
        CHANGE_VOLUME,
        SEEK,
        NONE,;

        long amount;

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }
    }

    private class ErrorMessageProvider implements c.c.a.c.x4.q<n3> {

        @Override
        public Pair<Integer, String> a(n3 e) {
            String errorString = getString(R.string.error_generic);
            Throwable cause = e.getCause();
            if (cause instanceof u.b_2) {
                // Special case for decoder initialization failures.
                u.b_2 decoderInitializationException =
                        (u.b_2) cause;
                if (decoderInitializationException.g == null) {
                    if (cause.getCause() instanceof c.c.a.c.r4.w.c_2) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.f) {
                        errorString =
                                getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.e);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.e);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.g.c_4);
                }
            }
            return Pair.create(0, errorString);
        }
    }

    // hàm xử lý logic cho các event lắng nghe từ gesture



    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector only sends scroll, fling and tap callbacks for a touch whose onDown
        // returned true, so this must stay true for the gestures above to work.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {}


    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void n(int position) {
    }

    @Override
    public void a(@androidx.annotation.m0 c.a.a.l.a_2 dialog) {
    }

    @Override
    public void onClick(View view) {
    }
}
