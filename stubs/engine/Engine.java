// Stand-in for the engine that runs the app's UI, which is not part of this project: it only
// carries the messenger that the app's channels talk through.
package engine;

import messaging.Messenger;

public final class Engine {
    public final Executor executor = new Executor();
    /** Set by the plugin registrant. */
    public boolean pluginsRegistered;

    public static final class Executor {
        public final Messenger messenger = new Messenger();
    }
}
