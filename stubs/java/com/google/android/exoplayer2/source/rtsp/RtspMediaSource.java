// Stand-in for ExoPlayer's com.google.android.exoplayer2.source.rtsp.RtspMediaSource (exoplayer-rtsp is not
// served at 2.19.1): preparing it fails, so the player reports an error saying RTSP is not supported here.
package com.google.android.exoplayer2.source.rtsp;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public final class RtspMediaSource extends BaseMediaSource {

    public static final class Factory {
        public RtspMediaSource createMediaSource(MediaItem mediaItem) {
            return new RtspMediaSource(mediaItem);
        }
    }

    private final MediaItem mediaItem;

    private RtspMediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * Never publishes a timeline, unlike ExoPlayer's RtspMediaSource, which reports a placeholder
     * one here at once, so preparation ends in the exception from
     * maybeThrowSourceInfoRefreshError.
     */
    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        throw new IOException("RTSP is not supported here");
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        throw new UnsupportedOperationException("RTSP is not supported here");
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    @Override
    protected void releaseSourceInternal() {
    }
}
