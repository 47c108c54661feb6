/*
 * Frequent-contact reply: data holds a list of Contact entries. Each Contact has a name, a raw
 * phone number, a TelObj with a display form of that number, and a selection flag.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 常用联系人
 */
public class ContactListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ContactListData data;

    public static class ContactListData implements BaseData {
        private static final long serialVersionUID = 1L;
        public ArrayList<Contact> contacts;
    }

    public static class Contact implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        /**
         * tel is the raw number; telObj.display is kept apart as the form for showing it.
         */
        public String tel;
        public TelObj telObj;
        /**
         * Selection flag kept on each contact; it is false unless set.
         */
        public boolean isChecked;
    }

    public static class TelObj implements Serializable {
        private static final long serialVersionUID = 1L;
        public String display;
    }
}
