/*
 * Base class for the guide page fragments. It holds a callback that the owner sets through
 * setCallBack, plus image and root-layout fields for subclasses.
 */
package com.norleno.wogame.fragment.guide;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlaria.library.inter.ICallBack;

public class GuideBaseFragment extends Fragment {
    protected ICallBack callBack;
    protected ImageView imageView;
    protected RelativeLayout rl_root;



    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }


}
