// Stand-in for the engine's messenger, which is not part of this project: a caller stands in for
// the app's UI, delivering method calls to a channel's handler and reading what the app sent.
package messaging;

import channels.CallChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Messenger {
    /** The answer of a handler that doesn't implement the method. */
    public static final Object NOT_IMPLEMENTED = new Object();

    /** What the app sent, each as {channel, method, arguments}. */
    public final List<Object[]> sent = new ArrayList<>();
    private final Map<String, CallChannel.Handler> handlers = new HashMap<>();

    public void setHandler(String channel, CallChannel.Handler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, String method, Object arguments) {
        sent.add(new Object[] {channel, method, arguments});
    }

    /** Delivers a call from the app's UI to the channel's handler and returns its answer. */
    public Object call(String channel, String method, Object arguments) {
        Object[] answer = new Object[1];
        // Runs the handler synchronously and returns its answer at once, unlike a real messenger,
        // whose replies arrive later through a callback.
        handlers.get(channel).onMethodCall(method, arguments, new CallChannel.Result() {
            @Override
            public void success(Object value) {
                answer[0] = value;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        return answer[0];
    }
}
