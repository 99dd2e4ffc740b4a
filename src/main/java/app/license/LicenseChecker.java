/*
 * Passes the licence question to LicenseServer and returns its answer unchanged, with no caching.
 */
package app.license;

import stub.license.LicenseServer;

/**
 * The licence gate in front of template opening, the esport graphics and project save and
 * load: asks the licence server.
 */
public class LicenseChecker {
    public static boolean isLicensed() {
        return LicenseServer.isLicensed();
    }
}
