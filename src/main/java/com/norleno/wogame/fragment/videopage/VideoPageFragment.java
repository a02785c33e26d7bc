/*
 * Shows the video page with its pager, closes the soft keyboard once the view exists, and gives
 * VideoPageVu the child fragment manager for its pages.
 */
package com.norleno.wogame.fragment.videopage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.util.SoftInputUtil;

@VuClass(VideoPageVu.class)
public class VideoPageFragment extends BaseFragment<VideoPageContract.IView>  implements VideoPageContract.Presenter {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SoftInputUtil.closeKeyboardForActivity(getActivity());
    }
    @Override
    public void onRefresh() {

    }
    @Override
    public FragmentManager getsFragmentmanager() {
          // With the child fragment manager, the pager's pages become children of this fragment
          // rather than of the activity.
          return    getChildFragmentManager();
    }
}
