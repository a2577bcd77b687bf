/*
 * Pages the user-centre tabs for one user id. The tab whose class id is "5" opens
 * UserMyBookFragment, and every other tab opens UserDynaFragment with its class id parsed to an
 * int.
 */
package com.zaltatra.booknie.myapp798.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatra.booknie.myapp798.fragment.user.UserDynaFragment;
import com.zaltatra.booknie.myapp798.fragment.user.UserMyBookFragment;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.List;

public class UserCentreAdapter extends FragmentPagerAdapter {

    private final int userId;
    private final List<TabBean> tabBeans;
    public UserCentreAdapter(FragmentManager fm,int userId,List<TabBean> datas) {
        super(fm);
        this.userId=userId;
        this.tabBeans=datas;
    }

    @Override
    public Fragment getItem(int position) {
        // The class id must be non-null, and any id other than "5" must be numeric or parsing
        // throws; for example, "3" gives UserDynaFragment for the user with type 3.
        return tabBeans.get(position).getClassid().equals("5") ?
                UserMyBookFragment.newInstance(userId) :
                UserDynaFragment.newInstance(userId,Integer.parseInt(tabBeans.get(position).getClassid()));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabBeans.get(position).getName();
    }

    @Override
    public int getCount() {
        // The tab list must be non-null here, since its size is read directly.
        return tabBeans.size();
    }
}
