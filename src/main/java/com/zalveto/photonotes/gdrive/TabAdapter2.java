package com.zalveto.photonotes.gdrive;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The two pages of the Drive screen: position 0 is the backup tab, every other position the
 * restore tab. Both get the signed-in helper and the activity.
 */
public class TabAdapter2 extends FragmentStateAdapter {
    DriveServiceHelper mDriveServiceHelper;
    AppCompatActivity parentAct;

    public TabAdapter2(FragmentManager fm, Lifecycle lc, DriveServiceHelper mDriveServiceHelper, AppCompatActivity parentAct) {
        super(fm, lc);
        this.mDriveServiceHelper = mDriveServiceHelper;
        this.parentAct = parentAct;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0)
            return TabFragmentExport.newInstance(mDriveServiceHelper, parentAct);
        return TabFragmentImport.newInstance(mDriveServiceHelper, parentAct);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * The ids belong to the helper, so the pages that the system rebuilt without one after the
     * activity was recreated are dropped, and createFragment makes them anew with this helper.
     */
    @Override
    public long getItemId(int position) {
        return 2L * System.identityHashCode(mDriveServiceHelper) + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        long position = itemId - 2L * System.identityHashCode(mDriveServiceHelper);
        return position == 0 || position == 1;
    }
}
