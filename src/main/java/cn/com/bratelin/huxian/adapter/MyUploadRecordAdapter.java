/*
 * Shows each stored upload record as a row with its description, address and record time.
 */
package cn.com.bratelin.huxian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.model.db.HiddenInfoModel;

import java.util.List;

public class MyUploadRecordAdapter extends BaseAdapter {

    private Context context;
    private List<HiddenInfoModel> data;

    public MyUploadRecordAdapter(Context context, List<HiddenInfoModel> data) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is. All three text views are rewritten below, so nothing
        // from its previous row remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_upload_record, viewGroup, false);
        }
        HiddenInfoModel record = data.get(i);
        ((TextView) view.findViewById(R.id.textview_record_desc)).setText(record.getDesc());
        ((TextView) view.findViewById(R.id.textview_record_address)).setText(record.getAddress());
        ((TextView) view.findViewById(R.id.textview_record_time)).setText(record.getRecord_time());
        return view;
    }
}
