/*
 * Fills a ViewPager with one full-size ImageView per drawable in PAGES and shows the enter button
 * only while the last page is selected. The button calls goMain with true, where AdFragment passes
 * false.
 */
package com.norleno.wogame.fragment.splash.guide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norleno.wogame.R;
import com.norleno.wogame.UIHelper;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The intro pages shown once per app version before the main page. Its last page's button goes to
 * the main page, where the feed's own guide follows.
 */
public class GuideFragment extends SupportFragment {
    /**
     * Array order is page order; the button follows whatever drawable ends up last.
     */
    private static final int[] PAGES = {R.drawable.guide_page_one, R.drawable.guide_page_two, R.drawable.guide_page_three};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.vp_guide);
        final View btnEnter = view.findViewById(R.id.btn_guide_enter);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // FIT_XY stretches each image to the page, ignoring its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(PAGES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Undoes the addView in instantiateItem when the pager drops a page.
                container.removeView((View) object);
            }
        });
        // onPageSelected is not called for the first page shown, so the button's state before any
        // swipe comes from the layout; with a single page it would never be changed here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 shows the button, and positions 0 and 1 remove it
                // from layout with GONE.
                btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btnEnter.setOnClickListener(v -> UIHelper.goMain(_mActivity, this, true));
    }
}
