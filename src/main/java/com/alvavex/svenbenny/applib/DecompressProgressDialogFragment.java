/*
 * Shows a horizontal progress dialog titled for decompression that cannot be cancelled. Its
 * maximum comes from an optional "max" argument, and callers update it through setProgress once
 * the dialog is showing.
 */
package com.alvavex.svenbenny.applib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public final class DecompressProgressDialogFragment extends android.support.v4.app.DialogFragment  {

        public DecompressProgressDialogFragment(){
        super();
            setCancelable(false);
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        // With no argument bundle the dialog keeps its default maximum.
        if (this.getArguments() != null) {
            progressDialog.setMax(this.getArguments().getInt("max"));
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(StringIds.decompressProgressBarTitle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    /**
     * Does nothing while getDialog() is null, as before creation or after dismissal.
     */
    public final void setProgress(int progress){
        ProgressDialog pd = (ProgressDialog) this.getDialog();
        if(pd != null){
            pd.setProgress(progress);
        }
    }

}
