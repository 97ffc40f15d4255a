/*
 * UI helpers: a centered short toast, and a way to return an error from an activity as a string
 * resource id in the result Intent, which the caller then shows with showErrorToast.
 */
package com.cybetec.comicapp.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

public class Utility {
    public static final String ERROR_STRING_ID_EXTRA = "ERROR_STRING_ID_EXTRA";

    public static void showToast(Context c, int idStringError) {
        Toast toast = Toast.makeText(c, idStringError, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getXOffset() / 2);
        toast.show();
    }

    public static void finishWithError(Activity context, int errorStringId) {
        Intent data = new Intent();
        data.putExtra(ERROR_STRING_ID_EXTRA, errorStringId);
        context.setResult(Activity.RESULT_CANCELED, data);
        context.finish();
    }

    public static void showErrorToast(Context context, Intent data) {
        if (data != null) {
            // 0 is the default when the extra is absent and means no error, so finishWithError
            // must get a real resource id.
            final int errorStringId = data.getIntExtra(ERROR_STRING_ID_EXTRA, 0);

            if (errorStringId != 0) {
                showToast(context, errorStringId);
            }
        }
    }
}
