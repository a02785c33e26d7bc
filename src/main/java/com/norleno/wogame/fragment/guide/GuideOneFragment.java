/*
 * Guide page fragment that shows fragment_layout_guideone. It inflates the layout without
 * attaching it, leaving the container insertion to the fragment manager.
 */
package com.norleno.wogame.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

public class GuideOneFragment extends GuideBaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_guideone,container,false);

    }

}
