/*
 * Builds a tabbed dialog with one page per renderer whose track groups are non-empty and whose
 * type is video, audio or text. Each page is a TrackSelectionFragment that wraps a
 * TrackSelectionView. setup must run before the dialog is shown, because it fills tabFragments and
 * tabRendererTypes in step, in ascending renderer order. Each fragment keeps the user's latest
 * disabled flag and overrides through onTrackSelectionChanged. On OK the click listener reads
 * those back through isRendererDisabled and getRendererOverrides, then the dialog dismisses and
 * the dismiss listener runs.
 */
package com.ae.video.bplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A dialog for {@link TrackSelectionView}.
 */
public final class TrackSelectionDialog extends DialogFragment {

  /**
   * Tab pages keyed by renderer index. Only supported renderers get an entry, so a lookup for any
   * other index returns null.
   */
  private final SparseArray<TrackSelectionFragment> tabFragments;
  /**
   * Track type of each tab, in tab order. Because setup adds entries by ascending renderer index,
   * position n here lines up with tabFragments.valueAt(n), which also walks keys in ascending
   * order.
   */
  private final ArrayList<Integer> tabRendererTypes;

  /**
   * String resource used as the dialog title in onCreateDialog.
   */
  private int titleId;
  /**
   * Run only from onOkClick, with BUTTON_POSITIVE; Cancel dismisses without calling it.
   */
  private DialogInterface.OnClickListener onClickListener;
  /**
   * Must be non-null, since onDismiss calls it without a check.
   */
  private OnDismissListener onDismissListener;

  /** Creates a dialog for a given {@link MappedTrackInfo}. */
  public static TrackSelectionDialog newInstance(
      int titleId,
      MappedTrackInfo mappedTrackInfo,
      DefaultTrackSelector.Parameters initialParameters,
      boolean allowAdaptiveSelections,
      boolean allowMultipleOverrides,
      DialogInterface.OnClickListener onClickListener,
      OnDismissListener onDismissListener) {
    TrackSelectionDialog dialog = new TrackSelectionDialog();
    // The tabs must be built here, before the dialog is shown, because onCreateView and the pager
    // adapter read them.
    dialog.setup(titleId, mappedTrackInfo, initialParameters, allowAdaptiveSelections,
        allowMultipleOverrides, onClickListener, onDismissListener);
    return dialog;
  }

