package com.callevex.tvseries.util;

import android.util.Log;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.i2;
import org.mozilla.javascript.l1;

public class ScriptEvaluator {

    public static String evaluateScript(String js, String func, String headerStr) {
        String result = "";

        Context context = Context.enter();

        try {
            context.setOptimizationLevel(-1);

            i2 scope = context.v0();

            context.evaluateString(scope, js, "script", 1, null);

            Object functionObj = scope.get(func, scope);

            if (functionObj instanceof l1) {
                Object[] args = new Object[]{headerStr};
                l1 jsFunc = (l1) functionObj;
                Object jsResult = jsFunc.call(context, scope, scope, args);
                result = Context.toString(jsResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TTT", e.getMessage());
            return "";
        } finally {
            Context.exit();
        }
        return result;
    }

}
