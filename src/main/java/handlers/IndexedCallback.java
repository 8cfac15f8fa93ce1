/*
 * Answers calls from the app's UI for a channel picked by a numeric index, casting owner to what
 * that index needs. Index 20 serves MainActivity's shared-report channel. getSharedReport marks
 * the activity ready, answers with the report held in extras (null if none) and then clears it.
 * From then on IndexedRunnable sends new reports straight over the channel.
 */
package handlers;

import channels.CallChannel;

import com.example.flutter_application_1.MainActivity;

public final class IndexedCallback implements CallChannel.Handler {

    // 20: MainActivity's shared report channel (owner: the activity)
    public final int index;
    public final Object owner;

    public IndexedCallback(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onMethodCall(String method, Object arguments, CallChannel.Result result) {
        // Any index without a case is a programming error.
        switch (this.index) {
            case 20:
                MainActivity activity = (MainActivity) this.owner;
                // The UI asks once it is ready: later reports are sent to it as they arrive.
                if ("getSharedReport".equals(method)) {
                    activity.ready = true;
                    result.success(activity.extras);
                    // Clearing means a second getSharedReport answers null instead of repeating
                    // the report.
                    activity.extras = null;
                } else {
                    result.notImplemented();
                }
                break;
            default:
                throw new IllegalStateException("No callback for index " + this.index);
        }
    }
}
