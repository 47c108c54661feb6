// Stand-in for the app platform's base class of request params.
package com.lantalio.patch.model.param;

import java.io.Serializable;

public class BaseParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
