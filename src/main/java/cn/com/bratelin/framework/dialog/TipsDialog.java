/*
 * A one-button notice dialog that tells a listener when it is acknowledged, passing the caller's
 * request code. show keeps the title, message and code both in fields and in the fragment
 * arguments, so onCreate can restore them after recreation. build sets up the layout and a single
 * confirm button. That button dismisses the dialog and then calls the listener's positive
 * callback.
 */
package cn.com.bratelin.framework.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.bratelin.framework.R;
import cn.com.bratelin.framework.dialog.Callback.OnDialogClickedListener;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

public class TipsDialog extends SimpleDialogFragment {
    private OnDialogClickedListener listener;
    private String title;
    private String content;
    private int requestCode;


    public void show(FragmentActivity activity, OnDialogClickedListener listener,
                     String title, String content, int requestCode) {
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.requestCode = requestCode;
        // Kept by the fragment manager when it recreates the dialog with its activity.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("content", content);
        arguments.putInt("requestCode", requestCode);
        setArguments(arguments);

        show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation show already filled the fields; only a restored instance reads them
        // back.
        if (savedInstanceState != null) {
            // Recreated: the fields come back from the arguments, and the listener that showed
            // the dialog is its recreated activity.
            listener = (OnDialogClickedListener) getActivity();
            title = getArguments().getString("title");
            content = getArguments().getString("content");
            requestCode = getArguments().getInt("requestCode");
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_prompt, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_message);
        tvContent.setText(content);

        // It cannot be cancelled and has no negative button, so confirm is the only way to close
        // it.
        setCancelable(false);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing and the dialog stays open.
                if (listener != null) {
                    dismiss();
                    // No extra is kept for this dialog, so listeners always receive null here.
                    listener.onPositiveButtonClicked(requestCode, null);
                }
            }
        });
        return builder;
    }

}
