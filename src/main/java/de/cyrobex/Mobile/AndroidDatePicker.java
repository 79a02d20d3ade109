/*
 * Shows Android date and time picker dialogs for native code and reports the outcome through the
 * static native callbacks dateSet, timeSet and rejected. Each callback carries the handler value
 * given at construction. Every show and hide call posts its work to the activity's UI thread, so
 * the caller returns before any dialog exists or goes away. The most recently shown dialogs are
 * kept in m_datePicker and m_timePicker so that the hide methods can dismiss them later.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class AndroidDatePicker {
    /**
     * Written and cleared only inside runnables run on the UI thread, so the show and hide calls
     * touch these fields in the order they were posted.
     */
    private DatePickerDialog m_datePicker;
    private TimePickerDialog m_timePicker;

    /**
     * Opaque value from the native side, passed back unchanged in every callback so native code
     * can find the object that asked.
     */
    long m_handler;
    Activity m_qtActivity;

    public AndroidDatePicker(long handler, Activity qtActivity) {
        m_handler = handler;
        m_qtActivity = qtActivity;
    }

    /** Dismisses and releases the cached date picker instance **/
    public void hideDatePicker() {
        // Dialogs must be handled on the UI thread. Dismissing here also fires the dismiss
        // listener, which reports rejected to native code.
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null when no date picker was shown, when it was already hidden, or when creating
                // it failed.
                if (m_datePicker != null) {
                    m_datePicker.dismiss();
                    m_datePicker = null;
                }
            }
        });
    }

    /** Dismisses and releases the cached time picker instance */
    public void hideTimePicker() {
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_timePicker != null) {
                    m_timePicker.dismiss();
                    m_timePicker = null;
                }
            }
        });
    }

    /**
     * month is one-based (1 to 12). minDate and maxDate are epoch milliseconds, and 0 or less
     * means no bound. title must not be null, because isEmpty is called on it.
     */
    public void showDatePicker(String title, int year, int month, int day, long minDate,
                               long maxDate) {
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The month is passed as month - 1 because DatePicker counts months from 0.
                    // For example, month 3 (March) becomes 2.
                    m_datePicker = new DatePickerDialog(m_qtActivity,
                                                        new DatePickerDialog.OnDateSetListener() {
                                                            public void onDateSet(
                                                                    DatePicker datePicker,
                                                                    int year, int month, int day) {
                                                                // Undoes the shift made on creation: the listener
                                                                // receives 2 for March, and native code receives 3.
                                                                dateSet(m_handler, year, month + 1,
                                                                        day);
                                                            }
                                                        },
                                                        year, month - 1, day);
                } catch (Exception ex) {
                    System.out.println("Exception while creating date picker");
                    ex.printStackTrace(System.out);
                    // Nothing is shown and no native callback fires in this case.
                    return;
                }

                m_datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        rejected(m_handler);
                    }
                });

                // Dismiss follows a chosen date as well as a cancel, so native code can receive
                // rejected after dateSet, or twice after a cancel.
                m_datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        rejected(m_handler);
                    }
                });

                // An empty title keeps the dialog's default title.
                if (!title.isEmpty()) {
                    m_datePicker.setTitle(title);
                }

                DatePicker l_picker = m_datePicker.getDatePicker();
                // If setting a bound throws, the error is printed and the dialog is still shown.
                try {
                    // For example, minDate 0 leaves the earliest date unrestricted, while a
                    // positive value limits it.
                    if (minDate > 0) {
                        l_picker.setMinDate(minDate);
                    }
                    if (maxDate > 0) {
                        l_picker.setMaxDate(maxDate);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }

                // Show the date picker
                m_datePicker.show();
            }
        });
    }

    /**
     * Hour and minute are passed unchanged, unlike the month in showDatePicker. title must not be
     * null.
     */
    public void showTimePicker(String title, int hour, int minute, boolean is24HourView) {
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_timePicker = new TimePickerDialog(m_qtActivity,
                                                    new TimePickerDialog.OnTimeSetListener() {
                                                        public void onTimeSet(
                                                                TimePicker timePicker,
                                                                int hourOfDay, int minutesInHour) {
                                                            // As with the date picker, the dismiss listener
                                                            // below also fires after a confirmed time.
                                                            timeSet(m_handler, hourOfDay,
                                                                    minutesInHour);
                                                        }
                                                    },
                                                    hour, minute, is24HourView);

                m_timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        rejected(m_handler);
                    }
                });

                m_timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        rejected(m_handler);
                    }
                });

                if (!title.isEmpty()) {
                    m_timePicker.setTitle(title);
                }

                m_timePicker.show();
            }
        });
    }

    /**
     * Implemented natively and called from the UI thread. month is one-based.
     */
    public static native void dateSet(long handler, int year, int month, int dayOfMonth);

    public static native void timeSet(long handler, int hourOfDay, int minute);

    public static native void rejected(long handler);
}
