// Stand-in for the hybrid container's project registry: one Project per hybrid id, made on first use.
package com.lantalio.hy;

import java.util.HashMap;
import java.util.Map;

public class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    private final Map<String, Project> projects = new HashMap<String, Project>();

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public synchronized Project getProject(String hybridId) {
        Project project = projects.get(hybridId);
        if (project == null) {
            project = new Project(hybridId);
            projects.put(hybridId, project);
        }
        return project;
    }
}
