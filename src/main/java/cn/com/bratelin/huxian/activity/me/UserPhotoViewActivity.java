/*
 * Full-screen view of the user's photo. It loads the URL passed as the `photo` extra into an image
 * view.
 */
package cn.com.bratelin.huxian.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.utils.ImageLoaderUtil;
import cn.com.bratelin.huxian.R;

public class UserPhotoViewActivity extends BaseActivity {
    /**
     * Found with `findViewById` in `initView`, not injected, so `initView` must run before
     * `initData`.
     */
    private ImageView userPhoto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photo);
        setActionBar(true,getString(R.string.activity_title_user_photo));
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Nothing is loaded when there is no intent or the `photo` extra is null or empty; the
        // image view then keeps its layout default.
        if (intent!=null){
            String photo =intent.getStringExtra("photo");
            if (!TextUtils.isEmpty(photo)){

                ImageLoaderUtil.displayImage(photo,userPhoto);

            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        userPhoto = (ImageView) findViewById(R.id.imageview_user_photo);
    }
}
