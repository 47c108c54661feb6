// Stand-in for the app platform's request options.
package com.lantalio.patch.task;

public enum RequestFeature {
    /** blocking progress dialog while the request runs */
    BLOCK,
    /** the blocking progress can be cancelled */
    CANCELABLE,
    /** cancel a pending request of the same key first */
    ADD_CANCELSAMET,
    /** cancel all pending requests of the callback first */
    ADD_CANCELPRE
}
