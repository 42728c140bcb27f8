// Stand-in for Hawk's HawkBuilder (com.orhanobut:hawk, not served by any registry): only build() is called.
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {
    private final Context context;

    HawkBuilder(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    Context getContext() {
        return context;
    }

    public void build() {
        Hawk.build(this);
    }
}
