/*
 * Fills PlayerActivity's view fields from an inflated layout by resource id and routes taps on the
 * settings button to the activity's showPopupSetting method. Every lookup happens in the
 * constructor, which writes straight into the target's fields, so those fields stay unset until
 * the constructor runs. The settings view is kept in a field of this binding so that unbind can
 * later remove the click listener it installed, which is the only teardown this class performs.
 */
package com.ae.video.bplayer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ae.video.bplayer.widget.VerticalProgressBar;
import com.ae.video.bplayer.widget.YoutubeOverlay;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class PlayerActivity_ViewBinding implements Unbinder {

  /**
   * Searches source for every id below. If a required id is missing, ButterKnife throws an
   * IllegalStateException whose message includes the quoted field description. A view of the wrong
   * class fails the cast the same way. So a layout change that removes or retypes one of these
   * views stops the whole binding rather than leaving one field null.
   */
  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", StyledPlayerView.class);
    target.selectTracksButton = Utils.findRequiredViewAsType(source, R.id.select_tracks_button, "field 'selectTracksButton'", ImageButton.class);
    // Fields bound with findRequiredView get only a presence check and no class check, unlike the
    // findRequiredViewAsType lines.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.youtubeOverlay = Utils.findRequiredViewAsType(source, R.id.ytOverlay, "field 'youtubeOverlay'", YoutubeOverlay.class);
    target.vLabelAction = Utils.findRequiredView(source, R.id.vLabelAction, "field 'vLabelAction'");
    target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MediaRouteButton.class);
    target.tvHw = Utils.findRequiredViewAsType(source, R.id.tvHw, "field 'tvHw'", TextView.class);
    // Field names and ids differ here and on several lines below. The field side must match
    // PlayerActivity, the id side must match the layout, and the quoted text only feeds error
    // messages.
    target.prAction = Utils.findRequiredViewAsType(source, R.id.pr_volume_brightness, "field 'prAction'", VerticalProgressBar.class);
    target.imgLabelSwipe = Utils.findRequiredViewAsType(source, R.id.imgLabelAction, "field 'imgLabelSwipe'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.imgPip = Utils.findRequiredViewAsType(source, R.id.imgPip, "field 'imgPip'", ImageButton.class);
    target.topBar = Utils.findRequiredView(source, R.id.exo_top_bar, "field 'topBar'");
    target.bottomBar = Utils.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
    target.vTimebar = Utils.findRequiredView(source, R.id.vTimeBar, "field 'vTimebar'");
    target.mLabelActionSwipe = Utils.findRequiredViewAsType(source, R.id.label_action_swipe, "field 'mLabelActionSwipe'", TextView.class);
    target.timeBar = Utils.findRequiredViewAsType(source, R.id.timebar, "field 'timeBar'", DefaultTimeBar.class);
    target.topControl = Utils.findRequiredView(source, R.id.top_control, "field 'topControl'");
    target.vBottomTop = Utils.findRequiredView(source, R.id.vBottomTop, "field 'vBottomTop'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTimeSeekTo = Utils.findRequiredViewAsType(source, R.id.time_seek_to, "field 'tvTimeSeekTo'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSub, "field 'tvSubtitle'", TextView.class);
    target.vSub = Utils.findRequiredView(source, R.id.vSub, "field 'vSub'");
    target.touchView = Utils.findRequiredView(source, R.id.touchView, "field 'touchView'");
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageButton.class);
    target.imgSubtitle = Utils.findRequiredViewAsType(source, R.id.imgSubtitle, "field 'imgSubtitle'", ImageButton.class);
    target.imgLock = Utils.findRequiredViewAsType(source, R.id.imgLock, "field 'imgLock'", ImageButton.class);
    target.imgRotate = Utils.findRequiredViewAsType(source, R.id.imgRotate, "field 'imgRotate'", ImageButton.class);
    target.imgLocked = Utils.findRequiredViewAsType(source, R.id.imgLocked, "field 'imgLocked'", ImageButton.class);
    target.imgVolume = Utils.findRequiredViewAsType(source, R.id.imgVolume, "field 'imgVolume'", ImageButton.class);
    target.imgSpeed = Utils.findRequiredViewAsType(source, R.id.imgSpeed, "field 'imgSpeed'", ImageButton.class);
    target.imgFullScreen = Utils.findRequiredViewAsType(source, R.id.imgFullScreen, "field 'imgFullScreen'", ImageButton.class);
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.tvToast, "field 'tvToast'", TextView.class);
    target.centerControls = Utils.findRequiredView(source, R.id.center_control, "field 'centerControls'");
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.imgNext, "field 'imgNext'", ImageButton.class);
    target.imgPrev = Utils.findRequiredViewAsType(source, R.id.imgPrev, "field 'imgPrev'", ImageButton.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.imgPlayPause, "field 'imgPlay'", ImageButton.class);
    target.positionView = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'positionView'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'durationView'", TextView.class);
    View view;
    // The description names both the field and the method because this one lookup serves both.
    // castView then checks that this same view is an ImageButton before it is stored.
    view = Utils.findRequiredView(source, R.id.imgSetting, "field 'imgSetting' and method 'showPopupSetting'");
    target.imgSetting = Utils.castView(view, R.id.imgSetting, "field 'imgSetting'", ImageButton.class);
    // Held so unbind can reach the exact view that received the listener.
    imgSettingView = view;
    // DebouncingOnClickListener ignores clicks on any debouncing listener until a re-enable task
    // posted to the main thread runs, so a quick double tap calls showPopupSetting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showPopupSetting();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the listener drops the anonymous class's reference to target, so this view no
    // longer keeps the activity reachable. The fields already assigned on the activity are left as
    // they are, and a second call just sets null again.
    imgSettingView.setOnClickListener(null);
  }

  private View imgSettingView;
}
