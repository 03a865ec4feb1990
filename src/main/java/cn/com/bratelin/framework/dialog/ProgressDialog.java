/*
 * A dialog fragment that cannot be cancelled and shows a progress layout with a text label. show
 * stores the label and displays the dialog through the activity's support fragment manager. build,
 * which runs when the dialog is created, copies the label into the layout. setPrgressLable changes
 * the text afterwards; it needs build to have run first, because tvLabel is only assigned there.
 */
package cn.com.bratelin.framework.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.bratelin.framework.R;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

public class ProgressDialog extends SimpleDialogFragment {
    private String label;
    private TextView tvLabel;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progressview, null);
        tvLabel = (TextView) view.findViewById(R.id.progress_view_label);
        tvLabel.setText(label);
        builder.setView(view);
        return builder;
    }

    /**
     * 显示文字
     *
     * @param activity
     * @param label
     */
    public void show(FragmentActivity activity, String label) {
        this.label = label;
        // Back and outside taps do not close it, so whoever shows it must dismiss it.
        setCancelable(false);
        show(activity.getSupportFragmentManager(), "");
    }


    public void setPrgressLable(String lable) {
        tvLabel.setText(lable);
    }
}
