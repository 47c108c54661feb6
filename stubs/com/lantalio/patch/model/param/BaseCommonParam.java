// Stand-in for the app platform's common request param base.
package com.lantalio.patch.model.param;

public class BaseCommonParam extends BaseParam {
    private static final long serialVersionUID = 1L;
}
