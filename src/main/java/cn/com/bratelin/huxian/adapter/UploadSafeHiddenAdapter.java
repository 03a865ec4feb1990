/*
 * Feeds a photo grid with one cell per thumbnail path, plus a camera cell at the end.
 */
package cn.com.bratelin.huxian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.bratelin.framework.utils.ImageLoaderUtil;
import cn.com.bratelin.huxian.R;

import java.util.List;

/**
 * 每张缩略图一格，最后一格（位置 size()）为拍照
 */
public class UploadSafeHiddenAdapter extends BaseAdapter {

    private Context context;
    private List<String> thumbnails;

    public UploadSafeHiddenAdapter(Context context, List<String> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        // The extra cell is the camera: three thumbnails give a count of 4, with position 3 as the
        // camera.
        return thumbnails.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The camera cell has no item behind it and returns null.
        return i < thumbnails.size() ? thumbnails.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call, so the CENTER scale type set on the camera cell
        // never carries over to a photo cell. The layout's root must be an ImageView for the cast.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_gridview_photo, viewGroup, false);
        if (i < thumbnails.size()) {
            ImageLoaderUtil.displayImage(thumbnails.get(i), imageView);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_menu_camera);
        }
        return imageView;
    }
}
