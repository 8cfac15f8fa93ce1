// Stand-in for the engine's activity delegate, which is not part of this project.
package embedding;

import engine.Engine;

public final class ActivityDelegate {
    public final EngineHolder engineHolder;

    public ActivityDelegate(Engine engine, boolean fromHost) {
        this.engineHolder = new EngineHolder(engine, fromHost);
    }

    public static final class EngineHolder {
        public final Engine engine;
        /** True when the host app handed the engine in, so its plugins are registered already. */
        public final boolean fromHost;

        EngineHolder(Engine engine, boolean fromHost) {
            this.engine = engine;
            this.fromHost = fromHost;
        }
    }
}
