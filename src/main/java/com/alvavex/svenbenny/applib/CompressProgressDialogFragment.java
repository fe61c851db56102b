/*
 * Shows a horizontal progress dialog titled for compression that cannot be cancelled. Its maximum
 * comes from an optional "max" argument, and callers push updates through setProgress once the
 * dialog is showing.
 */
package com.alvavex.svenbenny.applib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public final class CompressProgressDialogFragment extends android.support.v4.app.DialogFragment  {

    public CompressProgressDialogFragment(){
        super();
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        // Without an argument bundle the dialog keeps its default maximum.
        if (this.getArguments() != null) {
            progressDialog.setMax(this.getArguments().getInt("max"));
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(StringIds.compressProgressBarTitle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    /**
     * Does nothing while getDialog() is null, as before the dialog is created or after it is
     * dismissed.
     */
    public final void setProgress(int progress){
        ProgressDialog pd = (ProgressDialog) this.getDialog();
        if(pd != null){
            pd.setProgress(progress);
        }
    }

}
