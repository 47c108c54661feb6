/*
 * Serializable passenger model with public fields and a list of Cert. isCheck() returns the public
 * isCheck field, so writing the field directly changes what the getter reports.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 乘机人
 */
public class Passenger implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String gender;
    public String birthday;
    public boolean isChild;
    public boolean isChildSpecial;
    public String cardType;
    public ArrayList<Cert> certs;
    public int bx;
    public int delayInsCount;
    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }
}
