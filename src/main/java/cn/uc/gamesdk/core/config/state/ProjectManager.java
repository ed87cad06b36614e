/*
 * Holds the current project for the whole process; getCurrentProject returns null until
 * setCurrentProject is called.
 */
package cn.uc.gamesdk.core.config.state;

import cn.uc.gamesdk.lib.project.model.ProjectInfo;

public class ProjectManager {
    private static ProjectInfo currentProject = null;

    public static ProjectInfo getCurrentProject() {
        return currentProject;
    }

    public static void setCurrentProject(ProjectInfo project) {
        currentProject = project;
    }
}
