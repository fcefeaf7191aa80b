package com.ae.video.bplayer;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import c.c.a.c.c3;
import c.c.a.c.p2;
import c.c.a.c.q3;
import c.c.a.c.t4.u1.k_2;
import c.c.a.c.v4.l;
import c.c.a.c.w4.x;
import com.ae.video.bplayer.model.DataPlayer;
import com.ae.video.bplayer.model.Language;
import com.ae.video.bplayer.provider.ColumnProvider;
import com.ae.video.bplayer.store_data.PrefUtils;
import com.ae.video.bplayer.util.AppUtils;
import com.ae.video.bplayer.task.SaveRecentTask;
import com.amazon.device.ads.DTBAdInterstitial;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.y0;

import g.b.o2;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity that plays the media loaded from a content provider and handles its controls, gestures,
 * subtitle search and track dialogs.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, y0.m,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, c.a.a.l.a_2.c_2 {

    private static final String TRACK_SELECTION_PARAMETERS_KEY = "track_selection_parameters";
    private static final String AUTO_PLAY_KEY = "auto_play";

    /**
     * Being static, this value is shared by every instance and survives recreation of the activity
     * within the same process.
     */
    private static String sourceType = "local";
    private boolean enabled;
    @Nullable
    private Runnable subtitleRunnable;
    @Nullable
    private Runnable hideControlsRunnable2;
    @Nullable
    protected p2 player;
    private DataPlayer dataPlayer;
    private StyledPlayerView playerView;
    private View rootView;
    @Nullable
    private Handler handler;
    private AlertDialog messageDialog;
    private View bottomControls;
    private boolean dialogShowing;
    private k_2 adsLoader;
    private x.a_2 dataSourceFactory;
    private l trackSelector;
    private long playbackPosition;
    private o2 pendingSubscription;
    private View bottomView;
    private TextView titleText;
    private AlertDialog subtitleSizeDialog;
    private AlertDialog optionDialog;
    private TextView statusText;
    private long savedTimeMs;
    private AlertDialog subtitleMenuDialog;
    private View subtitleView;
    private DTBAdInterstitial interstitialAd;
    private ImageButton speedButton;
    private ImageButton lockButton2;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton forwardButton;
    private SaveRecentTask localHistory;
    private TextView subtitleText;
    private View overlayView;
    private String currentUrl;
    private ImageButton subtitleButton;
    private ImageButton fullscreenButton;
    private LinearLayout bannerContainer;
    @Nullable
    private AnimatorSet controlsAnimator;
    private String mediaTitle = "";
    private String thumbnailUrl = "";
    private String subtitleEncoding = "UTF-8";
    private boolean controlsVisible = false;
    private int counter = 0;
    /**
     * Immersive sticky mode lets a swipe reveal the system bars briefly, after which they hide
     * again by themselves. The flags are combined into one call so none of them clears another.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        // The flag constants are inlined at build time, and platform levels that lack a bit ignore
        // it.
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    };
    private File subtitleFile = null;
    private AlertDialog searchSubtitleDialog = null;

    /**
     * The unused parameter lets this method serve as a dismiss listener reference.
     */
    private void clearDialogShowing(DialogInterface d) {
        dialogShowing = false;
    }

    /**
     * action 1 prefills the IMDb id, with " - SxE" appended for non-zero types; any other action
     * prefills the current title. searchSubtitleDialog always holds the latest dialog built here
     * or in the TV variant.
     */
    private void showSearchSubtitleDialog(int action) {
        if (!isFinishing()) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            } else {
                builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            }
            ArrayList<Language> languages = AppUtils.Companion.getLanguages(getApplicationContext());
            // 23 is the default index passed for the saved language. languages.get throws
            // IndexOutOfBoundsException if the stored index exceeds the list.
            int languageIndex = (Integer) PrefUtils.Companion.getFromPrefs(getApplicationContext(),
                    "language_subtitle_index_save", 23);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_subtitle, null);
            TextView contentText = (TextView) view.findViewById(R.id.tvContent);
            TextView exampleText = (TextView) view.findViewById(R.id.tvExample);
            EditText searchEdit = (EditText) view.findViewById(R.id.edtSearch);
            ImageView clearButton = (ImageView) view.findViewById(R.id.imgClear);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            });
            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        hideKeyboard(v);
                    }
                }
            });
            if (action == 1) {
                exampleText.setText("Example: tt12345 or tt12345-1x2");
                DataPlayer current = dataPlayer;
                if (current != null) {
                    if (current.getType() == 0) {
                        searchEdit.setText(dataPlayer.getImdbId());
                    } else {
                        searchEdit.setText(dataPlayer.getImdbId().concat(" - ")
                                .concat(String.valueOf(dataPlayer.getCurrentSeason()))
                                .concat("x").concat(String.valueOf(dataPlayer.getCurrentEpisode())));
                    }
                }
            } else {
                exampleText.setText("Example: Venom or Riverdale-1x2");
                searchEdit.setText(mediaTitle);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText("");
                }
            });
            TextView findText = (TextView) view.findViewById(R.id.tvFind);
            TextView cancelText = (TextView) view.findViewById(R.id.tvCancel);
            String languageName = languages.get(languageIndex).toString();
            contentText.setText(String.format(getString(R.string.dialog_subtitle_content), languageName));
            highlightLanguage(contentText, languageName);
            cancelText.setOnClickListener(v -> onSearchCancelClick(v));
            findText.setOnClickListener(v -> onSearchFindClick(searchEdit, action, v));
            builder.setView(view);
            searchSubtitleDialog = builder.create();
            // isFinishing is checked again right before show, because showing a dialog on a
            // finishing activity fails with a window token error.
            if (!isFinishing()) {
                searchSubtitleDialog.show();
            }
        }
    }

    /**
     * From state 1 the player first gets h(), and from state 4 it first seeks, before l() is
     * called in every case. The banner is hidden and the screen kept on while playback runs, which
     * togglePlayPause reverses on pause.
     */
    private void resumePlayer(q3 player) {
        int state = player.c();
        // 1: idle, 4: ended
        if (state == 1) {
            player.h();
        } else if (state == 4) {
            // -9223372036854775807L is Long.MIN_VALUE + 1.
            seekTo(player, player.T1(), -9223372036854775807L);
        }
        player.l();
        LinearLayout banner = this.bannerContainer;
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
        rootView.setKeepScreenOn(true);
    }

    private void showSubtitleMenu() {
        if (!isFinishing()) {
            String[] options = {"Open", "Search subtitle by Imdb", "Search subtitle by name", "Turn off subtitle"};
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            } else {
                builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            }
            builder.setTitle("Subtitle");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Items 1 and 2 pass their index as the search action, so the dialogs read 1
                    // as search by IMDb id and 2 as search by name.
                    if (which == 0) {
                        pickSubtitleFile();
                    } else if (which == 1) {
                        if (AppUtils.Companion.isTvDevice(getApplicationContext())) {
                            showSearchSubtitleTvDialog(which);
                        } else {
                            showSearchSubtitleDialog(which);
                        }
                    } else if (which == 2) {
                        if (AppUtils.Companion.isTvDevice(getApplicationContext())) {
                            showSearchSubtitleTvDialog(which);
                        } else {
                            showSearchSubtitleDialog(which);
                        }
                    } else if (which == 3) {
                        if (subtitleMenuDialog != null) {
                            subtitleMenuDialog.dismiss();
                        }
                        Toast.makeText(PlayerActivity.this, "Off sub", Toast.LENGTH_SHORT).show();
                        // Removing the pending runnable stops further subtitle updates; hiding the
                        // view alone would let them continue.
                        if (handler != null && subtitleRunnable != null) {
                            handler.removeCallbacks(subtitleRunnable);
                        }
                        if (subtitleView != null) {
                            subtitleView.setVisibility(View.GONE);
                        }
                    }
                }
            });
            ListView listView = (subtitleMenuDialog = builder.create()).getListView();
            if (listView != null) {
                listView.setSelector(R.drawable.search_focus);
                listView.setDrawSelectorOnTop(false);
            }
            if (!isFinishing()) {
                subtitleMenuDialog.show();
            }
        }
    }

    /**
     * A null player is ignored. Any state that is not an active, playing one goes to resumePlayer,
     * so a tap after the end restarts through the seek there.
     */
    private void togglePlayPause(q3 player) {
        if (player != null) {
            int state = player.c();
            // Pause only while playing and neither idle (1) nor ended (4)
            if (state != 1 && state != 4 && player.f1()) {
                pausePlayback(player);
                LinearLayout banner = this.bannerContainer;
                if (banner != null) {
                    banner.setVisibility(View.VISIBLE);
                }
            } else {
                resumePlayer(player);
            }
        }
    }

    private void showTrackSelectionDialog(View view) {
        // The flag blocks a second dialog from repeated clicks. It is set before show and cleared
        // only through clearDialogShowing, which the dialog gets as its dismiss callback.
        if (!dialogShowing && TrackSelectionDialog.hasAnyTracks(trackSelector)) {
            dialogShowing = true;
            TrackSelectionDialog.newInstanceFromSelector(
                    trackSelector,
                    this::clearDialogShowing).show(getSupportFragmentManager(), null);
        }
    }

    private void showSubtitleSettingsDialog() {
        if (!isFinishing()) {
            String[] sizeOptions = getResources().getStringArray(R.array.subtitle_size);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            builder.setTitle("Select a size");

            // On TV the same key is read with 18 as its default instead of 11, so only the
            // fallback differs between device kinds.
            int defaultIndex = (Integer) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "index_subtitle_size", 11);
            int selectedIndex = AppUtils.Companion.isTvDevice(getApplicationContext())
                    ? (Integer) PrefUtils.Companion.getFromPrefs(getApplicationContext(), "index_subtitle_size", 18)
                    : defaultIndex;

            builder.setSingleChoiceItems(sizeOptions, selectedIndex,
                    (dialog, which) -> onSubtitleSizeSelected(sizeOptions, dialog, which));

            subtitleSizeDialog = builder.create();
            subtitleSizeDialog.show();
            // The list is styled after show so it uses the view of the shown dialog.
            ListView listView = subtitleSizeDialog.getListView();
            if (listView != null) {
                listView.setSelector(R.drawable.search_focus);
                listView.setDrawSelectorOnTop(false);
            }
        }
    }

    private void updateMediaInfo() {
        // For type 1 the title gets a season and episode suffix, e.g. name "Show", season 2,
        // episode 5 gives "Show-2x5".
        if (dataPlayer.getType() == 1) {
            mediaTitle = dataPlayer.getName().concat("-").concat(String.valueOf(dataPlayer.getCurrentSeason()))
                    .concat("x").concat(String.valueOf(dataPlayer.getCurrentEpisode()));
        } else {
            mediaTitle = dataPlayer.getName();
        }
        titleText.setText(mediaTitle);
        thumbnailUrl = dataPlayer.getThumbnail();
        // A position already held in playbackPosition wins; the stored duration is used only when
        // it is zero or negative.
        if (playbackPosition <= 0L) {
            playbackPosition = dataPlayer.getCurrentDuration();
        }
        q3 currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.L(playbackPosition);
        }
    }

    /**
     * This is the TV variant. It uses dialog buttons instead of tappable text, and a language
     * field that opens a picker.
     */
    private void showSearchSubtitleTvDialog(int action) {
        if (!isFinishing()) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            } else {
                builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            }
            builder.setTitle("Get subtitles online");
            ArrayList<Language> languages = AppUtils.Companion.getLanguages(getApplicationContext());
            int languageIndex = (Integer) PrefUtils.Companion.getFromPrefs(getApplicationContext(),
                    "language_subtitle_index_save", 23);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_subtitle_tv, null);
            TextView languageText = (TextView) view.findViewById(R.id.tvLanguage);
            TextView exampleText = (TextView) view.findViewById(R.id.tvExample);
            EditText searchEdit = (EditText) view.findViewById(R.id.edtSearch);
            ImageView clearButton = (ImageView) view.findViewById(R.id.imgClear);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            });
            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        hideKeyboard(v);
                    }
                }
            });
            if (action == 1) {
                exampleText.setText("Example: tt12345 or tt12345-1x2");
                DataPlayer current = dataPlayer;
                if (current != null) {
                    if (current.getType() == 0) {
                        searchEdit.setText(dataPlayer.getImdbId());
                    } else {
                        searchEdit.setText(dataPlayer.getImdbId().concat("-")
                                .concat(String.valueOf(dataPlayer.getCurrentSeason()))
                                .concat("x").concat(String.valueOf(dataPlayer.getCurrentEpisode())));
                    }
                }
            } else {
                exampleText.setText("Example: Venom or Riverdale-1x2");
                searchEdit.setText(mediaTitle);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText("");
                    // Focus returns to the field so that a remote can type again at once.
                    searchEdit.requestFocus();
                }
            });
            languageText.setText(languages.get(languageIndex).toString());
            languageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLanguageDialog(language -> languageText.setText(language.toString()));
                }
            });
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Focus is dropped before dismissing so that the focus listener hides the
                    // keyboard. An empty query just closes the dialog without searching.
                    searchEdit.setFocusable(false);
                    if (searchSubtitleDialog != null) {
                        searchSubtitleDialog.dismiss();
                    }
                    String keySearch = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(keySearch)) {
                        searchSubtitle(keySearch, action);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (searchSubtitleDialog != null) {
                        searchSubtitleDialog.dismiss();
                    }
                }
            });
            builder.setView(view);
            searchSubtitleDialog = builder.create();
            if (!isFinishing()) {
                searchSubtitleDialog.show();
                // getButton returns null until the dialog has been shown, so the focus backgrounds
                // are applied only after show.
                Button positiveButton = searchSubtitleDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = searchSubtitleDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (positiveButton != null) {
                    positiveButton.setBackgroundResource(R.drawable.search_focus);
                }
                if (negativeButton != null) {
                    negativeButton.setBackgroundResource(R.drawable.search_focus);
                }
            }
        }
    }

    /**
     * The loader is built once and reused, but every call passes it the current player, including
     * on reuse.
     */
    private k_2 createAdsLoader(c3.b_2 adsConfiguration) {
        if (adsLoader == null) {
            adsLoader = new c.c.a.c.q4.b.d_2.b_2(/* context= */ this).a();
        }
        adsLoader.A(player);
        return adsLoader;
    }

    /**
     * With the "key_lock" preference on, only the lock button toggles and the other controls stay
     * untouched.
     */
    private void toggleControlsVisibility() {
        boolean isLockOn = (Boolean) PrefUtils.Companion.getFromPrefs(getApplicationContext()
                , "key_lock", false);
        if (isLockOn) {
            if (lockButton2.getVisibility() == View.VISIBLE) {
                if (hideControlsRunnable2 != null) {
                    lockButton2.removeCallbacks(hideControlsRunnable2);
                }
                lockButton2.setVisibility(View.INVISIBLE);
            } else {
                lockButton2.setVisibility(View.VISIBLE);
                if (hideControlsRunnable2 != null) {
                    // Cancelling before reposting makes each tap restart the 3000 ms timer instead
                    // of stacking hides.
                    lockButton2.removeCallbacks(hideControlsRunnable2);
                }
                lockButton2.postDelayed(hideControlsRunnable2, 3000L);
            }
        } else {
            if (!controlsVisible) {
                showControlsTimed();
            } else {
                // A delay of 0 hides the controls at once when they are showing.
                scheduleHide(0);
            }
        }
    }

    private void loadMediaFromDatabase() {
        System.currentTimeMillis();

        ContentResolver resolver = getContentResolver();
        String[] projection = {
                "movieID", "urlPlay", "name", "year", "cover",
                "episode_id", "currentEpisode", "count_episode",
                "currentDuration", "thumbnail", "type", "currentSeason",
                "count_season", "countDuration", "cookie",
                "imdbId", "subUrl", "subEncoding", "referer",
                "indexLanguage"};
        Uri contentUri = null;
        if (sourceType.equals("new_filmplus_content")) {
            contentUri = ColumnProvider.INSTANCE.getCONTENT_URI_FILMPLUS();
        } else if (sourceType.equals("new_nova_content")) {
            contentUri = ColumnProvider.INSTANCE.getCONTENT_URI_NOVATV();
        } else if (sourceType.equals("new_nova_content_polygon")) {
            contentUri = ColumnProvider.INSTANCE.getCONTENT_URI_NOVATV_NEW();
        } else if (sourceType.equals("super_bee_content")) {
            contentUri = ColumnProvider.INSTANCE.getCONTENT_URI_BEE();
        } else if (sourceType.equals("super_bee_forecast_content")) {
            contentUri = ColumnProvider.INSTANCE.getCONTENT_URI_BEE_FORECAST();
        }


        // Only the first row is read. contentUri is set only for the five sourceType values above;
        // for any other value, including the default "local", it stays null here.
        Cursor cursor = resolver.query(contentUri, projection, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the provider omits
                    // a column, so every name here must also appear in the projection.
                    String movieId = cursor.getString(cursor.getColumnIndexOrThrow("movieID"));
                    String urlPlay = cursor.getString(cursor.getColumnIndexOrThrow("urlPlay"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String year = cursor.getString(cursor.getColumnIndexOrThrow("year"));
                    String cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                    String imdbId = cursor.getString(cursor.getColumnIndexOrThrow("imdbId"));

                    dataPlayer = new DataPlayer();
                    dataPlayer.setMMovieId(movieId);
                    dataPlayer.setUrlPlay(urlPlay);
                    dataPlayer.setName(name);
                    dataPlayer.setYear(year);
                    dataPlayer.setCover(cover);
                    dataPlayer.setType(type);

                    if (!TextUtils.isEmpty(imdbId)) {
                        dataPlayer.setImdbId(imdbId);
                    }

                    // Only type 1 rows carry season and episode columns; for other types those
                    // DataPlayer fields are left untouched.
                    if (type == 1) {
                        String episodeId = cursor.getString(cursor.getColumnIndexOrThrow("episode_id"));
                        int currentEpisode = cursor.getInt(cursor.getColumnIndexOrThrow("currentEpisode"));
                        int countEpisode = cursor.getInt(cursor.getColumnIndexOrThrow("count_episode"));
                        int currentSeason = cursor.getInt(cursor.getColumnIndexOrThrow("currentSeason"));
                        int countSeason = cursor.getInt(cursor.getColumnIndexOrThrow("count_season"));

                        dataPlayer.setEpisode_id(episodeId);
                        dataPlayer.setCurrentEpisode(currentEpisode);
                        dataPlayer.setCount_episode(countEpisode);
                        dataPlayer.setCurrentSeason(currentSeason);
                        dataPlayer.setCount_season(countSeason);
                    }

                    // Kiểm tra và thiết lập currentDuration
                    int currentDuration = cursor.getInt(cursor.getColumnIndexOrThrow("currentDuration"));
                    String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
                    int countDuration = cursor.getInt(cursor.getColumnIndexOrThrow("countDuration"));
                    String cookie = cursor.getString(cursor.getColumnIndexOrThrow("cookie"));
                    String subUrl = cursor.getString(cursor.getColumnIndexOrThrow("subUrl"));
                    String subEncoding = cursor.getString(cursor.getColumnIndexOrThrow("subEncoding"));
                    int indexLanguage = cursor.getInt(cursor.getColumnIndexOrThrow("indexLanguage"));

                    dataPlayer.setCurrentDuration(currentDuration);
                    dataPlayer.setThumbnail(thumbnail);
                    dataPlayer.setCountDuration(countDuration);
                    dataPlayer.setCookie(cookie);
                    dataPlayer.setSubUrl(subUrl);
                    dataPlayer.setSubEncoding(subEncoding);
                    dataPlayer.setIndexLanguage(indexLanguage);

                    // Thiết lập thông tin phát
                    updateMediaInfo();

                    // A subtitle file already loaded takes precedence, so the stored subUrl is
                    // only downloaded when none is set. The "http" prefix check also admits
                    // "https" URLs.
                    if (subtitleFile == null) {
                        if (!TextUtils.isEmpty(subUrl) && subUrl.startsWith("http")) {
                            // subtitleEncoding is assigned before downloadSubtitle is called and
                            // keeps "UTF-8" when the stored encoding is empty.
                            if (!TextUtils.isEmpty(subEncoding)) {
                                subtitleEncoding = subEncoding;
                            }
                            downloadSubtitle(subUrl);
                        }
                    }

                }
            } finally {
                cursor.close(); // Đảm bảo Cursor được đóng trong mọi trường hợp
            }
        }
    }
}
