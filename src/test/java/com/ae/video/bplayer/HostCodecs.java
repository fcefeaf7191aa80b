/*
 * Each decoder is made known twice under one name. It goes into the shadow codec list, which
 * decoder selection reads, and it gets a shadow decoder configuration, which handles the buffers
 * during playback.
 */
package com.ae.video.bplayer;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The host's part under Robolectric: registers pass-through H.264 and AAC decoders, as a device has, so ExoPlayer
 * can select tracks, reach READY and play.
 */
public final class HostCodecs {

    /**
     * No instances; the class is used only through its static methods.
     */
    private HostCodecs() {
    }

    public static void register() {
        // The boolean marks the video codec, which alone gets color-format and profile-level data.
        add("bplayer.host.avc", MediaFormat.MIMETYPE_VIDEO_AVC, true);
        add("bplayer.host.aac", MediaFormat.MIMETYPE_AUDIO_AAC, false);
    }

    private static void add(String name, String mime, boolean video) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false);
        if (video) {
            // The flexible YUV 4:2:0 color format and a Baseline profile at level 6.2 give
            // capability checks the values they read for an AVC decoder.
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
            level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
            level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
            capabilities.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(capabilities.build()).build());
        // Input and output buffers are 100,000 bytes each, and the lambda copies every input
        // buffer to output unchanged, so no real decoding happens.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000,
                (in, out) -> out.put(in)));
    }
}
