/*
 * Registers a source that only stores its config in init and reports no supported operations.
 */
package com.bralevio.trd.spider;

import android.content.Context;

import com.google.gson.Gson;
import com.callevex.tvseries.model.SourceDefine;

import java.util.Arrays;

public class ZXZJ extends Spider {

    private String source = "zxzj";
    private SourceDefine configEntity;
    private String base = "";

    @Override
    public void init(Context context, String config) {
        // Parse errors are printed and swallowed, leaving base empty.
        super.init(context, config);
        try {
            configEntity = new Gson().fromJson(config, SourceDefine.class);
            base = configEntity.baseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasMethod(String name) {
        // The list is empty, so hasMethod returns false for every name.
        String[] methods = new String[]{};
        int index = Arrays.asList(methods).indexOf(name);
        return (index > -1);
    }
}
