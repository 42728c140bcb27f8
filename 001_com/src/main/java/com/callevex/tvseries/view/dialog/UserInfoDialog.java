/*
 * Shows the logged-in user's profile text and avatar, plus a badge for permanent membership, with
 * actions to copy the text, bind a phone, log out or close. The constructor fills everything once
 * from SessionUtil, so later session changes are not shown. Nothing is filled when no user is
 * logged in.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ClipboardUtils;
import com.bumptech.glide.Glide;
import com.lib.util.ToastUtils;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.SucessComm;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.util.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoDialog extends BaseDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_vto2)
    ImageView ivVto;
    @BindView(R.id.iv_avstar)
    CircleImageView ivAvstar;

    public UserInfoDialog(Context context) {
        super(context, R.layout.dialog_userinfo, R.style.dialog_update);
        // Touches outside the dialog do not close it; doClose does.
        setCanceledOnTouchOutside(false);
        updateUserInfo();
    }

    private void updateUserInfo() {
        if (SessionUtil.isLoggedIn()) {
            User user = SessionUtil.currentUser();
            StringBuffer content = new StringBuffer();
            content.append("昵　称：").append(user.getNickname());
            if (!TextUtils.isEmpty(user.getPhone())) {
                content.append("\n手机号：").append(user.getPhone());
            }
            // Membership text appears only for vip 1 with a positive duration, and a duration of
            // 999 or more counts as permanent.
            if (user.vip == 1 && user.vip_duration > 0) {
                if (user.vip_duration >= 999) {
                    content.append("\n有效期：永久账号");
                } else {
                    // The start date shown is the earlier of expire_time and now. The end date is
                    // expire_time plus 31 days per duration unit, 2,678,400,000 ms each. For
                    // example, a duration of 3 ends 93 days after expire_time, and once now passes
                    // that, expired is shown instead of dates.
                    long expTime = user.expire_time;
                    if(expTime>System.currentTimeMillis()){
                        expTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() > user.expire_time + user.vip_duration * 31 * 24 * 60 * 60 * 1000l) {
                        content.append("\n有效期：").append("已过期");
                    } else {
                        content.append("\n有效期：").append(TimeFormatter.formatDate(expTime, "yyyy.MM.dd")).append(" - ")
                                .append(TimeFormatter.formatDate(user.expire_time + user.vip_duration * 31 * 24 * 60 * 60 * 1000l, "yyyy.MM.dd"));
                    }
                }
            }

            // The token is shown as the user ID, so doCopy copies it together with the other
            // lines.
            content.append("\n用户ID：").append(user.getToken());
            tvContent.setText(content.toString());

            Glide.with(context).load(user.getAvatar()).into(ivAvstar);
            // The badge shows only for permanent members; otherwise it keeps its layout
            // visibility.
            if (user.vip == 1 && user.vip_duration >= 999) {
                ivVto.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick
    public void doBind() {
        // A stored phone means the account is already bound: a toast is shown and this dialog
        // stays open. Otherwise this dialog closes before BindDialog opens.
        if (!TextUtils.isEmpty(SessionUtil.currentPhone())) {
            ToastUtils.show("你已经绑定了！");
            return;
        }
        dismiss();
        BindDialog bindDialog = new BindDialog(context);
        bindDialog.show();
    }

    @OnClick
    public void doClose() {
        dismiss();
    }

    @OnClick
    public void doCopy() {
        // Copies the whole profile text, not just the ID.
        String content = tvContent.getText().toString();
        ClipboardUtils.copyText(content);
        ToastUtils.show("复制成功");
    }

    @OnClick
    public void doLogout() {
        // logoutAndRestart is called right after the request is started, not from its callback,
        // whose subclass adds no handling.
        ServerApi.logout(new JsonCallback<SucessComm>(context, SucessComm.class) {
        });
        SessionUtil.logoutAndRestart(context);
        dismiss();
    }
}
