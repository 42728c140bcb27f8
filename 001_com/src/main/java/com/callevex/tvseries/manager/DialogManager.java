package com.callevex.tvseries.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.activity.MediaSearchActivity;
import com.callevex.tvseries.event.SearchEvent;
import com.callevex.tvseries.util.MainThreadHandler;
import com.callevex.tvseries.view.dialog.OtherInputDialog;
import com.callevex.tvseries.webserver.RemoteServer;
import com.callevex.tvseries.webserver.model.Data;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

import org.greenrobot.eventbus.EventBus;

/**
 * 远程搜索：启动局域网内的网页服务，并以二维码显示其地址。
 * A search sent from the phone goes to the search screen as a SearchEvent when that screen is
 * open, otherwise it opens the screen with the extra "searchData". The server keeps running until
 * release.
 */
public class DialogManager {

    /**
     * The first port tried; the next ones are tried while a port is taken.
     */
    private static final int PORT = 9978;
    /**
     * Ports 9978 to 9987 inclusive.
     */
    private static final int PORT_TRIES = 10;

    private static DialogManager instance;

    private RemoteServer server;
    private OtherInputDialog inputDialog;

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 首页的远程搜索入口
     */
    public void showRemoteSearch(Context context) {
        showInputDialog(context);
    }

    /**
     * 显示远程输入二维码
     */
    public void showInputDialog(Context context) {
        // The server starts before any dialog. A running one is reused, and on failure no dialog
        // is shown.
        String url = startServer();
        if (url == null) {
            ToastUtils.show("远程搜索服务启动失败");
            return;
        }
        // Only one QR dialog is kept; an older one is closed first.
        dismissDialog();
        inputDialog = new OtherInputDialog(context, url);
        inputDialog.show();
    }

    /**
     * Dismisses the QR dialog and stops the server.
     */
    public void release() {
        // Can be called repeatedly; the next showInputDialog starts a new server.
        dismissDialog();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Returns the page address for the QR code, or null when no port could be opened.
     */
    private String startServer() {
        if (server == null) {
            // The loop stops at the first port that starts; failed candidates are dropped.
            for (int port = PORT; port < PORT + PORT_TRIES && server == null; port++) {
                RemoteServer candidate = new RemoteServer(port, this::onRemoteSearch);
                try {
                    // true runs the server on a daemon thread.
                    candidate.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                    server = candidate;
                } catch (IOException e) {
                    // 端口被占用，尝试下一个
                }
            }
            // All ten ports failed; server stays null, so the next call tries again.
            if (server == null) return null;
        }
        // The phone needs the TV's address on the local network; loopback only serves this device.
        String ip = NetworkUtils.getIPAddress(true);
        if (TextUtils.isEmpty(ip)) {
            ip = "127.0.0.1";
        }
        // The listening port may be above PORT when lower ones were taken.
        return "http://" + ip + ":" + server.getListeningPort() + "/";
    }

    /**
     * Called on the server's thread; the rest runs on the main thread.
     */
    private void onRemoteSearch(Data.SearchData searchData) {
        MainThreadHandler.post(() -> {
            // The first search from the phone closes the QR dialog.
            dismissDialog();
            // isOpen is read on the main thread, after the post.
            if (MediaSearchActivity.isOpen) {
                SearchEvent event = new SearchEvent();
                event.searchData = searchData;
                EventBus.getDefault().post(event);
            } else {
                // The application context has no task of its own, so the screen needs a new one.
                Intent intent = new Intent(IApplication.getInstance(), MediaSearchActivity.class);
                intent.putExtra("searchData", searchData);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IApplication.getInstance().startActivity(intent);
            }
        });
    }

    private void dismissDialog() {
        if (inputDialog != null) {
            // Only a showing dialog is dismissed, but the reference is dropped either way.
            if (inputDialog.isShowing()) {
                try {
                    inputDialog.dismiss();
                } catch (Exception e) {
                    // 所属界面已销毁
                }
            }
            inputDialog = null;
        }
    }
}
