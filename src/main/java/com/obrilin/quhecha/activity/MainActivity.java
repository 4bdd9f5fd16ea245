/*
 * Hosts four fragment tabs in a NoSlideViewPager with a row of four indicator icons. Tapping an
 * icon switches the pager page without animation. The pager's page-change listener then calls
 * select to swap each icon between its ON and OFF drawable. The pager is also stored in ViewUtils
 * so that toThree can switch tabs from other code.
 */
package com.obrilin.quhecha.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.entity.ViewUtils;
import com.obrilin.quhecha.fragment.HomeTabFragmentFour;
import com.obrilin.quhecha.fragment.HomeTabFragmentOne;
import com.obrilin.quhecha.fragment.HomeTabFragmentThree;
import com.obrilin.quhecha.fragment.HomeTabFragmentTwo;
import com.obrilin.quhecha.view.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、搜索、约茶、我的 四个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private NoSlideViewPager nsvp_home_tab;
    private ImageView[] indicators;
    /**
     * ON and OFF are indexed by tab position and must stay in the same order as indicators and the
     * fragment list.
     */
    private static final int[] ON = {R.drawable.home_tab_one_on, R.drawable.home_tab_two_on,
            R.drawable.home_tab_three_on, R.drawable.home_tab_four_on};
    private static final int[] OFF = {R.drawable.home_tab_one_off, R.drawable.home_tab_two_off,
            R.drawable.home_tab_three_off, R.drawable.home_tab_four_off};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeTabFragmentOne());
        fragments.add(new HomeTabFragmentTwo());
        fragments.add(new HomeTabFragmentThree());
        fragments.add(new HomeTabFragmentFour());
        indicators = new ImageView[]{(ImageView) findViewById(R.id.iv_indicator_one),
                (ImageView) findViewById(R.id.iv_indicator_two),
                (ImageView) findViewById(R.id.iv_indicator_three),
                (ImageView) findViewById(R.id.iv_indicator_four)};
        for (ImageView indicator : indicators) {
            indicator.setOnClickListener(this);
        }
        nsvp_home_tab = (NoSlideViewPager) findViewById(R.id.nsvp_home_tab);
        // A limit equal to the fragment count (4) keeps every tab's fragment alive as the user
        // switches, instead of destroying pages away from the current one.
        nsvp_home_tab.setOffscreenPageLimit(fragments.size());
        nsvp_home_tab.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        nsvp_home_tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // toThree reaches the pager only through what is stored here, so it needs this activity to
        // have been created first.
        ViewUtils.setNoSlideViewPager(nsvp_home_tab);
        // The listener is not called for the page the pager starts on, so the first tab's icon is
        // lit explicitly.
        select(0);
    }

    /**
     * 切换到第三个标签（约茶）
     */
    public static void toThree() {
        // Index 2 is the third fragment, HomeTabFragmentThree; false jumps without the swipe
        // animation.
        ViewUtils.getNoSlideViewPager().setCurrentItem(2, false);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < indicators.length; i++) {
            if (indicators[i] == v) {
                nsvp_home_tab.setCurrentItem(i, false);
            }
        }
    }

    /**
     * Lights exactly one icon: for position 2, indicator 2 gets ON[2] and indicators 0, 1 and 3
     * get their OFF drawables.
     */
    private void select(int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == position ? ON[i] : OFF[i]);
        }
    }
}
