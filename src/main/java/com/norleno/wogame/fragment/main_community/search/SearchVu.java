/*
 * Builds the search screen from injected views: a query box, search, back and clear buttons, and
 * the results recycler view. Clicks and the box's key events are passed to the presenter, which
 * does the searching; the view itself only checks for an empty query before a button search. When
 * the view is set up, the box takes focus and the keyboard opens after a short delay.
 */
package com.norleno.wogame.fragment.main_community.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.util.ToastUtil;

@FindLayout(layout = R.layout.fragment_layout_search)
public class SearchVu extends BaseListVu<SearchContract.Presenter> implements SearchContract.IView {

    @FindView(R.id.rv_search)
    private YFRecyclerView mYFRecyclerView;

    @FindView(R.id.img_search_back)
    ImageView img_search_back;

    @FindView(R.id.et_search_search)
    EditText et_search_search;

    @FindView(R.id.tv_search_search)
    TextView tv_search_search;

    @FindView(R.id.img_search_chear)
    ImageView img_search_clear;


    @Override
    public void initStatusLayout(StateLayout mStateLayout) {
        super.initStatusLayout(mStateLayout);
    }

    @Override
    public void initView(View mRoot) {
        super.initView(mRoot);
        // No state view is shown until the first search reports results or an empty reply.
        setStateGone();

        img_search_back.setOnClickListener(this);
        img_search_clear.setOnClickListener(this);
        tv_search_search.setOnClickListener(this);

        et_search_search.requestFocus();
        // The keyboard opens 100 ms later rather than at once, and the box is focused again first;
        // the null check skips this if the input service is unavailable.
        et_search_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)et_search_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager != null){
                    et_search_search.requestFocus();
                    inputManager.showSoftInput(et_search_search,0);
                }
            }
        } , 100);

        et_search_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key reaches the presenter, which acts only on an Enter release and returns
                // false.
                return mPresenter.onKey(v,keyCode,event);
            }
        });

    }

    @Override
    public boolean initTitle(AppToolbar mAppToolbar) {
        return false;
    }

    @Override
    public YFRecyclerView getRecyclerView() {
        return mYFRecyclerView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_search_search:
                // An empty box only shows a toast; otherwise the search starts at page 1 with
                // update set.
                if(TextUtils.isEmpty(et_search_search.getText())){
                    ToastUtil.showToastWithImg("搜索内容不能为空",R.drawable.ic_toast_wrong);
                }else{
                    mPresenter.getSearchData(et_search_search.getText().toString(),1,true);
                }
                break;
            case R.id.img_search_back:
                mPresenter.onBackPressed();
                break;
            case R.id.img_search_chear:
                // Clearing the text leaves the current results on screen.
                et_search_search.setText("");
                break;
        }
    }

    @Override
    public String getEditText() {
        return et_search_search.getText().toString();
    }

    @Override
    public Bundle getTips() {
        // Empty-state image, tip and color under the keys resid, tips and color; the image and tip
        // are the same ones SearchFragment shows for an empty reply.
        Bundle bundle=new Bundle();
        bundle.putInt("resid",R.drawable.ic_search_empty);
        bundle.putString("tips","没有您搜索的结果，换个关键词试试~");
        bundle.putInt("color",R.color.white);
        return bundle;
    }
}
