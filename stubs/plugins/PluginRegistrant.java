// Stand-in for the generated plugin registrant: with no plugin code here, it only marks the engine.
package plugins;

import engine.Engine;

public final class PluginRegistrant {

    private PluginRegistrant() {
    }

    public static void registerAll(Engine engine) {
        engine.pluginsRegistered = true;
    }
}
