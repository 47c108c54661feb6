// Stand-in for a hybrid container project: holds the names of the plugin classes registered on it.
package com.lantalio.hy;

import java.util.ArrayList;
import java.util.List;

public class Project {

    private final String hybridId;
    private final PluginManager pluginManager = new PluginManager();

    Project(String hybridId) {
        this.hybridId = hybridId;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public static class PluginManager {

        private final List<String> handlerNames = new ArrayList<String>();

        public List<String> getHanderNameInfo() {
            return new ArrayList<String>(handlerNames);
        }

        public void addPlugin(String className) {
            if (!handlerNames.contains(className)) {
                handlerNames.add(className);
            }
        }
    }
}
