/*
 * Supplies the tab pager with its pages: one page per entry in the titles array, each a newly
 * created LikeGoodsFragment, with the matching array entry shown as the tab label.
 */
package com.belvara.mj99.module.like;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.belvara.mj99.module.like.goods.LikeGoodsFragment;

class LikePagerAdapter extends FragmentPagerAdapter {

    private LikeGoodsFragment goodsFragment;

    String[] titles ;

    public LikePagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles =titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets the same kind of fragment, and the field keeps only the most
        // recently created one.
        goodsFragment = LikeGoodsFragment.newInstance();
        return goodsFragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }
}
