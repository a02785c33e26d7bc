/*
 * Guide page fragment that shows fragment_layout_guidetwo. The layout is inflated with
 * attachToRoot false, so the fragment manager adds the view to the container.
 */
package com.norleno.wogame.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

public class GuideTwoFragment extends GuideBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_guidetwo,container,false);
    }
}
