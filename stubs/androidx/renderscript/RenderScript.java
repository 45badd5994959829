// Stand-in for the RenderScript support library's RenderScript context: not the real library;
// its scripts run in plain Java on this thread.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
