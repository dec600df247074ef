/*
 * Stand-in for the doodle library's DoodleParams (the library is not served): which image the
 * editor opens and where it saves the drawn-on picture.
 */
package doodle;

public class DoodleParams {
    public String mImagePath;
    public String mSavePath;
}
