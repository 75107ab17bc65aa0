/*
 * Hosts the likes screen. It sets the layout and title, then builds a pager over LikePagerAdapter
 * and links it to a SmartTabLayout. Tab selections are reported through ApiClient. The category
 * string lives between selections, so each report carries both the tab being left and the tab
 * chosen.
 */
package com.belvara.mj99.module.like;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.model.ApiClient;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MyLikeItemActivity extends BaseActivity {

    public static int unlikeCount = 0;
    public static int unlikeConfirmLimit = 1;

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private String category = "goods";

    private String[] titles ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so the count outlives any one activity; zeroing it here makes each opening of
        // the screen start from zero.
        unlikeCount = 0;
        setContentView(R.layout.tf_activity_my_like);
        showTitle("我的喜欢");
        initPager();
    }

    private void initPager() {

        initTitles();
        tabLayout = findViewById(R.id.tlCategory);
        viewPager = findViewById(R.id.vpCategory);
        // Keeps one neighbouring page on each side alive while it is off screen.
        viewPager.setOffscreenPageLimit(1);
        LikePagerAdapter adapter = new LikePagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only position 0 exists with the single title, so the default branch is never
                // reached today.
                switch (position) {
                    case 0:
                        // Reports the switch from the previous tab before remembering the new one
                        ApiClient.report("c",
                                "mli*t", category, getFromPage(), getFromPageId(),
                                "goods", null);
                        category = "goods";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitles() {
        // One title gives the pager exactly one page, because getCount returns the array length.
        titles =new String[]{"商品"};
    }

    @Override
    protected boolean isSwipeBackEnabled(){
        // Swipe-back is allowed only on the first page; before initPager has created the pager,
        // the base class decides.
        if (viewPager != null) {
            return viewPager.getCurrentItem() == 0;
        } else {
            return super.isSwipeBackEnabled();
        }
    }
}
