/*
 * Keeps the context and app id in static fields and runs startup: it stores the current time under
 * a special key, sets up the receiver instance and may start the web server. A second entry point
 * applies a JSON "keep" event to the app's default preferences file, which is named after the
 * package plus "_preferences".
 */
package com.bralevio.trd;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.bralevio.trd.db.HDB;
import com.bralevio.trd.model.InitEntitys;
import com.bralevio.trd.receiver.IReceiver;
import com.bralevio.trd.server.WebServer;

public class Init {
    public static Context ctx;
    public static String appId;

    public static void init(Context context){
        init(context,"","");
    }


    public static void init(Context context,String extend){
        init(context,extend,"");
    }


    public static void init(Context context,String extend,String appid){


        ctx = context;
        appId = appid;
        HDB.putSpecial(context,"load_time","time",System.currentTimeMillis());

        IReceiver.initInstance();

        // The embedded web server starts only when the package name contains one specific string.
        if(AppUtils.getAppPackageName().contains("com.ok.browser")){
            WebServer.getInstance().start();
        }
    }

    public static void fuckThings(Context context,String extend){
        try {
            InitEntitys.ExtendEntity extendEntity = new Gson().fromJson(extend, InitEntitys.ExtendEntity.class);
            // Any other event, or a string that does not parse, changes nothing because the
            // exception is swallowed.
            if("keep".equals(extendEntity.event)){
                HDB.putSpecial(context, AppUtils.getAppPackageName()+"_preferences", extendEntity.key, extendEntity.value);
            }
        }catch (Exception e){

        }

    }
}
