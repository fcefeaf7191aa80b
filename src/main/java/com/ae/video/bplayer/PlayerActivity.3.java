package com.ae.video.bplayer;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.c.p2;
import c.c.a.c.w4.x;
import com.ae.video.bplayer.adapter.SubtitleColorAdapter;
import com.ae.video.bplayer.callback.OnClickFolder;
import com.ae.video.bplayer.callback.OnClickItem;
import com.ae.video.bplayer.callback.OnClickLanguage;
import com.ae.video.bplayer.model.DataPlayer;
import com.ae.video.bplayer.model.Language;
import com.ae.video.bplayer.model.MovieInfo;
import com.ae.video.bplayer.model.Subtitle;
import com.ae.video.bplayer.parser.ParseResult;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.task.GetDirectSubSceneTask;
import com.ae.video.bplayer.task.GetLinkDownloadOpenSubTask;
import com.ae.video.bplayer.task.GetSubTask;
import com.ae.video.bplayer.task.UnzipFileTask;
import com.ae.video.bplayer.util.AppUtils;
import com.ae.video.bplayer.widget.GridSpacingDecoration;
import com.ae.video.bplayer.widget.YoutubeOverlay;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.y0;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import g.b.o2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.casty.Casty;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, y0.m, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, c.a.a.l.a_2.c_2 {
    private static final String TRACK_SELECTION_PARAMETERS_KEY = "track_selection_parameters";
    private static final String AUTO_PLAY_KEY = "auto_play";
    /**
     * Static, so the value is shared by all instances of this activity and persists while the
     * process lives.
     */
    private static String sourceType = "local";
    private static String cachedSource = "";
    @Nullable
    protected p2 player;
    private String fileSize = "";
    private DataPlayer dataPlayer;
    private ImageButton lockButton2;
    private ImageButton backButton;
    private ImageButton subtitleButton;
    private ImageButton settingsButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private boolean controlsVisible = false;
    private StyledPlayerView playerView;
    private GestureDetector gestureDetector;
    private TextView titleText;
    private TextView durationText;
    private TextView positionText;
    private TextView infoText;
    private TextView statusText;
    private int resizeMode = 0;
    private boolean castActive = false;
    private c.a.a.l.a_2 castDialog;
    private Casty castManager;
    private File subtitleFile = null;
    private GetSubTask subtitleController;
    private GetLinkDownloadOpenSubTask openSubLinkTask;
    private GetDirectSubSceneTask subSceneTask;
    private boolean adLoaded = false;
    @NonNull
    private AudioManager audioManager;
    private View bottomControls;
    private View bottomBar;
    private View bottomBar2;
    private View bottomBar3;
    private View leftPanel;
    private View gestureValueText;
    private PopupWindow optionsPopup;
    private PopupWindow menuPopup;
    @Nullable
    private AnimatorSet controlsAnimator;
    @Nullable
    private AnimatorSet controlsAnimator2;
    private YoutubeOverlay youtubeOverlay;
    private MediaRouteButton mediaRouteButton;
    /**
     * Replaced by the selected subtitle's encoding. Used when a downloaded or local subtitle file
     * is decoded.
     */
    private String subtitleEncoding = "UTF-8";
    private long lastSeekPosition = 0L;
    private boolean adShowing;
    private int adCounter;
    private int seekForwardCount;
    private long lastBufferedMs;
    private DefaultTimeBar seekBar;
    private float gestureStartY;
    private GestureMode gestureType;
    @Nullable
    private Handler uiHandler;
    private Handler mainHandler;
    private Subtitle currentSubtitle;
    private ArrayList<Subtitle> subtitles;
    private x.a_2 dataSourceFactory;
    private DownloadManager downloadManager;
    private o2 subtitleDownload;
    private o2 subtitleSearchJob;
    private ParseResult parseResult;
    private String currentUrl;
    private String currentTitle = "";
    private AlertDialog subtitleDialog;
    private AlertDialog audioDialog;
    private AlertDialog audioDialog2;
    private AlertDialog colorPickerDialog;
    private AlertDialog speedDialog;
    private AlertDialog colorDialog;
    private AlertDialog languageDialog;
    private AlertDialog pendingDialog = null;
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    };
    private final Runnable hideSystemUiRunnable2 = new Runnable() {
        @Override
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(1792);
        }
    };
    /**
     * A broadcast without an id passes -1, which matches no download.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            onDownloadComplete(downloadId);
        }
    };

    /**
     * Cast is set up only off TV devices and outside television UI mode. A RuntimeException during
     * setup is swallowed, which leaves castManager unset while playback goes on.
     */
    private void initCast() {
        if (!AppUtils.instance.isTvDevice(getApplicationContext())) {
            try {
                UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager != null && uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                    castManager = Casty.n(new WeakReference<>(this)).G();
                    setupMediaRouteButton();
                    castManager.setOnConnectChangeListener(new Casty.OnConnectChangeListener() {
                        @Override
                        public void onConnected() {
                            // On connect the subtitles are reloaded, so the cast session gets them
                            // too.
                            loadSubtitles();
                        }

                        @Override
                        public void onDisconnected() {

                        }
                    });
                }
            } catch (RuntimeException ignored) {
            }
        } else {
            if (mediaRouteButton != null)
                mediaRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is told first, then the label is updated. The chosen index is saved so the same
     * language is preselected next time.
     */
    private void onLanguageSelected(OnClickLanguage onClickLanguage, ArrayList<Language> arrayList, TextView textView, AdapterView<?> adapterView, View view, int i2, long j2) {
        onClickLanguage.onClickLanguage(arrayList.get(i2));
        textView.setText(arrayList.get(i2).toString());
        if (languageDialog != null) {
            languageDialog.dismiss();
        }
        // The stored value is the list position, so it stays valid only while the language list
        // order is unchanged.
        PrefUtils.Companion.saveToPrefs(getApplicationContext(), "language_subtitle_index_save", i2);

    }

    private void handleDoubleTap(float x, float y) {
        float width = AppUtils.instance.getScreenWidth(getApplicationContext());
        PrefUtils.Companion prefs = PrefUtils.Companion;
        Context context = getApplicationContext();
        boolean isDoubleTapSeek = (boolean) prefs.getFromPrefs(context, "double_tap_seek_enable", Boolean.TRUE);
        boolean isDoubleTapPause = (boolean) prefs.getFromPrefs(getApplicationContext(), "double_tap_pause_enable", Boolean.TRUE);
        // Width is split into fifths. The left two fifths seek back, the right two fifths seek
        // forward, and the middle fifth toggles play and pause. With a width of 1000, x below 400
        // seeks back, x above 600 seeks forward, and 400 to 600 falls through to the pause branch.
        // So do x = 0 and x at or past the width.
        if (x > 0 && x < 2 * width / 5) {
            if (isDoubleTapSeek)
                this.youtubeOverlay.O(x, y, false, seekListener);
        } else if (x > 3 * width / 5 && x < width) {
            if (isDoubleTapSeek)
                this.youtubeOverlay.O(x, y, true, seekListener);
        } else if (isDoubleTapPause) {
            togglePlayPause(player);
        }
    }

    /**
     * The dialog is dismissed before the settings screen opens.
     */
    private void onExitDialogConfirmed(DialogInterface dialog, int i) {
        dialog.dismiss();
        openDownloadSettings();
    }

    private void setupTouchListener() {
        gestureValueText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A gesture is committed only when the finger lifts and the lock preference is
                // off. For a seek, the stored amount is applied and the seek counters are reset.
                // Any active mode then returns to NONE and the controls are scheduled to hide.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && !(boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "key_lock", Boolean.FALSE)) {
                    if (gestureType == GestureMode.SEEK && player != null) {
                        player.L((int) gestureType.getAmount());
                        lastSeekPosition = 0;
                        adCounter = 0;
                        seekForwardCount = 0;
                    }
                    if (gestureType != GestureMode.NONE) {
                        gestureType = GestureMode.NONE;
                        scheduleHideControls();
                    }
                }
                // Every event, including ACTION_UP, still goes to the gesture detector, so tap and
                // double-tap detection keep working after a drag.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Runs for each completed download broadcast. An id of -1 or an unknown id gives an empty
     * cursor, and nothing happens.
     */
    private void onDownloadComplete(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Only a file with this fixed name in the app's external downloads folder is
                    // picked up. If the file is missing, a successful download is silently
                    // ignored.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "download_sub_file_new");
                    if (file.exists()) {
                        String path = file.getAbsolutePath();
                        // Plain subtitle files load directly with the current encoding. Zip
                        // archives are unpacked into the same downloads folder first, and the
                        // result is handed to onSubtitleFileReady.
                        if (!AppUtils.instance.isZipFile(file))
                            loadSubtitleFromPath(path, subtitleEncoding);
                        else {
                            String outputPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                            subtitleDownload = new UnzipFileTask(getApplicationContext(), unzipped -> onSubtitleFileReady(unzipped))
                                    .callUnzipFile(path, outputPath);
                        }
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    showToastMessage("Download subtitle error!");
                }
            }
        } finally {
            // The cursor is closed on every path, including an empty result or an exception.
            cursor.close();
        }


    }

    private boolean isPlayerPlaying() {
        return player != null && player.c() != 4 &&
                player.c() != 1 && player.f1();
    }

    /**
     * The preference index and the view's resize mode number differ. 0 stays 0, 1 becomes 2, 2
     * becomes 1 and 3 becomes 4. Any other value leaves the current mode as it is.
     */
    private void applyResizeMode() {
        int defaultMode = (int) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "resize_mode", 0);
        if (defaultMode == 0) {
            playerView.setResizeMode(0);
        } else if (defaultMode == 1) {
            playerView.setResizeMode(2);
        } else if (defaultMode == 2) {
            playerView.setResizeMode(1);
        } else if (defaultMode == 3) {
            playerView.setResizeMode(4);
        }
    }

    @SuppressLint("InlinedApi")
    private void showSystemUi() {
        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.B0();
        }
        // The pending hide is removed before the show is posted. Otherwise a queued hide could run
        // afterwards and hide the bars again.
        uiHandler.removeCallbacks(hideSystemUiRunnable);
        uiHandler.post(hideSystemUiRunnable2);
    }

    /**
     * TV devices are always landscape. On other devices only a stored 1 gives portrait. The
     * default of 2 and every other value give landscape.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void applyOrientation() {
        if (AppUtils.instance.isTvDevice(getApplicationContext()))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else {
            int defaultValue = 2;
            int orientation = (int) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "rotate_key", defaultValue);
            if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    /**
     * While locked, only the lock button is shown. The hide is scheduled in both branches.
     */
    private void showControlsTimed() {
        boolean lock = (boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "key_lock", Boolean.FALSE);
        if (!lock) {
            controlsAnimator.start();
        } else {
            lockButton2.setVisibility(View.VISIBLE);
        }
        scheduleHide(3000);
    }

    /**
     * Builds the subtitle search request from the current item before the lookup starts.
     */
    private void startPlaybackWithInfo() {
        MovieInfo mInfo = new MovieInfo();
        mInfo.setFrom(sourceType);
        mInfo.setTitle(dataPlayer.getName());
        mInfo.setMType(dataPlayer.getType());
        mInfo.setImdbId(dataPlayer.getImdbId());

        if (!TextUtils.isEmpty(dataPlayer.getYear())) {
            // A year range keeps only its first part, so "2010-2015" becomes "2010".
            if (dataPlayer.getYear().contains("-")) {
                mInfo.setYear(dataPlayer.getYear().split("-")[0]);
            } else {
                mInfo.setYear(dataPlayer.getYear());
            }
        }

        ArrayList<Language> languages = AppUtils.instance.getLanguages(getApplicationContext());
        String lang = "eng";
        String langCode2 = "en";
        String countryName = "English";
        // Falls back to English codes when the language list is null or the saved index is not
        // below its size.
        if (languages != null && languages.size() > dataPlayer.getIndexLanguage()) {
            lang = languages.get(dataPlayer.getIndexLanguage()).getLang_code_3();
            langCode2 = languages.get(dataPlayer.getIndexLanguage()).getLang_code_2();
            countryName = languages.get(dataPlayer.getIndexLanguage()).getCountry();
        }
        mInfo.setLanguageId(lang);
        mInfo.setLanguageId2(langCode2);
        mInfo.setCountryName(countryName);

        // Season and episode are sent only for type 1 items.
        if (dataPlayer.getType() == 1) {
            mInfo.setSeason(dataPlayer.getCurrentSeason());
            mInfo.setEpisode(dataPlayer.getCurrentEpisode());
        }
        showProgressDialog();
        loadSubtitles(mInfo);
    }

    /**
     * Any lookup still running is cancelled first, so a late result cannot replace the subtitle
     * chosen here.
     */
    private void onSubtitleSelected(AdapterView<?> adapterView, View view, int i2, long j2) {
        currentSubtitle = subtitles.get(i2);
        if (subtitleDialog != null) {
            subtitleDialog.dismiss();
        }
        if (subtitleController != null)
            subtitleController.cancelRequestGetSub();
        // Source 2 loads without touching the encoding. The other sources store the subtitle's
        // encoding first, because the file is decoded with it later, once the download finishes.
        if (currentSubtitle.getFrom() == 2) {
            loadSubtitle();
        } else if (currentSubtitle.getFrom() == 3) {
            subtitleEncoding = currentSubtitle.getEncoding();
            downloadSubtitle(currentSubtitle);
        } else if (currentSubtitle.getFrom() == 4) {
            subtitleEncoding = currentSubtitle.getEncoding();
            // A source-4 subtitle is fetched by URL only if its earlier download succeeded.
            // Otherwise a different download path is taken.
            if (currentSubtitle.isDownloadSuccess())
                downloadSubtitle(currentSubtitle.getUrl());
            else
                downloadVideo();
        } else {
            subtitleEncoding = currentSubtitle.getEncoding();
            downloadSubtitle(currentSubtitle.getUrl());
        }

    }

    /**
     * When locked, focus moves to the lock button so key navigation starts there.
     */
    private void showControlsFocused() {
        boolean lock = (boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "key_lock", Boolean.FALSE);
        if (!lock) {
            controlsAnimator.start();
        } else {
            lockButton2.setVisibility(View.VISIBLE);
            lockButton2.requestFocus();
        }
    }

    /**
     * Only for local sources. The value in fileSize is treated as a subtitle file path, and an
     * empty value skips loading.
     */
    private void loadLocalFile() {
        if (sourceType.equals("local")) {
            if (!TextUtils.isEmpty(fileSize)) {
                subtitleFile = new File(fileSize);
                loadSubtitleFromPath(subtitleFile.getAbsolutePath(), subtitleEncoding);
            }
        }
    }

    /**
     * The OK button finishes the activity.
     */
    private void showCannotPlayDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(PlayerActivity.this, R.style.Dialog_Dark);
        } else {
            builder = new AlertDialog.Builder(PlayerActivity.this, R.style.Dialog_Dark);
        }
        builder.l("Can't play this link.");
        builder.y("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        audioDialog2 = builder.create();
        // The button is styled only after show(), because an AlertDialog creates its buttons on
        // show. Focus goes to the button for key navigation.
        if (!isFinishing()) {
            audioDialog2.show();
            Button but1 = audioDialog2.getButton(DialogInterface.BUTTON_POSITIVE);
            but1.setBackgroundResource(R.drawable.search_focus);
            but1.requestFocus();
        }
    }

    /**
     * Leaves the activity once the ad finishes. If the ad fails, or none is loaded, the activity
     * finishes only when the other interstitial is not ready, and otherwise it stays open.
     */
    private void showInterstitialThenExit() {
        if (adLoaded) {
            UnityAds.show(PlayerActivity.this, "Interstitial_Android", new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    // finish goes through runOnUiThread so it runs on the main thread whatever
                    // thread the callback comes on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                @Override
                public void onUnityAdsShowStart(String s) {

                }

                @Override
                public void onUnityAdsShowClick(String s) {

                }

                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!IronSource.isInterstitialReady()) {
                                finish();
                            }
                        }
                    });
                }
            });
        } else {
            if (!IronSource.isInterstitialReady()) {
                finish();
            }
        }
    }

    /**
     * The view argument is not used. Only the pending dialog is closed, if there is one.
     */
    private void dismissSubtitleMenu(View mView) {
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }

    /**
     * A five-column grid with spacing 24. Each tap changes the selection and reports it to the
     * listener at once. OK only closes the dialog, so nothing waits for OK.
     */
    private void showColorPicker(OnClickItem listener, int indexSelect, ArrayList<String> data) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this, R.style.Dialog_Dark);
            builder.setTitle("Select a color");

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View v = inflater.inflate(R.layout.dialog_choose_sub_color, null);

            RecyclerView rcColor = v.findViewById(R.id.rcColor);
            rcColor.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            rcColor.h(new GridSpacingDecoration(24, 5));
            rcColor.setHasFixedSize(true);
            SubtitleColorAdapter adapter = new SubtitleColorAdapter(data, indexSelect);
            adapter.setItemScale(1f);
            adapter.setOnItemClickListener(new OnClickFolder() {
                @Override
                public void onClickItem(int position) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    listener.onClickItemPosition(position);
                }
            });
            rcColor.setAdapter(adapter);
            builder.y("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setView(v);
            colorPickerDialog = builder.create();
            if (!isFinishing()) {
                colorPickerDialog.show();
            }
        }

    }

    private void showSubtitlePicker() {
        if (!isFinishing()) {

            castDialog = new c.a.a.l.a_2.b_2(this)
                    .e("/sdcard/Download")
                    .f("*/*")
                    .c(".srt", ".vtt", ".ass")
                    .i("optional-identifier")
                    .d("Back")
                    .a();

            castDialog.H0(this);
        }
    }

    /**
     * The view must be attached to a window, because its window token is used.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    /**
     * The dialog is dismissed even when the key is empty. Only a non-empty key starts a search.
     */
    private void onSearchConfirmed(EditText mEdtKey, int action, View mView) {
        mEdtKey.setFocusable(false);
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
        String mKey = mEdtKey.getText().toString();
        if (!TextUtils.isEmpty(mKey)) {
            loadSubtitlesFor(mKey, action);
        }

    }

    /**
     * Each arrow press moves the value by one second, and the value is unbounded in both
     * directions. Cancel resets it to 0 but keeps the dialog open. Apply only closes the dialog.
     */
    private void showTimeDelayDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this, R.style.Dialog_Dark);

            LayoutInflater inflater = LayoutInflater.from(PlayerActivity.this);
            View view = inflater.inflate(R.layout.dialog_more, null);
            ImageView imgAddSecond = view.findViewById(R.id.imgAddSecond);
            ImageView imgDivSecond = view.findViewById(R.id.imgDivSecond);
            TextView tvCancel = view.findViewById(R.id.tvCancel);
            TextView tvApply = view.findViewById(R.id.tvApply);
            TextView tvTimeDelay = view.findViewById(R.id.tvTimeDelay);
            tvTimeDelay.setText(resizeMode + "s");
            imgAddSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resizeMode = resizeMode + 1;
                    tvTimeDelay.setText(resizeMode + "s");
                }
            });
            imgDivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resizeMode = resizeMode - 1;
                    tvTimeDelay.setText(resizeMode + "s");
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resizeMode = 0;
                    tvTimeDelay.setText(resizeMode + "s");
                }
            });
            tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (colorDialog != null)
                        colorDialog.dismiss();
                }
            });

            builder.setView(view);
            colorDialog = builder.create();
            if (!isFinishing()) {
                colorDialog.show();
            }
        }
    }

    /**
     * Enum constants are singletons, so each mode's amount is shared by every use of that mode.
     * SEEK's amount stays set until it is overwritten, and it is read back when the finger lifts.
     */
    private enum GestureMode {
        CHANGE_BRIGHTNESS,
        CHANGE_VOLUME,
        SEEK,
        NONE;
        long amount;

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }
    }
}
