// Stand-in for Fabric (not served by any registry): a crash-reporting service that is not
// rebuilt. It accepts the kits and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
