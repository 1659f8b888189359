package app.signature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.fragment.callback.DialogFragmentBase;

import com.google.android.gms.common.internal.H;

/**
 * Shows the supplied dialog, or an empty AlertDialog when none is given.
 */
public class ErrorDialogFragment extends DialogFragmentBase {

   public Dialog dialog;
   public DialogInterface.OnCancelListener cancelListener;
   public AlertDialog alertDialog;

   @Override
   public final Dialog createDialog() {
      Dialog dialog = this.dialog;
      // Without a supplied dialog, showsDialog is turned off and one blank AlertDialog is built
      // once, then reused.
      if(dialog == null) {
         this.showsDialog = false;
         if(this.alertDialog == null) {
            Context context = this.requireContext();
            H.g(context);
            this.alertDialog = new AlertDialog.Builder(context).create();
         }
         dialog = this.alertDialog;
      }
      return dialog;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      // Cancel is forwarded only when a listener is set.
      DialogInterface.OnCancelListener cancelListener = this.cancelListener;
      if(cancelListener != null) {
         cancelListener.onCancel(dialogInterface);
      }
   }
}
