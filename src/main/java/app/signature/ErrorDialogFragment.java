/*
 * Supplies the dialog for a DialogFragment. onCreateDialog returns the preset dialog field if one
 * is set; otherwise it builds an empty AlertDialog once, caches it and reuses it. onCancel passes
 * the cancel event on to cancelListener when one is set.
 */
package app.signature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorDialogFragment extends DialogFragment {

   public Dialog dialog;
   public DialogInterface.OnCancelListener cancelListener;
   public AlertDialog alertDialog;

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = this.dialog;
      if(dialog == null) {
         // With no preset dialog, setShowsDialog(false) stops the fragment from showing the
         // fallback itself; the AlertDialog is built from requireContext only while the cache is
         // empty.
         this.setShowsDialog(false);
         if(this.alertDialog == null) {
            Context context = this.requireContext();
            Preconditions.checkNotNull(context);
            this.alertDialog = new AlertDialog.Builder(context).create();
         }
         dialog = this.alertDialog;
      }
      return dialog;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      DialogInterface.OnCancelListener cancelListener = this.cancelListener;
      if(cancelListener != null) {
         cancelListener.onCancel(dialogInterface);
      }
   }
}
