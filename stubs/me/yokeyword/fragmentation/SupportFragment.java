// Stands for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves: a small own replacement.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Keeps a fragment stack on the support FragmentManager: each started fragment is added (tag and back stack name =
 * its class name) into the container of the stack top, which is hidden. Visibility hooks follow resume/pause,
 * hide/show and the ViewPager hint, down through the child fragments.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    private SupportFragment mRequester;
    private int mRequestCode;
    private int mResultCode;
    private Bundle mResultData;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    /** A started-for-result fragment hands its result to the requester once it has left (pop, popTo or removal). */
    @Override
    public void onDestroy() {
        super.onDestroy();
        final SupportFragment requester = mRequester;
        if (requester == null) return;
        mRequester = null;
        final int requestCode = mRequestCode, resultCode = mResultCode;
        final Bundle data = mResultData;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (requester.isAdded()) requester.onFragmentResult(requestCode, resultCode, data);
            }
        });
    }

    public void start(ISupportFragment to) {
        dispatchStart((SupportFragment) to, null, 0);
    }

    public void startForResult(ISupportFragment to, int requestCode) {
        dispatchStart((SupportFragment) to, this, requestCode);
    }

    private void dispatchStart(SupportFragment to, SupportFragment requester, int requestCode) {
        FragmentManager fm = getFragmentManager();
        SupportFragment from = topOf(fm);
        if (from == null) from = this;
        // A ViewPager page has no container of its own to stack in: start from the fragment holding the pager.
        if (from.getView() != null && from.getView().getParent() instanceof ViewPager
                && getParentFragment() instanceof SupportFragment) {
            ((SupportFragment) getParentFragment()).dispatchStart(to, requester, requestCode);
            return;
        }
        to.mRequester = requester;
        to.mRequestCode = requestCode;
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentAnimator animator = to.onCreateFragmentAnimator();
        if (animator == null && _mActivity instanceof SupportActivity) {
            animator = ((SupportActivity) _mActivity).onCreateFragmentAnimator();
        }
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.add(from.getId(), to, tag).hide(from).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void setFragmentResult(int resultCode, Bundle data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    /** Pops this fragment's stack until the fragment of the given class is on top (or gone too, when included). */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** Return true when the back press is consumed; false lets it go to the parent, then to the activity. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Called once, just before the first onSupportVisible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Animations for starting this fragment; null takes the activity's. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    protected void hideSoftInput() {
        if (_mActivity == null) return;
        View view = _mActivity.getCurrentFocus() != null ? _mActivity.getCurrentFocus() : getView();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return find(getFragmentManager(), fragmentClass);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    /** Adds all to the container without a back stack entry and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) ft.hide((Fragment) hideFragment);
        ft.commitAllowingStateLoss();
    }

    public ISupportFragment getTopFragment() {
        return topOf(getFragmentManager());
    }

    // ---- shared with SupportActivity ----

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        fm.beginTransaction().add(containerId, (Fragment) toFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** The last added SupportFragment of the manager: the top of its stack. */
    static SupportFragment topOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) return (SupportFragment) fragments.get(i);
        }
        return null;
    }

    /** The topmost SupportFragment of the manager that is neither hidden nor an unselected ViewPager page. */
    static SupportFragment activeOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Asks the deepest active child first, then this fragment. */
    boolean dispatchBackPressed() {
        SupportFragment child = activeOf(getChildFragmentManager());
        return (child != null && child.dispatchBackPressed()) || onBackPressedSupport();
    }

    @SuppressWarnings("unchecked")
    private static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        Fragment f = fm.findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(f)) return (T) f;
        for (Fragment each : fm.getFragments()) {
            if (fragmentClass.isInstance(each)) return (T) each;
        }
        return null;
    }

    private void updateVisible() {
        boolean visible = isShown(this);
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) ((SupportFragment) child).updateVisible();
        }
    }

    private static boolean isShown(Fragment f) {
        return f.isResumed() && !f.isHidden() && f.getUserVisibleHint()
                && (f.getParentFragment() == null || isShown(f.getParentFragment()));
    }
}
