/*
 * Shows a full-screen, transparent dialog that steps through four guide pages in a VideoViewPager.
 * Pages move forward from code in two ways: a quick tap on the root layout, which the touch
 * listener measures, or a page fragment reporting its own index through OnBackResult. A tap or
 * report on the last page closes the dialog. onDismiss then signals the optional outer callback
 * with no arguments. onCreateView runs init, which shapes the window and bar colors, and then
 * initview, which builds the pages.
 */
package com.norleno.wogame.dialog.guide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.BaseDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.githang.statusbar.StatusBarCompat;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.guide.GuideBaseFragment;
import com.norleno.wogame.fragment.guide.GuideFourFragment;
import com.norleno.wogame.fragment.guide.GuideOneFragment;
import com.norleno.wogame.fragment.guide.GuideThreeFragment;
import com.norleno.wogame.fragment.guide.GuideZeroFragment;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;
import com.norleno.wogame.video.view.VideoViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideDialog extends android.support.v4.app.BaseDialogFragment implements ICallBack {
    private VideoViewPager viewPager;
    private LinearLayout ll_root;
    private ICallBack callBack;
    /**
     * Touch-down coordinates, truncated to whole pixels. They are compared with the lift position
     * to tell a tap from a drag.
     */
    private int preX, preY;
    /**
     * oldTime holds the time of the last touch-down in milliseconds. The touch handler uses it for
     * the 300 ms tap limit.
     */
    private long oldTime=0,curTime=0;
    /**
     * Optional: onDismiss only signals it when it is non-null.
     */
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Page fragments in display order. Their indexes, 0 to 3, are the positions that the touch
     * handler and OnBackResult move between.
     */
    List<GuideBaseFragment> list=new ArrayList<>();
    public GuideDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the app's common dialog theme; init sets the window size.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_common);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the size comes from the window settings in init rather
        // than from a container.
        View view = inflater.inflate(R.layout.dialog_guide_layout, null);
        // init reads getDialog(), so it relies on the dialog already existing when onCreateView
        // runs, as it does when the fragment is shown as a dialog.
        init();
        initview(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initview(View view) {
        viewPager = view.findViewById(R.id.guide_viewpager);
        // Flags on the pager itself; the page changes below all go through setCurrentItem.
        viewPager.setScroll(false);
        viewPager.setNeedToParent(true);
        ll_root = view.findViewById(R.id.ll_root);
        list.add(new GuideZeroFragment());
        list.add(new GuideOneFragment());
        list.add(new GuideThreeFragment());
        list.add(new GuideFourFragment());
        // Built on the child fragment manager, so the page fragments belong to this dialog
        // fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Wiring the callback here makes a page's report land in OnBackResult.
                list.get(position).setCallBack(GuideDialog.this);
                return list.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages that the fragment manager restored after a recreation come back without
                // getItem, so they get the callback here.
                GuideBaseFragment page = (GuideBaseFragment) super.instantiateItem(container, position);
                page.setCallBack(GuideDialog.this);
                return page;
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        // Being clickable makes the root consume ACTION_DOWN even though the listener returns
        // false, so the later ACTION_UP also reaches the listener.
        ll_root.setClickable(true);
        ll_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Log.e("aaa","move");
                        // 短距离、短时间的抬起视为点击，翻到下一页或在最后一页关闭
                        boolean isTap = Math.abs(motionEvent.getX() - preX) < 10 && Math.abs(motionEvent.getY() - preY) < 10;
                        boolean isShort =  System.currentTimeMillis()- oldTime < 300;
                        Log.e("aaa",isTap+""+isShort);
                        // Example: a down at (100.7, 40.0) stores (100, 40). An up at (108.2,
                        // 45.0) differs by 8.2 and 5, both under 10, so it counts as a tap if it
                        // lands within 300 ms of the down.
                        if (isTap&&isShort){
                            // Index 3 is the last of the four pages; from any earlier page a tap
                            // moves one page on.
                            if (viewPager.getCurrentItem()!=3){
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }else {
                                getDialog().dismiss();
                            }
                            }
                            break;

                    case MotionEvent.ACTION_DOWN:
                        preX = (int)motionEvent.getX();
                        preY= (int) motionEvent.getY();
                        oldTime=System.currentTimeMillis();
                        break;
                }
                // Returning false leaves the event to the root's normal click handling.
                return false;
            }
        });

    }

    private void init() {
        Dialog dialog = getDialog();
        // Outside taps and the back key both cancel, and a cancel also ends in onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // 去掉dialog的一些默认间距,这样能够真正的全屏显示
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centered gravity with match-parent width and height fills the screen; setAttributes
        // below applies these values after the background is set.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        //这里将状态栏颜色修改
        if (PageInfoUtil.getInstance().getCurrentIndex() == 0) {
            // When PageInfoUtil's current index is 0, both bars turn black. For any other index,
            // below API 23 the status bar is gray and the navigation bar white; from API 23 both
            // are white.
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.black));
            PlayerUtil.setNavigationBarColor(getActivity(), getResources().getColor(R.color.black));
        } else {
            if (android.os.Build.VERSION.SDK_INT < 23) {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
            } else {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
            }
        }
    }

    @Override
    public void OnBackResult(Object... objects) {
        // objects[0] is parsed from its string form, so an Integer or a numeric String both work.
        // A page reporting n, for n from 0 to 2, moves the pager to n+1, and 3 or 4 closes the
        // dialog.
        switch (Integer.parseInt(String.valueOf(objects[0]))){
            case 0:
                viewPager.setCurrentItem(1);
                break;
            case 1:
                viewPager.setCurrentItem(2);
                break;
            case 2:
                viewPager.setCurrentItem(3);
                break;
            case 3:
                getDialog().dismiss();
                break;
            case 4:
                getDialog().dismiss();
                break;
            // Any other integer also closes it, through the fragment's dismiss rather than the
            // dialog's.
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The outer callback gets no arguments, only the signal that the guide closed, whichever
        // way it closed.
        if (callBack!=null){
            callBack.OnBackResult();
        }
    }
}
