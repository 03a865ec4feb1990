/*
 * Shows a comma-separated list of image paths as a swipeable pager and keeps an "index/total"
 * label in step with the page in view. Each page is built by the inner adapter. The adapter
 * initializes the image loader with a default configuration if it is not set up yet, then shows a
 * spinner until the image loads, or a fallback drawable if loading fails. When removal is allowed,
 * a delete menu item opens a confirmation dialog. Confirming returns the current position to the
 * caller and closes the activity. The itemPosition field links these steps: the intent sets it,
 * page changes update it, and the result reads it.
 */
package cn.com.bratelin.framework.activity.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.bratelin.framework.R;
import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.dialog.Callback.OnDialogClickedListener;
import cn.com.bratelin.framework.dialog.PromptDialog;
import cn.com.bratelin.framework.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends BaseActivity implements OnDialogClickedListener {


    /*
     * intent input parameter for image paths
     * 输入参数：图片路径数组
     */
    public static final String PARAM_INPUT_PATHS = "paths";

    /*
     * intent input parameter for can&cannot remove image
     * 输入参数：是否含删除操作
     */
    public static final String PARAM_INPUT_CANREMOVE = "canRemove";

    /*
     * intent input parameter for default currItem position
     * 输入参数：当前显示的图片位置
     */
    public static final String PARAM_INPUT_ITEMPOSITION = "itemPosition";

    /*
     * intent output parameter includes the currItem position for image paths
     * 输出参数：删除后的当前显示的图片位置
     */
    public static final String PARAM_OUTPUT_ITEMPOSITION = "out_item_position";

    public static final String TAG = ImagePreviewActivity.class.getSimpleName();

    /**
     * The caller passes REQUEST_CODE to startActivityForResult and checks for RESULT_CODE rather
     * than RESULT_OK, because a confirmed delete is reported with RESULT_CODE.
     */
    public static final int REQUEST_CODE = 201;//ImagePreviewActivity的请求码
    public static final int RESULT_CODE = 202;//ImagePreviewActivity的结果码

    private HackyViewPager photoPreview;
    private TextView tvImageIndex;

    /**
     * Zero-based page index; onPageSelected keeps it current and onPositiveButtonClicked sends it
     * back.
     */
    private int itemPosition;// 当前显示的图片位置
    /**
     * Read only in onCreateOptionsMenu; when false the delete item is never inflated.
     */
    private boolean canRemove;// 是否能删除图片

    private PromptDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        setActionBar(true, getString(R.string.title_activity_image_perview));
        initView();
        initData();
    }


    private void initView() {
        photoPreview = (HackyViewPager) findViewById(R.id.imageview_photo_preview);
        tvImageIndex = (TextView) findViewById(R.id.tv_image_index);
    }

    private void initData() {

        // Paths arrive as one string joined by commas, so a path that itself contains a comma
        // would become two pages.
        final String[] urlList = getIntent().getStringExtra(PARAM_INPUT_PATHS).split(",");
        // Removal is allowed unless the caller explicitly passes false.
        canRemove = getIntent().getBooleanExtra(PARAM_INPUT_CANREMOVE, true);
        itemPosition = getIntent().getIntExtra(PARAM_INPUT_ITEMPOSITION, 0);

        // The label is one-based, so itemPosition 2 with 5 paths shows "3/5 ".
        if(urlList.length == 0) {
            tvImageIndex.setText("0" + "/" + urlList.length + " ");
        }
        else {
            tvImageIndex.setText((itemPosition + 1) + "/" + urlList.length + " ");
        }

        photoPreview.setAdapter(new SamplePagerAdapter(urlList, ImagePreviewActivity.this));
        setActionBar(true, getString(R.string.title_activity_image_perview));

        // A limit equal to the page count keeps every page attached once created, so swiping back
        // does not reload images; with 5 paths, up to 5 pages stay on each side of the current
        // one.
        photoPreview.setOffscreenPageLimit(urlList.length);
        // Called after setAdapter so the position is applied against the real page count.
        photoPreview.setCurrentItem(itemPosition);

        // Registered after setCurrentItem, so the initial jump does not reach this listener; that
        // is why the label for the starting page is set above.
        photoPreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the shared position current so a later confirm returns the page actually
                // in view.
                itemPosition = i;
                tvImageIndex.setText((i + 1) + "/" + urlList.length + " ");
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(canRemove) {
            getMenuInflater().inflate(R.menu.ab_delete_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // A fresh dialog each tap; request code 0 is the value onPositiveButtonClicked tests
            // for.
            dialog = new PromptDialog();
            dialog.show(this, this, getResources().getString(R.string.dialog_title_delete),
                    getResources().getString(R.string.message_delete_image), 0, "");
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPositiveButtonClicked(int requestCode, Object extra) {
        // Only the confirmation started from the delete item uses code 0.
        if (requestCode == 0) {
            // The launching intent is reused as result data, so the caller gets its own extras
            // back plus out_item_position.
            getIntent().putExtra(PARAM_OUTPUT_ITEMPOSITION, itemPosition);
            setResult(RESULT_CODE, getIntent());
            finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object extra) {

    }


    private class SamplePagerAdapter extends PagerAdapter {
        private String[] urlList;
        private Context context;

        public SamplePagerAdapter(String[] urlList, Context context) {
            this.urlList = urlList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return urlList.length;
        }

        @Override
        public View instantiateItem(ViewGroup view, int position) {

            // Inflated without attaching; addView below attaches it with match_parent size.
            View imageLayout = LayoutInflater.from(context).inflate(R.layout.custom_item_pager_image, view, false);
            assert imageLayout != null;
            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // Runs the first time a page is built if the image loader is not set up; later pages
            // skip it.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .build();
                ImageLoader.getInstance().init(config);
            }

            String path = urlList[position];

            // The spinner is visible while loading; on failure the no_photo drawable replaces the
            // image.
            ImageLoaderUtil.displayImage(path, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.no_photo);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            view.addView(imageLayout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
