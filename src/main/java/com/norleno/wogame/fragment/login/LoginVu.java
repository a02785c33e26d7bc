/*
 * Builds the login screen's views and turns taps into presenter calls. initView gives the injected
 * views their click listeners, and initTitle adds a toolbar cancel icon. A long press on the logo
 * can open an environment dialog whose confirmation hands the dialog back to the presenter. The
 * presenter calls setButtonClickable once the server accepts a social login.
 */
package com.norleno.wogame.fragment.login;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

/**
 * Fields marked with FindView are injected from this layout; img_login_cancel has no annotation
 * and is created in initTitle.
 */
@FindLayout(layout = R.layout.fragment_layout_login)
public class LoginVu extends BaseVu<LoginContract.Presenter> implements LoginContract.IView, View.OnClickListener {


    @FindView(R.id.tv_login_register)
    private TextView tv_login_register;
    @FindView(R.id.ll_login_phone)
    LinearLayout ll_login_phone;
    @FindView(R.id.ll_login_weixin)
    LinearLayout ll_login_weixin;
    @FindView(R.id.ll_login_qq)
    LinearLayout ll_login_qq;
    @FindView(R.id.img_login_logo)
    ImageView img_login_logo;
    ImageView img_login_cancel;

    /**
     * Routes taps on the register text and the three login entries to onClick. The cancel icon is
     * wired separately in initTitle.
     */
    @Override
    public void initView(View view) {
        tv_login_register.setOnClickListener(this);
        ll_login_phone.setOnClickListener(this);
        ll_login_weixin.setOnClickListener(this);
        ll_login_qq.setOnClickListener(this);
        img_login_logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the dialog only when a non-zero type is stored, with that index
                // preselected; with the default 0 a long press does nothing. For example, a stored
                // 2 shows the dialog with the third item checked.
                if (SPManager.getInstance().getInt("SP_KEY_SERVICE_TYPE",0)!=0) {
                    showServiceSelector(SPManager.getInstance().getInt("SP_KEY_SERVICE_TYPE",0));
                }
                // Returning true consumes the long press in every case, so no click is delivered
                // after it.
                return true;
            }
        });
    }


    @Override
    public boolean initTitle(AppToolbar toolbar) {
        // The cancel icon is created here as the toolbar's left view rather than injected, and it
        // forwards taps to onCancelClick.
        img_login_cancel = toolbar.createLeftView(ImageView.class);
        img_login_cancel.setImageResource(R.drawable.ic_login_cancle);
        img_login_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onCancelClick();
            }
        });
        toolbar.build(false);
        return true;
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tv_login_register:
                mPresenter.onRegisterClick();
                break;
            case R.id.ll_login_phone:
                mPresenter.onPhoneLoginClick();
                break;
            case R.id.ll_login_weixin:
                mPresenter.onWeixinLoginClick();
                break;
            case R.id.ll_login_qq:
                mPresenter.onQQLoginClick();
                break;
        }
    }


    /**
     * Single-choice dialog over R.array.service_type with position checked. The presenter reads
     * the pick back through getSelectedIndex when the positive button is pressed.
     */
    public void showServiceSelector(int position) {
        new MaterialDialog.Builder(getContext())
                .title("\u9009\u62e9\u73af\u5883")
                .content("\u6ce8\u610f\uff1a\u4e0d\u540c\u73af\u5883\u5305\u4e0d\u80fd\u8986\u76d6\u5b89\u88c5")
                .items(R.array.service_type)
                .positiveText("\u786e\u5b9a")
                .widgetColor(Color.BLUE)
                .itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        // Returning true lets MaterialDialogs accept each radio choice, so the
                        // index read on confirm is the one the user picked.
                        return true;
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button reports back; closing the dialog any other way
                        // leaves the stored type unchanged.
                        mPresenter.onServiceSelector(dialog,which);
                    }
                })
                .show();
    }

    @Override
    public void setButtonClickable() {
        // Sets clickable false on the four entries, overriding the clickable state
        // setOnClickListener gave them; the toolbar cancel icon stays active.
        ll_login_qq.setClickable(false);
        ll_login_weixin.setClickable(false);
        ll_login_phone.setClickable(false);
        tv_login_register.setClickable(false);
    }
}
