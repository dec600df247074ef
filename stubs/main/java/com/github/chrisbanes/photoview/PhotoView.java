package com.github.chrisbanes.photoview;
import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;
public class PhotoView extends AppCompatImageView { // SKELETON
    public PhotoView(Context c, AttributeSet a) { super(c, a); }
    public float getMaximumScale() { return 0; }
    public void setMaximumScale(float s) { }
}
