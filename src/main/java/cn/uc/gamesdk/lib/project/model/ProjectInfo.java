/*
 * Immutable holder for one version string set at construction.
 */
package cn.uc.gamesdk.lib.project.model;

public class ProjectInfo {
    private final String version;

    public ProjectInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
