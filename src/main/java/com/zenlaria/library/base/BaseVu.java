package com.zenlaria.library.base;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.inter.IFragment;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;

import java.lang.reflect.Field;

/**
 * A fragment's view. createView inflates @FindLayout, fills the @FindView fields, puts the
 * toolbar above the content when initTitle returns true, sets up the state overlay (initState),
 * then calls initView. It does not implement Vu itself: each concrete Vu gets Vu through its
 * contract's view interface, which extends Vu raw or with the presenter type.
 */
public abstract class BaseVu<P extends Pr> implements View.OnClickListener {

    protected P mPresenter;
    protected StateLayout mStateLayout;
    private Context context;
    private FrameLayout contentFrame;

    public Context getContext() {
        return context;
    }

    /**
     * Builds the whole view for the presenter; context is the Activity.
     */
    public View createView(P presenter, Context context, LayoutInflater inflater, ViewGroup container) {
        this.mPresenter = presenter;
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        contentFrame = new FrameLayout(context);
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        FindLayout findLayout = getClass().getAnnotation(FindLayout.class);
        View content = inflater.inflate(findLayout.layout(), contentFrame, false);
        contentFrame.addView(content);
        injectViews(content);

        AppToolbar toolbar = new AppToolbar(context);
        if (initTitle(toolbar)) {
            root.addView(toolbar, 0);
        }
        initState();
        initView(content);
        return root;
    }

    private void injectViews(View content) {
        for (Class<?> c = getClass(); c != BaseVu.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FindView findView = field.getAnnotation(FindView.class);
                if (findView == null) continue;
                field.setAccessible(true);
                try {
                    field.set(this, content.findViewById(findView.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public abstract void initView(View rootView);

    /**
     * Default toolbar: a back arrow that calls the presenter's onBackPressed and the @Title text.
     * Without @Title there is no toolbar.
     */
    public boolean initTitle(AppToolbar toolbar) {
        Title title = getClass().getAnnotation(Title.class);
        if (title == null) return false;
        ImageView back = toolbar.createLeftView(ImageView.class);
        back.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackPressed();
            }
        });
        TextView tv = toolbar.createCenterView(TextView.class);
        tv.setText(title.value());
        tv.setTextSize(17);
        tv.getPaint().setFakeBoldText(true);
        toolbar.build();
        return true;
    }

    protected void initState() {
        mStateLayout = new StateLayout(this);
        initStatusLayout(mStateLayout);
    }

    /**
     * Puts the (hidden) overlay over the content. Tapping the error page refreshes the presenter;
     * its settings link opens the wireless settings.
     */
    public void initStatusLayout(StateLayout stateLayout) {
        contentFrame.addView(stateLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateLayout.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter instanceof IFragment) ((IFragment) mPresenter).onRefresh();
            }
        });
        stateLayout.getTvSetting().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public void setStateGone() {
        if (mStateLayout != null) mStateLayout.setVisibility(View.GONE);
    }

    public void setStateError() {
        if (mStateLayout == null) return;
        mStateLayout.setStateError();
        mStateLayout.setVisibility(View.VISIBLE);
    }

    public void setStateEmpty() {
        setStateEmpty(0, "暂无数据");
    }

    public void setStateEmpty(int resId, String tips) {
        if (mStateLayout == null) return;
        mStateLayout.setStateEmpty(resId, tips, 0);
        mStateLayout.setVisibility(View.VISIBLE);
    }
}
