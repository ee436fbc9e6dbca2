/*
 * Holds one compile-time flag, DEVELOPER_MODE, set to false.
 */
package ir.telsarix.hicook;

public class ImageLoaderConfig {

    public static final boolean DEVELOPER_MODE = false;
}
