// Stand-in for Casty's pl.droidsonroids.casty.CastyPlayer (Chromecast helper, not served): there is no
// cast session, so nothing is cast; the media last handed over is kept in loaded for a host playing the device.
package pl.droidsonroids.casty;

public class CastyPlayer {
    public static MediaData loaded;

    CastyPlayer() {
    }

    /** Returns false: no cast session, nothing was cast. */
    public boolean loadMediaAndPlay(MediaData mediaData) {
        loaded = mediaData;
        return false;
    }
}
