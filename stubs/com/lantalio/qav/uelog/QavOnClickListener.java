// Stand-in for the QAV click logger: sets the listener on the view and records each click in QAV.
package com.lantalio.qav.uelog;

import android.view.View;

import com.lantalio.qav.QAV;

public class QavOnClickListener {

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAV.make(v.getContext()).record("click:" + v.getId());
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
