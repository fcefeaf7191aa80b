// Stand-in for Casty's pl.droidsonroids.casty.Casty (Chromecast helper, not served): a cast device is
// never found, so the route button is left as it is and the listener is never called by it; a host playing
// the cast device (a test) reaches the listener through connectListener.
package pl.droidsonroids.casty;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

public class Casty {

    public interface OnConnectChangeListener {
        void onConnected();

        void onDisconnected();
    }

    /** The listener last set. */
    public static OnConnectChangeListener connectListener;

    private final CastyPlayer player = new CastyPlayer();

    private Casty() {
    }

    public static Casty create(Activity activity) {
        return new Casty();
    }

    /**
     * No mini controller is added to the activity, unlike Casty's, which inserts one.
     */
    public Casty withMiniController() {
        return this;
    }

    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
    }

    public void setOnConnectChangeListener(OnConnectChangeListener onConnectChangeListener) {
        connectListener = onConnectChangeListener;
    }

    public CastyPlayer getPlayer() {
        return player;
    }
}
