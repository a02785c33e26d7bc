// Stands for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves: a small own replacement.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/** What every fragment of the stack offers; implemented by SupportFragment. */
public interface ISupportFragment {
    void start(ISupportFragment to);

    void startForResult(ISupportFragment to, int requestCode);

    void setFragmentResult(int resultCode, Bundle data);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    boolean onBackPressedSupport();

    void onSupportVisible();

    void onSupportInvisible();

    void onLazyInitView(@Nullable Bundle savedInstanceState);

    FragmentAnimator onCreateFragmentAnimator();
}
