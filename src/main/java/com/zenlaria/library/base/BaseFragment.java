package com.zenlaria.library.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.IFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Presenter fragment of the MVP pair: creates the Vu named by @VuClass in onCreateView, hands it
 * this fragment (the subclass implements the contract's Presenter) and the Activity, and returns
 * the view the Vu builds. The Vu stays until the fragment is gone.
 */
public abstract class BaseFragment<V extends Vu> extends SupportFragment implements IFragment {

    protected V vu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleData();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VuClass vuClass = getClass().getAnnotation(VuClass.class);
        try {
            vu = (V) vuClass.value().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + vuClass.value(), e);
        }
        return ((BaseVu) vu).createView((Pr) this, getActivity(), inflater, container);
    }

    public V getVu() {
        return vu;
    }

    /**
     * The outermost fragment this one is nested in, or itself.
     */
    public SupportFragment getRootFragment() {
        Fragment fragment = this;
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return (SupportFragment) fragment;
    }

    /**
     * Leaves this page: pops it from its stack (onBackPressedSupport is not asked).
     */
    public void onBackPressed() {
        pop();
    }

    public void onLoadMore(int page) {
    }

    /**
     * Reads the arguments; runs in onCreate, before the view exists.
     */
    public void getBundleData() {
    }
}
