/*
 * Fills a list view with nearby hidden-danger records. Each row shows the first thumbnail, the
 * distance in kilometres and the description, and tapping a row opens the detail screen with that
 * record passed as the "model" extra. Rows are recycled through a holder kept in the view's tag,
 * so the three child lookups happen only when a row is first inflated.
 */
package cn.com.bratelin.huxian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.bratelin.framework.utils.ImageLoaderUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.task.NearbyHiddenDetailActivity;
import cn.com.bratelin.huxian.model.result.HiddenDangerNearbyResult;

import java.util.List;

public class NearbyHiddenDangerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as the caller's list, not a copy, so getCount and getView always read its current
     * contents.
     */
    private List<HiddenDangerNearbyResult> data;

    public NearbyHiddenDangerAdapter(Context context, List<HiddenDangerNearbyResult> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a record only while the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();

            // Passing the parent with attachToRoot false applies the row layout's params without
            // adding the row to the list, which the list does itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_nearby_hidden, viewGroup, false);
            holder.imageViewPhoto = (ImageView) view.findViewById(R.id.imageview_nearby_hiddendanger_photo);
            holder.textViewDistance = (TextView) view.findViewById(R.id.textview_nearby_hiddendanger_distance);
            holder.textViewDescribe = (TextView) view.findViewById(R.id.textview_nearby_hiddendanger_describe);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Thumbnails arrive as one comma-separated string and only the first entry is shown;
        // "a.jpg,b.jpg" shows a.jpg, and a string with no comma is used whole.
        String result[] = data.get(i).getThumbnails().split(",");

        holder.textViewDistance.setText("距离：" + data.get(i).getDistance() + "公里");
        holder.textViewDescribe.setText(data.get(i).getDescription());
        ImageLoaderUtil.displayImage(result[0], holder.imageViewPhoto);

        // The listener is set on every bind because a recycled row may have served another
        // position; the final i makes the click open the record now bound to this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent   = new Intent(context, NearbyHiddenDetailActivity.class);
                intent.putExtra("model", data.get(i));
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder{
        public ImageView imageViewPhoto;
        public TextView textViewDistance;
        public TextView textViewDescribe;
    }
}
