/*
 * Configures the ExoPlayer pieces a player needs: a data source factory that fetches media and a
 * renderers factory that decodes it. The data source factory wraps one HTTP factory inside
 * DefaultDataSource, which routes each URI by its scheme. The renderers factory reads the switch
 * in PlayerSettings while it is built, to order the extension renderers. It also installs
 * getDecoderInfos as its codec selector, which reads the switch again each time a renderer looks
 * up decoders for a format.
 */
package com.ae.video.bplayer;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the player's data source and renderers.
 */
public final class PlayerUtil {

    private PlayerUtil() {
    }

    /**
     * http(s) goes through DefaultHttpDataSource with the referer header and user agent, when
     * given; files, content and asset URIs through DefaultDataSource.
     */
    public static DataSource.Factory buildDataSourceFactory(Context context, String referer, String userAgent) {
        // Cross-protocol redirects let an http URL that redirects to https, or the reverse, be
        // followed instead of failing.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        // A null or empty user agent leaves the library's default user agent in place.
        if (!TextUtils.isEmpty(userAgent)) {
            httpFactory.setUserAgent(userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            // Set as a default request property, the referer rides on every request made by
            // sources from this factory.
            httpFactory.setDefaultRequestProperties(Collections.singletonMap("Referer", referer));
        }
        return new DefaultDataSource.Factory(context, httpFactory);
    }

    /**
     * With extension renderers allowed, they come after the platform decoders while hardware
     * decoding is on and before them while it is off. With hardware decoding off, the platform's
     * software decoders are picked where a format has one.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean useExtensionRenderers) {
        // Example: extensions allowed and hardware decoding off gives PREFER, so extension
        // decoders are tried first; extensions not allowed gives OFF whatever the switch says.
        int mode = !useExtensionRenderers ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
                : PlayerSettings.isHardwareDecoding() ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
        return new DefaultRenderersFactory(context)
                .setExtensionRendererMode(mode)
                .setMediaCodecSelector(PlayerUtil::getDecoderInfos);
    }

    /**
     * Starts from the default selector's ordered list. With hardware decoding off, it keeps only
     * the software entries, in their original order.
     */
    private static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling)
            throws MediaCodecUtil.DecoderQueryException {
        List<MediaCodecInfo> decoders = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling);
        if (PlayerSettings.isHardwareDecoding()) {
            return decoders;
        }
        List<MediaCodecInfo> software = new ArrayList<>();
        for (MediaCodecInfo decoder : decoders) {
            if (!decoder.hardwareAccelerated) {
                software.add(decoder);
            }
        }
        // If a format has only hardware decoders, say two of them, the full list comes back, so
        // the renderer still gets a decoder rather than none.
        return software.isEmpty() ? decoders : software;
    }
}
