package com.zalveto.photonotes.acategory.catselect;
import androidx.fragment.app.Fragment;
public class FragmentCategSelect extends Fragment { // SKELETON
    public static FragmentCategSelect newInstance(int excludedCatId, String s) { return new FragmentCategSelect(); }
    public int getSelectedCatId() { return -1; }
}
