/*
 * Builds and shows an Android alert dialog for native code and reports how it closed through
 * static native callbacks that carry the handler given at construction. show posts all of its work
 * to the UI thread and adds only the buttons whose titles are non-null and non-empty. When a
 * neutral button is present on API 21 or later, it stacks the buttons vertically after the dialog
 * is shown.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;

public class AndroidMessageBox {
    long m_handler;
    Activity m_qtActivity;

    /**
     * handler is opaque here and is passed back unchanged in each callback.
     */
    public AndroidMessageBox(Activity qtActivity, long handler) {
        m_handler = handler;
        m_qtActivity = qtActivity;
    }

    /**
     * Implemented natively and called on the UI thread. The negative button maps to rejected, the
     * positive to accepted, the neutral to additional, and back or an outside touch to canceled.
     */
    public static native void accepted(long handler);

    public static native void additional(long handler);

    public static native void canceled(long handler);

    public static native void rejected(long handler);

    public void show(final String title, final String text, final String rejectButtonTitle,
                     final String acceptButtonTitle, final String additionalButtonTitle,
                     final boolean cancelable) {
        // Returns at once; the dialog is built and shown later on the UI thread.
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder l_builder;
                // From API 21 the Material alert theme is used; older systems get the default
                // dialog theme.
                if (Build.VERSION.SDK_INT >= 21) {
                    l_builder = new AlertDialog.Builder(m_qtActivity,
                                                        android.R.style
                                                                .Theme_Material_Dialog_Alert);
                } else {
                    l_builder = new AlertDialog.Builder(m_qtActivity);
                }

                // If cancelable is false, back and outside touches do not close the dialog, so
                // only the buttons can close it.
                l_builder.setCancelable(cancelable);
                // A null title leaves the dialog without a title; text is set as is.
                if (title != null) {
                    l_builder.setTitle(title);
                }
                l_builder.setMessage(text);
                // For example, an empty reject title adds no negative button, so rejected can
                // never be reported for that dialog.
                if (rejectButtonTitle != null && !rejectButtonTitle.isEmpty()) {
                    l_builder.setNegativeButton(rejectButtonTitle,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int whichButton) {
                                                        rejected(m_handler);
                                                    }
                                                });
                }

                if (acceptButtonTitle != null && !acceptButtonTitle.isEmpty()) {
                    l_builder.setPositiveButton(acceptButtonTitle,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int whichButton) {
                                                        accepted(m_handler);
                                                    }
                                                });
                }

                if (additionalButtonTitle != null && !additionalButtonTitle.isEmpty()) {
                    l_builder.setNeutralButton(additionalButtonTitle,
                                               new DialogInterface.OnClickListener() {
                                                   public void onClick(DialogInterface dialog,
                                                                       int whichButton) {
                                                       additional(m_handler);
                                                   }
                                               });
                }

                // Button clicks close the dialog without cancelling it, so this fires only for
                // back or outside touches when cancelable is true.
                l_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        canceled(m_handler);
                    }
                });

                AlertDialog l_dialog = l_builder.create();
                // If showing fails, the error is printed, no callback fires and no restacking is
                // tried.
                try {
                    l_dialog.show();
                } catch (Exception ex) {
                    System.out.println("Exception showing alert dialog");
                    ex.printStackTrace(System.out);
                    return;
                }

                // Dialog buttons exist only after show, which is why this step comes after the
                // dialog is displayed.
                if (additionalButtonTitle != null && !additionalButtonTitle.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            // Relies on the neutral button's parent being a LinearLayout. A
                            // different parent or a missing button throws, the catch below handles
                            // it, and the layout stays unchanged.
                            LinearLayout l_layout = (LinearLayout)l_dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getParent();
                            l_layout.setOrientation(LinearLayout.VERTICAL);
                            l_layout.setHorizontalGravity(Gravity.RIGHT);
                        } catch (Exception ex) {
                            // Stacking the buttons is optional - ignore failures
                        }
                    }
                }
            }
        });
    }
}
