// Stands in for the licence server that the app's LicenseChecker asks. It always refuses: no key,
// setting, date or test hook passes it.
package stub.license;

public final class LicenseServer {
    private LicenseServer() {
    }

    /** Answers the app's licence question: never licensed. */
    public static boolean isLicensed() {
        return false;
    }
}
