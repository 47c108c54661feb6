/*
 * Request fields for getting or checking a phone code: mobile number, type code and entered code.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 获取/校验手机验证码
 */
public class GetVCodeParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String mobile;
    public int type;
    public String vCode;
}
