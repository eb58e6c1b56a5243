/*
 * Sets the title and hosts a two-page ViewPager. Its adapter builds the status-list fragment for
 * page 0 and the saved fragment for any other page, and gives each page the matching title.
 */
package com.fenrinor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenrinor.commons.Constant;
import com.fenrinor.fragments.FragmentSaved;
import com.fenrinor.fragments.FragmentStatusList;

/**
 * The launcher: the Status and Saved tabs in a ViewPager.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Constant.APP_NAME);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager holds no
                // fragment for that page, so this new instance is not rebuilt on every swipe.
                return position == 0 ? new FragmentStatusList() : new FragmentSaved();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? Constant.STATUS : Constant.SAVED;
            }

            @Override
            public int getCount() {
                // Must agree with the two-way choices above: any position past 0 gets the saved
                // fragment and its title.
                return 2;
            }
        });
    }
}
