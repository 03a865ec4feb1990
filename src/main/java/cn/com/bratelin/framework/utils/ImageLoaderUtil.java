/*
 * Displays, loads and evicts images through the Universal Image Loader singleton. Each display
 * uses one option set that shows the no_photo drawable for an empty URI or a failed load, caches
 * on disk and honours EXIF orientation.
 */
package cn.com.bratelin.framework.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import cn.com.bratelin.framework.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageLoaderUtil {

    public static void displayImage(String uri, ImageView imageView) {
        if (!uri.contains("http")) {
            uri = "file://" + uri;
        }
        Log.i("hf", uri);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo).cacheOnDisk(true)
                .considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView,
                                    SimpleImageLoadingListener loadingListener) {
        if (!uri.contains("http")) {
            uri = "file://" + uri;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo).cacheOnDisk(true)
                .considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(uri, imageView, options,
                loadingListener);

    }

    public static Bitmap loadImageSync(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);

    }

    public static void deleteCacheImage(String uri) {
        // The same prefixing as in displayImage is needed so the disk-cache key matches the one
        // the image was cached under.
        if (!uri.contains("http")) {
            uri = "file://" + uri;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(uri);
        if (file != null)
            file.delete();
    }
}
