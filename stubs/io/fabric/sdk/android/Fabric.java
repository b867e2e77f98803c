// Stand-in for Fabric, which starts the crash-reporting kits: nothing is reported here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * The kits are ignored and none is started.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
