package com.zalveto.photonotes.gdrive;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
public class TabAdapter2 extends FragmentStateAdapter { // SKELETON
    public TabAdapter2(FragmentManager fm, Lifecycle lc, DriveServiceHelper h, AppCompatActivity a) { super(fm, lc); }
    @Override public Fragment createFragment(int position) { return null; }
    @Override public int getItemCount() { return 0; }
}
