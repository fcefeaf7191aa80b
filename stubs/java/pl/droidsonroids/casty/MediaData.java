// Stand-in for Casty's pl.droidsonroids.casty.MediaData (Chromecast helper, not served): nothing is ever
// cast, so the builder keeps none of the values.
package pl.droidsonroids.casty;

public class MediaData {
    private MediaData() {
    }

    public static class Builder {
        public Builder(String url) {
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMediaType(int mediaType) {
            return this;
        }

        public Builder setPosition(long position) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            return this;
        }

        public Builder setSubtitleUrl(String subtitleUrl) {
            return this;
        }

        public Builder addPhotoUrl(String photoUrl) {
            return this;
        }

        public MediaData build() {
            return new MediaData();
        }
    }
}
