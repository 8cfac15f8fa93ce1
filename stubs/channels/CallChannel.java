// Stand-in for the engine's method channel, which is not part of this project: calls go through
// the messenger to and from the app's UI.
package channels;

import messaging.Messenger;

public final class CallChannel {

    /** Answers one method call from the app's UI. */
    public interface Handler {
        void onMethodCall(String method, Object arguments, Result result);
    }

    public interface Result {
        void success(Object value);

        void notImplemented();
    }

    private final Messenger messenger;
    private final String name;

    public CallChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setCallHandler(Handler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        // Only records the call in messenger.sent; a real channel delivers it to the UI.
        messenger.send(name, method, arguments);
    }
}
