/*
 * Shows the details of one nearby hazard, passed as a serialized HiddenDangerNearbyResult under
 * the "model" extra: its distance, address and description, plus one full-width image for each
 * comma-separated photo entry. onCreate injects the views before init. init then reads the model,
 * fills the text views and hands the photo string to initLinearLayout, which builds the image
 * column.
 */
package cn.com.bratelin.huxian.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.utils.DensityUtil;
import cn.com.bratelin.framework.utils.ImageLoaderUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.model.result.HiddenDangerNearbyResult;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 隐患详情
 */
public class NearbyHiddenDetailActivity extends BaseActivity {

    //隐患信息实体
    public static final String PARAME_INPUT_MODEL="model";

    private HiddenDangerNearbyResult model;
    private Intent intent;

    @ViewInject(R.id.distance)
    private TextView distance;
    @ViewInject(R.id.location)
    private TextView location;
    @ViewInject(R.id.desc)
    private TextView desc;
    @ViewInject(R.id.img_container)
    private LinearLayout img_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_hidden_detail);
        setActionBar(true,getResources().getString(R.string.nearby_hidden));
        x.view().inject(this);
        init();

    }



    private void init(){
         intent=getIntent();
         model=(HiddenDangerNearbyResult) intent.getSerializableExtra(PARAME_INPUT_MODEL);
         // The distance is shown as given, between a distance label and a kilometre unit, so a
         // distance of 1.5 reads "距离：1.5公里".
         distance.setText("距离："+model.getDistance()+"公里");
         location.setText(model.getAddress());
         desc.setText(model.getDescription());
         initLinearLayout(model.getPhotos());
    }

    private void initLinearLayout(String photos){
        // split drops trailing empty entries, so "a.jpg,b.jpg," gives two images. An empty middle
        // entry, as in "a,,b", still adds a blank ImageView, because only the image load is
        // skipped for it.
        String [] data=photos.split(",");

            for(int i=0;i<data.length;i++){
                ImageView imageView=new ImageView(this);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(this, 300));
                linearParams.setMargins(0,20,0,10);
                imageView.setLayoutParams(linearParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(!TextUtils.isEmpty(data[i])){
                    ImageLoaderUtil.displayImage(data[i],imageView);
                }
                img_container.addView(imageView);
            }


    }
}
