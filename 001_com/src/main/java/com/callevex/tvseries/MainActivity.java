/*
 * Home screen with a vertical tab list and a frame that shows one content fragment per tab.
 * Selecting or clicking a tab sets currentTab and calls switchTab, which adds that tab's fragment
 * on first use under its title as tag, hides the fragment for lastTab and shows the new one. On
 * phones the first tab is switched in directly and back leaves at once; elsewhere a selection only
 * switches content while the tab list holds focus, and back first returns focus to the tabs. The
 * source dialog stores the chosen source in IApplication and reloads or marks the content
 * fragments. The VipChangedEvent subscription lives from initViews until onDestroy.
 */
package com.callevex.tvseries;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RomUtils;
import com.lib.activity.ActivityStack;
import com.callevex.tvseries.activity.CommonActivity;
import com.callevex.tvseries.activity.MediaSearchActivity;
import com.callevex.tvseries.adapter.HomeTabRecyclerAdapter;
import com.callevex.tvseries.event.VipChangedEvent;
import com.callevex.tvseries.fragment.ModuleAlmostFragment;
import com.callevex.tvseries.fragment.ModuleBaseFragment;
import com.callevex.tvseries.fragment.ModuleCartoonFragment;
import com.callevex.tvseries.fragment.ModuleFunFragment;
import com.callevex.tvseries.fragment.ModuleMovieFragment;
import com.callevex.tvseries.fragment.ModuleMyFragment;
import com.callevex.tvseries.fragment.ModuleTeleplayFragment;
import com.callevex.tvseries.manager.DialogManager;
import com.callevex.tvseries.model.SystemConfig;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.state.AppTipsHelper;
import com.callevex.tvseries.util.AppUpdater;
import com.callevex.tvseries.util.ManifestMetaUtil;
import com.callevex.tvseries.util.NetworkUtils;
import com.callevex.tvseries.util.RecyclerItemDecoration;
import com.callevex.tvseries.view.TVRecyclerView;
import com.callevex.tvseries.view.TabView;
import com.callevex.tvseries.view.dialog.FilterSourceDialog;
import com.callevex.tvseries.view.dialog.GetAppDialog;
import com.callevex.tvseries.view.dialog.MZTipsDialog;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends CommonActivity
{
    /**
     * Index into tabTitles of the tab to show; switchTab reads it and afterwards copies it into
     * lastTab, which names the fragment to hide on the next switch.
     */
    private int currentTab;
    private int lastTab;
    /**
     * While false, onItemSelected puts the selection back on currentTab instead of switching
     * content.
     */
    private boolean tabFocused;
    @BindView(R.id.tabRecyclerView)
    TVRecyclerView tabRecyclerView;
    HomeTabRecyclerAdapter tabAdapter;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.tvAppName)
    TextView tvAppName;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tv_app)
    TextView tv_app;
    @BindView(R.id.llSource)
    LinearLayout llSource;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.home_all_view)
    RelativeLayout home_all_view;
    /**
     * Titles double as fragment tags, and their order fixes the indices in switchTab: 0 is
     * ModuleMyFragment, and 1 is ModuleAlmostFragment, which is selected at startup and is the
     * target of back.
     */
    private String[] tabTitles = {"我的", "精选", "电视剧", "电影", "动漫", "综艺"};
    @BindView(R.id.searchLayout)
    TabView searchLayout;

    /**
     * 是否有Item 获得到焦点
     */
    private boolean isTabFocused()
    {
        // Checks the item view at every tab position for focus, so it requires a laid-out view
        // holder for each position; findViewHolderForAdapterPosition returns null for a position
        // that has none.
        boolean focused = false;
        for (int i = 0, len = tabTitles.length; i < len; i++)
        {
            View view = tabRecyclerView.findViewHolderForAdapterPosition(i).itemView;
            if (view.hasFocus())
            {
                focused = true;
                break;
            }
        }
        return focused;
    }

    private void handleBack()
    {
        // Returns to the previous activity when there is one; if this is the only activity, back
        // exits the whole app.
        if (ActivityStack.getInstance().hasPreviousActivity())
        {
            super.onBackPressed();
        } else
        {
            IApplication.exitApp();
        }
    }

    private void switchTab()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments are looked up by tab title, so each tab's fragment is created once and reused
        // on later switches.
        Fragment fragment = fragmentManager.findFragmentByTag(tabTitles[currentTab]);
        if (fragment == null)
        {
            switch (currentTab)
            {
                case 0:
                    fragment = ModuleMyFragment.newInstance();
                    break;
                case 1:
                    fragment = ModuleAlmostFragment.newInstance();
                    break;
                case 2:
                    fragment = ModuleTeleplayFragment.newInstance();
                    break;
                case 3:
                    fragment = ModuleMovieFragment.newInstance();
                    break;
                case 4:
                    fragment = ModuleCartoonFragment.newInstance();
                    break;
                case 5:
                    fragment = ModuleFunFragment.newInstance();
                    break;
            }
            fragmentTransaction.add(R.id.frameLayout, fragment, tabTitles[currentTab]);
        }
        Fragment lastFragment = fragmentManager.findFragmentByTag(tabTitles[lastTab]);
        // The previous fragment is hidden rather than removed, so it keeps its state; when lastTab
        // equals currentTab the same fragment is hidden and shown again in one transaction.
        if (lastFragment != null && !lastFragment.isHidden())
        {
            fragmentTransaction.hide(lastFragment);
        }

        fragmentTransaction.show(fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that change being lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        lastTab = currentTab;
    }

    private void initData()
    {
        // Starts true so that the first selection event switches content.
        tabFocused = true;
        resetFocusableDelayed();
        AppTipsHelper.showAppTips(activity);
        AppTipsHelper.showDelayed(activity);
    }

    private void initTabs()
    {
        SystemConfig config = IApplication.getInstance().getSystemConfig();
        // The download entry is only shown when the system config has an app link; the label
        // offers the TV edition on phones and the phone edition on other devices.
        if (config != null && !TextUtils.isEmpty(config.getAppLink()))
        {
            tv_app.setVisibility(View.VISIBLE);

            if(NetworkUtils.isPhone(activity)) {
                tv_app.setText("TV版本下载");
            }else{
                tv_app.setText("手机版本下载");

            }
        }

        tvVersion.setText("v" + AppUpdater.getVersionName(activity));
        tvAppName.setText(getResources().getString(R.string.app_name));
        searchLayout.setBackgroundResource(R.drawable.ic_tab_search_selector);
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
        tabRecyclerView.setAdapter(tabAdapter = new HomeTabRecyclerAdapter(activity));
        tabRecyclerView.addItemDecoration(new RecyclerItemDecoration(20, 0, 20, 0));
        tabRecyclerView.setOnItemStateChangeListener(new TVRecyclerView.OnItemStateChangeListener()
        {
            @Override
            public void onItemSelected(TVRecyclerView parent, View itemView, int position)
            {
                // Content only switches while a tab has focus; otherwise the highlight is snapped
                // back to currentTab, so the highlighted tab and the shown fragment stay matched.
                if (tabFocused)
                {
                    currentTab = position;
                    switchTab();
                } else
                {
                    tabRecyclerView.setDefaultSelect(currentTab);
                }
            }

            @Override
            public void onItemUnselected(TVRecyclerView parent, View itemView, int position)
            {
                // Records the position losing selection and re-checks whether any tab still holds
                // focus, which decides what the next onItemSelected does.
                currentTab = position;
                tabFocused = isTabFocused();
            }
        });
        tabRecyclerView.setOnItemClickListener(new TVRecyclerView.OnItemClickListener()
        {
            @Override
            public void onItemClick(TVRecyclerView parent, View itemView, int position)
            {
                currentTab = position;
                tabRecyclerView.setDefaultSelect(currentTab);
                switchTab();
            }
        });
        tabAdapter.setData(Arrays.asList(tabTitles));
        // Delayed 300 ms before selecting tab 1, and the null check covers the view being gone by
        // then. Only on phones are currentTab and the fragment switched directly here.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (tabRecyclerView == null) return;
                tabRecyclerView.setDefaultSelect(1);
                if(NetworkUtils.isPhone(activity)) {
                    currentTab = 1;
                    switchTab();
                }
            }
        }, 300);
    }

    /**
     * Called at startup and after every source change; the delayed restore is skipped if the
     * activity is no longer active by the time it runs.
     */
    private void resetFocusableDelayed()
    {
        // 暂时禁止搜索和源按钮获取焦点
        llSearch.setFocusable(false);
        llSource.setFocusable(false);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isActive) return;
                llSearch.setFocusable(true);
                llSource.setFocusable(true);
            }
        }, 3500L);
    }

    private void showFilterDialog()
    {
        new FilterSourceDialog(activity, new FilterSourceDialog.OnSourceSelectedListener()
        {
            @Override
            public void onSourceSelected(VideoConfigEntity videoConfig)
            {
                // Saves the chosen source as the default and as the current config and source in
                // IApplication. The loop starts at 1, so tab 0 is never cast to
                // ModuleBaseFragment. The visible tab reloads at once behind a loading indicator,
                // while hidden tabs are only marked to refresh later.
                resetFocusableDelayed();
                AppPrefs.setDefaultSource(videoConfig);
                IApplication.getInstance().setCurrentVideoConfig(videoConfig);
                IApplication.getInstance().setCurrentSource(videoConfig.getSource());
                FragmentManager fragmentManager = getSupportFragmentManager();
                for (int index = 1; index < tabTitles.length; index += 1)
                {
                    ModuleBaseFragment part = (ModuleBaseFragment) fragmentManager.findFragmentByTag(tabTitles[index]);
                    if (part != null)
                    {
                        if (index == currentTab)
                        {
                            showLoading("加载中");
                            part.refreshContent();
                        } else
                        {
                            part.markForRefresh();
                        }
                    }
                }
            }
        }).show();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_mian;
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        EventBus.getDefault().register(this);

        initData();
        initTabs();
        // The extra tips dialog appears only when app tips are enabled in settings and RomUtils
        // reports that vendor's ROM.
        if (SettingsPrefs.isAppTips())
        {
            if (RomUtils.isMeizu())
            {
                new MZTipsDialog(activity).show();
            }
        }
    }

    public void hideHomeView()
    {
        home_all_view.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_app)
    public void appDownload()
    {
        // Depends on initTabs having shown this entry only when the config and its app link are
        // set. On phones the link is opened with ACTION_VIEW; elsewhere GetAppDialog presents it.
        SystemConfig config = IApplication.getInstance().getSystemConfig();

        if(NetworkUtils.isPhone(activity)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(config.getAppLink());
            intent.setData(content_url);
            startActivity(intent);
        }else{
            new GetAppDialog(activity, config.getAppLink()).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Phones go straight to handleBack. Elsewhere, one press returns focus to the current tab,
        // a press with focus on another tab selects tab 1, and a press on tab 1 with focus leaves.
        if(NetworkUtils.isPhone(activity)) {
            handleBack();
            return;
        }
        if (!tabFocused)
        {
            tabRecyclerView.setDefaultSelect(currentTab);
            tabFocused = true;
            return;
        }
        if (currentTab != 1)
        {
            tabRecyclerView.setDefaultSelect(1);
        } else
        {
            handleBack();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The menu key and number key 1 both open the source filter, and returning true
            // consumes the key.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_1:
                showFilterDialog();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTPaySuccessEvent(VipChangedEvent event)
    {
        // The title changes only for that one channel; other channels keep the app name.
        if ("taiji".equals(ManifestMetaUtil.getChannel(activity)))
        {
            tvAppName.setText("太极" + "▪阳");
        }
    }

    /**
     * searchLayout opens the remote-search dialog, while llSearch below starts the search
     * activity.
     */
    @OnClick(R.id.searchLayout)
    public void remoteSearch()
    {
        DialogManager.getInstance().showRemoteSearch(activity);
    }

    @OnClick(R.id.llSearch)
    public void search()
    {
        startActivity(new Intent(activity, MediaSearchActivity.class));
    }

    @OnClick(R.id.llSource)
    public void source()
    {
        showFilterDialog();
    }
}
