/*
 * Runs JavaScript source in a fresh Rhino scope, looks up the named global function and calls it
 * with headerStr as its only argument, returning the result converted to a string.
 */
package com.callevex.tvseries.util;

import android.util.Log;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class ScriptEvaluator {

    public static String evaluateScript(String js, String func, String headerStr) {
        String result = "";

        Context context = Context.enter();

        try {
            // Level -1 makes Rhino interpret the script rather than compile it to JVM bytecode,
            // which Android cannot load.
            context.setOptimizationLevel(-1);

            ScriptableObject scope = context.initStandardObjects();

            context.evaluateString(scope, js, "script", 1, null);

            Object functionObj = scope.get(func, scope);

            // If func is not a function the result stays empty, and any script error also returns
            // an empty string.
            if (functionObj instanceof Function) {
                Object[] args = new Object[]{headerStr};
                Function jsFunc = (Function) functionObj;
                Object jsResult = jsFunc.call(context, scope, scope, args);
                result = Context.toString(jsResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TTT", "" + e.getMessage());
            return "";
        } finally {
            // exit must pair with enter on the same thread, so it runs on every path.
            Context.exit();
        }
        return result;
    }

}
