package com.zalveto.photonotes.gdrive;
import androidx.fragment.app.Fragment;
public class TabFragmentExport extends Fragment { // SKELETON
}
