/*
 * Guide page fragment whose view is fragment_layout_guidethree. The layout is inflated unattached,
 * since the fragment manager places the returned view into the container.
 */
package com.norleno.wogame.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

public class GuideThreeFragment extends GuideBaseFragment  {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_guidethree,container,false);
    }




}
