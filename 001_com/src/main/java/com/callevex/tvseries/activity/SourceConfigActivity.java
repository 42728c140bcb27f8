package com.callevex.tvseries.activity;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lib.util.ToastUtils;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源配置: one check box per source definition. Unchecking a source puts it in the user's source
 * filter (AppPrefs.updateFilterSource), checking takes it out; the kept list
 * (IApplication.allSourceDefines, as LauncherActivity makes it at start) is made again at once.
 */
public class SourceConfigActivity extends CommonActivity {

    LinearLayout sourceContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sourceconfig;
    }

    @Override
    protected void initViews() {
        super.initViews();
        sourceContainer = findViewById(R.id.sourceContainer);
        List<SourceDefine> defines = IApplication.getInstance().sourceDefines;
        // With no definitions there is nothing to show, no check box is made and no focus is
        // requested.
        if (defines == null || defines.size() == 0) {
            ToastUtils.show("配置源出错，请退出APP重试！");
            return;
        }
        List<String> filters = AppPrefs.getFilterSources();
        for (SourceDefine define : defines) {
            // Inflated without attaching, so the layout params come from the container and addView
            // attaches it once.
            CheckBox item = (CheckBox) LayoutInflater.from(activity)
                    .inflate(R.layout.layout_sourceconfig_item, sourceContainer, false);
            item.setText(define.getName());
            // Listener after the initial state, so showing the stored filter writes nothing.
            item.setChecked(!filters.contains(define.getSource()));
            item.setOnCheckedChangeListener((button, checked) -> {
                // Unchecked means filtered: checked false stores the source in the filter.
                AppPrefs.updateFilterSource(define.getSource(), !checked);
                // The kept list is made again after every single change, not when the screen
                // closes.
                applyFilter();
            });
            sourceContainer.addView(item);
        }
        // Once the list is laid out; before that the scroll view keeps the focus itself.
        handler.postDelayed(() -> sourceContainer.getChildAt(0).requestFocus(), 300L);
    }

    /**
     * Same rule as LauncherActivity.filterSourceDefines: every source not in the filter is kept.
     */
    private void applyFilter() {
        List<String> filters = AppPrefs.getFilterSources();
        List<SourceDefine> kept = new ArrayList<>();
        // Walks the full list, so the kept list keeps its order and a re-checked source comes back
        // in place.
        for (SourceDefine define : IApplication.getInstance().sourceDefines) {
            if (!filters.contains(define.getSource())) {
                kept.add(define);
            }
        }
        // A new list replaces the old one; lists already handed out keep their old contents.
        IApplication.getInstance().allSourceDefines = kept;
    }
}
