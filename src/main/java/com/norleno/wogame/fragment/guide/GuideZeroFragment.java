/*
 * Guide page fragment that shows fragment_layout_guidezero, inflated without attaching. The
 * annotation only silences the ClickableViewAccessibility lint check for onCreateView, which sets
 * no listeners itself.
 */
package com.norleno.wogame.fragment.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

public class GuideZeroFragment extends GuideBaseFragment {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_guidezero,container,false);

    }

}
