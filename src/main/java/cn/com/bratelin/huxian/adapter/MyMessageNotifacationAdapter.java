/*
 * Binds notices to list rows that show each notice's title and record time. Tapping a row opens
 * the details screen and passes that notice's title, time and content as intent extras.
 */
package cn.com.bratelin.huxian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.me.MyMessageNotifacationDetailsActivity;
import cn.com.bratelin.huxian.model.db.NoticeModel;

import java.util.List;

public class MyMessageNotifacationAdapter extends BaseAdapter {

    private Context context;
    private List<NoticeModel> data;

    public MyMessageNotifacationAdapter(Context context, List<NoticeModel> data) {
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
        // The position doubles as the id, so ids move when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when the ListView offers one. Passing the parent with attachToRoot
        // false keeps the layout params from the XML.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_notice, viewGroup, false);
        }
        final NoticeModel notice = data.get(i);
        ((TextView) view.findViewById(R.id.textview_notice_title)).setText(notice.getTitle());
        ((TextView) view.findViewById(R.id.textview_notice_time)).setText(notice.getRecordTime());
        // The listener is set again on every bind, so a recycled row opens the notice it now
        // shows, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyMessageNotifacationDetailsActivity.class);
                // The details screen must read these extras under exactly these key strings.
                intent.putExtra("message_notifacation_title", notice.getTitle());
                intent.putExtra("message_notifacation_time", notice.getRecordTime());
                intent.putExtra("message_notifacation_content", notice.getContent());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
