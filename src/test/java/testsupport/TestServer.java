package testsupport;

import java.util.List;

import stub.server.StandInServer;

/** The stand-in server shared by every test of the JVM, and the setting that points the app at it. */
public final class TestServer {
    private static final String STARTED = "watermark.server.started";

    private TestServer() {
    }

    /**
     * Starts the server on the first call of the JVM (a system property remembers it across Robolectric's
     * class loaders), sets {@code watermark.server} to its URL and returns that URL.
     */
    public static synchronized String start() {
        String url = System.getProperty(STARTED);
        if (url == null) {
            url = new StandInServer().start();
            System.setProperty(STARTED, url);
        }
        // Set on every call, not only the first, so a test that changed watermark.server gets the
        // server's URL back.
        System.setProperty("watermark.server", url);
        return url;
    }

    /** The bodies the FCM send endpoint received, oldest first; a test may clear it. */
    public static List<String> fcmSends() {
        return StandInServer.fcmSends();
    }
}
