/*
 * A two-button confirmation dialog that reports the click to a listener together with the caller's
 * request code and extra. show stores its values in fields and also in the fragment arguments,
 * then displays the dialog. When the fragment is recreated, onCreate restores those values from
 * the arguments. build sets the title, message and buttons; each button dismisses the dialog and
 * then calls the listener.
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

public class PromptDialog extends SimpleDialogFragment {
    private OnDialogClickedListener listener;
    private String title;
    private String content;
    private int requestCode;
    /**
     * Typed as Object, but only a String is ever stored or restored.
     */
    private Object extra;


    public void show(FragmentActivity activity, OnDialogClickedListener listener,
                     String title, String content, int requestCode, String extra) {
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.requestCode = requestCode;
        this.extra = extra;
        // Kept by the fragment manager when it recreates the dialog with its activity.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("content", content);
        arguments.putInt("requestCode", requestCode);
        arguments.putString("extra", extra);
        setArguments(arguments);

        show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation show has already filled the fields, so they are rebuilt only when
        // state is being restored.
        if (savedInstanceState != null) {
            // Recreated: the fields come back from the arguments, and the listener that showed
            // the dialog is its recreated activity.
            listener = (OnDialogClickedListener) getActivity();
            title = getArguments().getString("title");
            content = getArguments().getString("content");
            requestCode = getArguments().getInt("requestCode");
            extra = getArguments().getString("extra");
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_prompt, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_message);
        tvContent.setText(content);

        // The dialog cannot be cancelled, so the two buttons are the only way to close it.
        setCancelable(false);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener the tap does nothing and the dialog stays open.
                        if (listener != null) {
                            // The dialog is dismissed before the listener runs, so it is already
                            // closed when the listener acts, for example when it finishes the
                            // activity.
                            dismiss();
                            listener.onPositiveButtonClicked(requestCode, extra);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            dismiss();
                            listener.onNegativeButtonClicked(requestCode, extra);
                        }
                    }
                });
        return builder;
    }

}
