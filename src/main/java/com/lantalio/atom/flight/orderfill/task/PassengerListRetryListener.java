/*
 * Retry handler for the passenger-list error dialog that dismisses the dialog and asks the
 * controller to load the list again.
 */
package com.lantalio.atom.flight.orderfill.task;

import android.content.DialogInterface;

import com.lantalio.asm.dispatcher.QASMDispatcher;

final class PassengerListRetryListener implements DialogInterface.OnClickListener
{
    final PassengerListTask task;

    PassengerListRetryListener(PassengerListTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface v, int which)
    {
        QASMDispatcher.dispatchVirtualMethod(this, v, Integer.valueOf(which),
                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
        v.dismiss();
        task.owner.loadPassengerList();
    }
}
