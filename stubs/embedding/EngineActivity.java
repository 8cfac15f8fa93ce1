// Stand-in for the engine's host activity, which is not part of this project: when created it
// builds a new engine and hands it to configureEngine.
package embedding;

import android.app.Activity;
import android.os.Bundle;

import engine.Engine;

public abstract class EngineActivity extends Activity {
    public ActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Engine engine = new Engine();
        delegate = new ActivityDelegate(engine, false);
        configureEngine(engine);
    }

    public abstract void configureEngine(Engine engine);
}
