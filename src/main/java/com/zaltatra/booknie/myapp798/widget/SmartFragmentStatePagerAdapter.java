/*
 * FragmentStatePagerAdapter base that tracks which fragment currently sits at each position, so
 * callers can reach a live page fragment by its index. instantiateItem records each fragment the
 * superclass creates or restores, destroyItem forgets it, and getRegisteredFragment reads the map.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public  class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        // Sparse array to keep track of registered fragments in memory
        private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
                super(fragmentManager);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // The fragment is recorded after the superclass returns, so restored fragments are
                // tracked as well as new ones.
                registeredFragments.put(position, fragment);
                return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
                // The entry is removed before the superclass destroys the fragment, so lookups
                // stop returning a fragment that is being torn down.
                registeredFragments.remove(position);
                super.destroyItem(container, position, object);
        }

        @Nullable
        public Fragment getRegisteredFragment(int position) {
                // Returns null for any position that is not currently instantiated, such as a page
                // outside the offscreen limit.
                return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
                return 0;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
                return null;
        }
}
