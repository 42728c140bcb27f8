/*
 * Listens for the SOURCE_REFRESH broadcast and stores the cookie it carries in HDB under the key
 * "cookie:" plus the source. It uses the shared Init.ctx throughout. One instance is created
 * lazily, and its private constructor registers it at once, so Init.ctx must be set before the
 * first call to initInstance. unRegister removes that registration.
 */
package com.bralevio.trd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.bralevio.trd.Init;
import com.bralevio.trd.db.HDB;

public class IReceiver extends BroadcastReceiver {


    /**
     * initInstance checks this field twice, the second time under the class lock, so concurrent
     * first calls construct and register only one receiver.
     */
    private static IReceiver instance = null;
    public static IReceiver initInstance(){
        if (instance == null){
            synchronized (IReceiver.class){
                if (instance == null){
                    instance = new IReceiver();
                }
            }
        }
        return instance;
    }
    private IReceiver() {
        register();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.i.tools.SOURCE_REFRESH".equals(action)){
            String source = intent.getStringExtra("source");
            String cookie = intent.getStringExtra("cookie");
            // Both extras must be non-empty, otherwise the broadcast is ignored. A new HDB is
            // opened for each accepted broadcast.
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(cookie)){
                HDB hdb = new HDB(Init.ctx);
                // For example, a source of "abc" stores its cookie under the key "cookie:abc".
                hdb.put("cookie:"+source,cookie);
            }
        }
    }
    private void register(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.i.tools.SOURCE_REFRESH");
        // 只收本应用发的广播：SDK 33 起注册为不导出，之前要求本应用的签名权限（见应用清单）
        if (Build.VERSION.SDK_INT >= 33) {
            Init.ctx.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            Init.ctx.registerReceiver(this, intentFilter, Init.ctx.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
    /**
     * The instance field stays set after this call, so a later initInstance returns this
     * unregistered receiver and does not register it again. Android throws
     * IllegalArgumentException if the receiver is no longer registered.
     */
    public void unRegister(){
        Init.ctx.unregisterReceiver(this);
    }
}
