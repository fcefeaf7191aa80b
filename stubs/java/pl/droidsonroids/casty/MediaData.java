// Stand-in for Casty's pl.droidsonroids.casty.MediaData (Chromecast helper, not served): nothing is ever
// cast, so the builder keeps only the media and subtitle URLs.
package pl.droidsonroids.casty;

/**
 * Every builder setter but setSubtitleUrl drops its argument in this stub, where Casty's builder
 * keeps the stream type, content type, position, title and photos; build keeps only the two URLs.
 */
public class MediaData {
    public final String url;
    public final String subtitleUrl;

    private MediaData(String url, String subtitleUrl) {
        this.url = url;
        this.subtitleUrl = subtitleUrl;
    }

    public static class Builder {
        private final String url;
        private String subtitleUrl;

        public Builder(String url) {
            this.url = url;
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
            this.subtitleUrl = subtitleUrl;
            return this;
        }

        public Builder addPhotoUrl(String photoUrl) {
            return this;
        }

        public MediaData build() {
            return new MediaData(url, subtitleUrl);
        }
    }
}
