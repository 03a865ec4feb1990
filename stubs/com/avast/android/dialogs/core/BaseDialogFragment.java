// Stand-in for the styled-dialogs library, which no registry here serves: a support
// DialogFragment whose Builder collects a title, a view and up to two buttons.
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
    }

    public static class Builder {
        private CharSequence title;
        private View view;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Makes the dialog: the view above a row of the buttons; a click runs only its listener. */
        public Dialog create(Context context, DialogInterface.OnShowListener onShowListener) {
            Dialog dialog = new Dialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (view != null) {
                content.addView(view);
            }
            LinearLayout buttons = new LinearLayout(context);
            addButton(buttons, negativeText, negativeListener);
            addButton(buttons, positiveText, positiveListener);
            content.addView(buttons);
            dialog.setContentView(content);
            dialog.setOnShowListener(onShowListener);
            return dialog;
        }

        private static void addButton(LinearLayout parent, CharSequence text, View.OnClickListener listener) {
            if (text != null) {
                Button button = new Button(parent.getContext());
                button.setText(text);
                button.setOnClickListener(listener);
                parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
