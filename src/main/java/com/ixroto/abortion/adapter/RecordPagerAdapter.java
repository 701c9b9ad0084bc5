/*
 * Backs a two-tab pager: position 0 shows message records, any other position image records, with
 * tab titles read from string resources.
 */
package com.ixroto.abortion.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixroto.abortion.R;
import com.ixroto.abortion.fragment.ImgRecordFragment;
import com.ixroto.abortion.fragment.MsgRecordFragment;

public class RecordPagerAdapter extends FragmentPagerAdapter {
    private int[] tabTitles = new int[]{R.string.msg_record, R.string.img_record};
    private Context context;

    public RecordPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Keeps the application context, so the adapter holds no reference to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new MsgRecordFragment() : new ImgRecordFragment();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the two titles, e.g. position 3 reads index 1.
        return context.getString(tabTitles[position % tabTitles.length]);
    }
}
