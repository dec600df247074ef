package doodle;
public class DoodleParams { // SKELETON
    public String mImagePath;
    public String mSavePath;
}
