/*
 * Guide page fragment whose whole view is fragment_layout_guidefour. The layout is inflated with
 * attachToRoot false because the fragment manager attaches the returned view itself.
 */
package com.norleno.wogame.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

public class GuideFourFragment extends GuideBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_guidefour,container,false);
    }
}
