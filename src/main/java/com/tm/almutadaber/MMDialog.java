/*
 * A Dialog themed with R.style.CustomDialog and shown without a title bar. It keeps the context
 * and activity it was given in the public fields c and a. The activity, not the context, is passed
 * to the superclass.
 */
package com.tm.almutadaber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.tm.almutadaber.constants.AppConst;

public class MMDialog extends Dialog implements AppConst{
    public Dialog d;
    public Context c;
    public Activity a;

    public MMDialog(Context myContext, Activity myActivity) {
        super(myActivity, R.style.CustomDialog);
        c = myContext;
        a = myActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so a subclass should call
        // setContentView after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
