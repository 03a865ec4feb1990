// Stand-in for the styled-dialogs library's SimpleDialogFragment: a subclass fills the Builder in
// build(), and onCreateDialog turns it into a real Dialog.
package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.avast.android.dialogs.core.BaseDialogFragment;

public class SimpleDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return build(new Builder()).create(getActivity(), this);
    }

    protected Builder build(Builder builder) {
        return builder;
    }
}
