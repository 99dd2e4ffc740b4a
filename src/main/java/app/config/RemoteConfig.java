/*
 * A single global switch that chooses which folder a project's online stickers are read from.
 */
package app.config;

public class RemoteConfig {
    /**
     * When true, a project's online stickers are read from files/temp, where template downloads
     * put them, instead of files/projects.
     */
    public static boolean useTempPaths;
}