  /**
   * Creates a dialog which shows track selection options obtained from the provided
   * {@link DefaultTrackSelector}, and applies any changes to it when the OK button is clicked.
   */
  public static TrackSelectionDialog newInstanceFromSelector(
      DefaultTrackSelector trackSelector, OnDismissListener onDismissListener) {
    // Throws if the selector has no mapped track info yet. hasAnyTracks returns false in that
    // case, so callers can check it first.
    final MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
    TrackSelectionDialog dialog = new TrackSelectionDialog();
    // Snapshot taken at creation; the OK handler builds on these parameters, not on whatever the
    // selector holds when OK is clicked.
    DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
    dialog.setup(
        R.string.track_selection_title,
        mappedTrackInfo,
        /* initialParameters= */ parameters,
        /* allowAdaptiveSelections= */ true,
        /* allowMultipleOverrides= */ false,
        (dialog1, which) -> {
          DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
          // For every renderer, tabbed or not, this clears the overrides for its track type and
          // copies the dialog's disabled flag, which is false when the renderer has no tab.
          for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            builder.clearOverridesOfType(mappedTrackInfo.getRendererType(i))
                .setRendererDisabled(i, dialog.isRendererDisabled(i));
            Map<TrackGroup, TrackSelectionOverride> overrides = dialog.getRendererOverrides(i);
            // An empty map, as for tabless renderers or when nothing is overridden, leaves the
            // renderer with no override after the clear above.
            if (!overrides.isEmpty()) {
              // Only the first override is applied, since this dialog is set up with
              // allowMultipleOverrides false. Picking one audio group gives a one-entry map, and
              // that entry is added.
              builder.addOverride(overrides.values().iterator().next());
            }
          }
          // All renderer changes reach the selector in one setParameters call.
          trackSelector.setParameters(builder);
        },
        onDismissListener);
    return dialog;
  }

  /**
   * Returns whether a track selection dialog will have content to display if initialized with the
   * specified {@link DefaultTrackSelector} in its current state.
   */
  public static boolean hasAnyTracks(DefaultTrackSelector trackSelector) {
    // A null mapped track info means there is nothing to show yet, so the method returns false.
    MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    return mappedTrackInfo != null && hasSupportedRenderer(mappedTrackInfo);
  }

  /**
   * Returns true at the first renderer that would get a tab, using the same test setup applies.
   */
  public static boolean hasSupportedRenderer(MappedTrackInfo mappedTrackInfo) {
    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
      if (isRendererSupported(mappedTrackInfo, i)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Throws for any type other than the three that isSupportedTrackType accepts; since tabs exist
   * only for those types, page titles stay within them.
   */
  private static String getTrackTypeTitle(Resources resources, int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_VIDEO:
        return resources.getString(R.string.exo_track_selection_title_video);
      case C.TRACK_TYPE_AUDIO:
        return resources.getString(R.string.exo_track_selection_title_audio);
      case C.TRACK_TYPE_TEXT:
        return resources.getString(R.string.exo_track_selection_title_text);
      default:
        throw new IllegalArgumentException();
    }
  }

  /** Initializes the dialog for a given {@link MappedTrackInfo}. */
  private void setup(
      int titleId,
      MappedTrackInfo mappedTrackInfo,
      DefaultTrackSelector.Parameters initialParameters,
      boolean allowAdaptiveSelections,
      boolean allowMultipleOverrides,
      DialogInterface.OnClickListener onClickListener,
      OnDismissListener onDismissListener) {
    this.titleId = titleId;
    this.onClickListener = onClickListener;
    this.onDismissListener = onDismissListener;
    // The selection array is all nulls, so the groups come with their support info but no current
    // selection marked.
    Tracks tracks = TrackSelectionUtil.buildTracks(
        mappedTrackInfo, new TrackSelection[mappedTrackInfo.getRendererCount()]);
    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
      if (isRendererSupported(mappedTrackInfo, i)) {
        int trackType = mappedTrackInfo.getRendererType(i);
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
        List<Tracks.Group> groups = new ArrayList<>();
        // Keeps the groups whose media TrackGroup belongs to renderer i; indexOf gives
        // C.INDEX_UNSET for groups that are absent.
        for (Tracks.Group group : tracks.getGroups()) {
          if (trackGroups.indexOf(group.getMediaTrackGroup()) != C.INDEX_UNSET) {
            groups.add(group);
          }
        }
        TrackSelectionFragment trackSelectionFragment = new TrackSelectionFragment();
        // The global overrides are narrowed to this renderer's groups before the page starts.
        trackSelectionFragment.initialize(
            groups,
            initialParameters.getRendererDisabled(i),
            TrackSelectionView.filterOverrides(
                initialParameters.overrides, groups, allowMultipleOverrides),
            allowAdaptiveSelections,
            allowMultipleOverrides);
        // Keys skip unsupported renderers. With renderers 0 video, 1 audio, 2 metadata and 3 text,
        // the keys are 0, 1 and 3, while the tab positions are 0 to 2.
        tabFragments.put(i, trackSelectionFragment);
        tabRendererTypes.add(trackType);
      }
    }
  }

  /**
   * The fragment framework needs a public no-arg constructor. The setup data is never written to a
   * Bundle, so the retained instance is what keeps it across re-creation.
   */
  public TrackSelectionDialog() {
    tabFragments = new SparseArray<>();
    tabRendererTypes = new ArrayList<>();
    // Retain instance across activity re-creation to prevent losing access to init data.
    setRetainInstance(true);
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  private void onOkClick(View view) {
    // The listener runs before dismiss, so it reads the fragments' state while the dialog is still
    // up.
    onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
    dismiss();
  }

  private static boolean isRendererSupported(MappedTrackInfo mappedTrackInfo, int rendererIndex) {
    return mappedTrackInfo.getTrackGroups(rendererIndex).length != 0
        && isSupportedTrackType(mappedTrackInfo.getRendererType(rendererIndex));
  }

  private static boolean isSupportedTrackType(int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_VIDEO:
      case C.TRACK_TYPE_AUDIO:
      case C.TRACK_TYPE_TEXT:
        return true;
      default:
        return false;
    }
  }

  /** Returns whether the renderer is disabled. */
  public boolean isRendererDisabled(int rendererIndex) {
    TrackSelectionFragment trackSelectionFragment = tabFragments.get(rendererIndex);
    // Gives false for renderers without a tab.
    return trackSelectionFragment != null && trackSelectionFragment.isDisabled;
  }

  /** Returns the selection overrides for the given renderer. */
  public Map<TrackGroup, TrackSelectionOverride> getRendererOverrides(int rendererIndex) {
    // Renderers without a tab yield an empty map, so OK sets no override for them.
    TrackSelectionFragment trackSelectionFragment = tabFragments.get(rendererIndex);
    // Renderers without a tab yield an empty map, so OK sets no override for them.
    return trackSelectionFragment == null
        ? Collections.emptyMap()
        : trackSelectionFragment.overrides;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
    dialog.setTitle(titleId);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.track_selection_dialog, container, false);
    TabLayout tabLayout = root.findViewById(R.id.track_selection_dialog_tab_layout);
    ViewPager viewPager = root.findViewById(R.id.track_selection_dialog_view_pager);
    Button cancelButton = root.findViewById(R.id.track_selection_dialog_cancel_button);
    Button okButton = root.findViewById(R.id.track_selection_dialog_ok_button);

    // The child fragment manager is used because the pages are fragments nested in this dialog.
    viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);
    // The tab strip is hidden when there is one tab or none; the pager still shows that single
    // page.
    tabLayout.setVisibility(tabFragments.size() > 1 ? View.VISIBLE : View.GONE);
    cancelButton.setOnClickListener(v -> TrackSelectionDialog.this.onCancelClick(v));
    okButton.setOnClickListener(v -> TrackSelectionDialog.this.onOkClick(v));
    return root;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    // Called after the superclass has handled the dismissal.
    onDismissListener.onDismiss(dialogInterface);
  }

  // Internal classes.

  public static final class TrackSelectionFragment extends Fragment
      implements TrackSelectionView.TrackSelectionListener {

    /**
     * Groups of one renderer, set by initialize before onCreateView reads them.
     */
    private List<Tracks.Group> trackGroups;

    /* package */ boolean isDisabled;
    /* package */ Map<TrackGroup, TrackSelectionOverride> overrides;

    private boolean allowAdaptiveSelections;
    private boolean allowMultipleOverrides;

    public TrackSelectionFragment() {
      // Retain instance across activity re-creation to prevent losing access to init data.
      setRetainInstance(true);
    }

    /**
     * Initializes the fragment.
     *
     * @param trackGroups The track groups of the renderer.
     * @param initialIsDisabled Whether the renderer should be initially shown as disabled.
     * @param initialOverrides The overrides for the renderer that should be initially selected.
     * @param allowAdaptiveSelections Whether adaptive selections should be shown.
     * @param allowMultipleOverrides Whether selecting multiple tracks should be enabled.
     */
    public void initialize(
        List<Tracks.Group> trackGroups,
        boolean initialIsDisabled,
        Map<TrackGroup, TrackSelectionOverride> initialOverrides,
        boolean allowAdaptiveSelections,
        boolean allowMultipleOverrides) {
      this.trackGroups = trackGroups;
      this.isDisabled = initialIsDisabled;
      this.overrides = initialOverrides;
      this.allowAdaptiveSelections = allowAdaptiveSelections;
      this.allowMultipleOverrides = allowMultipleOverrides;
    }

    /**
     * Fired by the TrackSelectionView on each change. Storing the latest state here lets the
     * dialog read it on OK even if the page's view has since been destroyed.
     */
    @Override
    public void onTrackSelectionChanged(
        boolean isDisabled,
        Map<TrackGroup, TrackSelectionOverride> overrides) {
      this.isDisabled = isDisabled;
      this.overrides = overrides;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
      TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
      // The disable option is always offered, so every tab can turn its renderer off.
      trackSelectionView.setShowDisableOption(true);
      trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
      trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
      // Passes the stored state, so a page whose view is rebuilt shows the user's last choices
      // rather than the initial ones.
      trackSelectionView.init(
          trackGroups,
          isDisabled,
          overrides,
          /* trackFormatComparator= */ null,
          /* listener= */ this);
      return rootView;
    }
  }

  private final class TrackPagerAdapter extends FragmentPagerAdapter {

    public TrackPagerAdapter(FragmentManager fm) {
      // With this behavior, only the page on screen is resumed.
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
      return tabFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Uses the position as an index into tabRendererTypes, which is aligned with the tab order.
      return getTrackTypeTitle(getResources(), tabRendererTypes.get(position));
    }

    @Override
    public Fragment getItem(int position) {
      // Uses valueAt rather than get because the keys are renderer indices that can have gaps,
      // while the positions run from 0 to count−1.
      return tabFragments.valueAt(position);
    }
  }
}
