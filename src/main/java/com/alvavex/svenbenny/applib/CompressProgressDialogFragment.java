package com.alvavex.svenbenny.applib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public final class CompressProgressDialogFragment extends android.support.v4.app.DialogFragment  {

    public CompressProgressDialogFragment(){
        super();
        // Passing false makes the dialog non-cancelable, so progress cannot be dismissed by back.
        b(false);
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {

        ProgressDialog progressDialog = new ProgressDialog(C);

        // Max comes from the "max" argument; without arguments the default max of ProgressDialog
        // applies.
        if (this.q_2 != null) {
            progressDialog.setMax(this.q_2.getInt("max"));
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(StringIds.compressProgressBarTitle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    public final void setProgress(int progress){
        // Before the dialog is created this is null and the progress update is dropped.
        ProgressDialog pd = (ProgressDialog) this.f_3;
        if(pd != null){
            pd.setProgress(progress);
        }
    }

}
