// Stand-in for Casty's pl.droidsonroids.casty.CastyPlayer (Chromecast helper, not served): there is no
// cast session, so nothing is cast.
package pl.droidsonroids.casty;

public class CastyPlayer {
    CastyPlayer() {
    }

    /** Returns false: no cast session, nothing was cast. */
    public boolean loadMediaAndPlay(MediaData mediaData) {
        return false;
    }
}
