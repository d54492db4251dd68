/*
 * Implements the dialog-based layer: a title-less Android Dialog with a transparent background and
 * no dimming hosts a RelativeLayout root, and every add, remove and count call is forwarded to
 * that root. The dialog is shown only from invalidate, once the root has children, and is sized to
 * the visible display frame of the given view. removeSelf dismisses it, as does a back press that
 * the SDK does not handle.
 */
package im.getsocial.sdk.core.UI;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import im.getsocial.sdk.core.GetSocial;

class LayerDialog extends Layer {
   private Dialog dialog;
   private RelativeLayout root;

   LayerDialog(final Activity activity) {
      dialog = new Dialog(activity) {
         @Override
         public void onBackPressed() {
            // The SDK gets the back press first; the dialog is dismissed only when it reports it
            // unhandled.
            if (!GetSocial.getInstance().handleBackButtonPressed()) {
               dialog.dismiss();
            }
         }
      };
      dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
      root = new RelativeLayout(activity);
      dialog.setContentView(root);
      // Resizes the dialog for the soft keyboard instead of letting the keyboard cover it.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

      dialog.getWindow().setType(WindowManager.LayoutParams.LAST_SUB_WINDOW);
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
      // Clearing dim-behind keeps the host activity visible through the transparent dialog.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

      dialog.getWindow().setWindowAnimations(android.R.style.Animation);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
   }

   @Override
   void addView(final View view) {
      root.addView(view);
   }

   @Override
   void addView(final View view, final int index) {
      root.addView(view, index);
   }

   @Override
   int getChildCount() {
      return root.getChildCount();
   }

   @Override
   void invalidate(final View rootView) {
      // An empty root shows nothing, so the dialog appears only once something was added.
      if (root.getChildCount() > 0) {
         // size the dialog to the visible part of the window
         final Rect visibleFrame = new Rect();
         rootView.getWindowVisibleDisplayFrame(visibleFrame);
         final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
         // Copies the current attributes and overrides only the size, e.g. a 1080x1776 visible
         // frame when the status bar takes 144 of 1920 pixels.
         lp.copyFrom(dialog.getWindow().getAttributes());
         lp.width = visibleFrame.width();
         lp.height = visibleFrame.height();
         dialog.getWindow().setAttributes(lp);
         dialog.show();
      }
   }

   @Override
   void removeSelf() {
      dialog.dismiss();
   }

   @Override
   void removeView(final View view) {
      root.removeView(view);
   }
}
