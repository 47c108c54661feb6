/*
 * Handles the dialog shown after a name check fails, dismissing it before acting on the button
 * that was pressed.
 */
package com.lantalio.atom.flight.orderfill.task;

import android.content.DialogInterface;

import com.lantalio.asm.dispatcher.QASMDispatcher;

final class NameValidateDialogListener implements DialogInterface.OnClickListener
{
    final PassengerNameValidateTask task;

    NameValidateDialogListener(PassengerNameValidateTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface v, int which)
    {
        QASMDispatcher.dispatchVirtualMethod(this, v, Integer.valueOf(which),
                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
        v.dismiss();
        // Positive resumes submission through the controller, negative hides the loading view, and
        // any other button only dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            task.owner.continueSubmit();
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            task.owner.activity.hideLoading();
        }
    }
}
