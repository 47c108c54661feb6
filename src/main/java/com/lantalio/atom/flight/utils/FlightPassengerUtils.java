/*
 * Checks passengers and contacts: it sorts a birthday into infant, child or adult against a date,
 * validates names and name parts into numeric error codes (0 means valid), and reads a birth date
 * out of an ID number. Each method stands alone, with no shared state.
 */
package com.lantalio.atom.flight.utils;

import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 乘机人相关的检查
 */
public class FlightPassengerUtils {

	/**
	 * Parses startdate and hands off to the Calendar overload; returns -1 if either string is
	 * null.
	 */
	public static int checkPassengerTypeByBirthday(String birthday, String startdate) {
		if (birthday != null && startdate != null) {
			Calendar arrival = DateTimeUtils.getCalendar(startdate);
			return checkPassengerTypeByBirthday(birthday, arrival);
		}
		return -1;
	}

	/**
	 * Returns 1 for under 2 years, 2 for under 12 and 3 otherwise, with both cut-offs counted back
	 * from arrival. The arrival value is cloned so the caller's Calendar is not shifted. For
	 * arrival 2020-06-01, a birthday of 2018-06-01 equals the 2-year mark and is not after it, so
	 * the result is 2. A birthday of 2008-06-01 is not after the 12-year mark, so the result is 3.
	 */
	public static int checkPassengerTypeByBirthday(String birthday, Calendar arrival) {
		if (birthday != null && arrival != null) {
			Calendar time = DateTimeUtils.getCalendar(birthday);
			Calendar time1 = (Calendar) arrival.clone();
			time1.add(Calendar.YEAR, -2);
			Calendar time2 = (Calendar) arrival.clone();
			time2.add(Calendar.YEAR, -12);

			// 不满2岁：婴儿类型
			if (time.after(time1)) {
				return 1;
			}

			// 满2岁：不满12岁为儿童类型，否则为成人类型
			if (time.before(time1) || time.equals(time1)) {
				if (time.after(time2)) {
					return 2;
				} else {
					return 3;
				}
			}
			return 3;
		}
		return -1;
	}

	/**
	 * 检查联系人以及乘机人中文或英文名字
	 * 
	 * @param name
	 * @return
	 */
	public static int checkPassengerAndContactName(String name){
		int errType = 0;
		// Both ASCII and full-width spaces are stripped before counting, so spaces never count
		// toward the 26-character limit.
		name = name.replaceAll(" ", "");
		name = name.replaceAll("　", "");
		if(name != null && !"".equals(name)){
			if (name.length() > 26) {
				errType = 1;
			} else {
				// Within the mixed-script branch, Chinese followed by English gives 2 and English
				// followed by Chinese gives 3. Pure English gives 4, or 5 when under 3 letters.
				// Pure Chinese must be 2 to 13 characters.
				if (BusinessUtils.checkEnglishAndChiness(name)) {
					if (BusinessUtils.checkChinessEnghlish(name)) {
						errType = 2;
					} else if (BusinessUtils.checkEnglishChiness(name)) {
						errType = 3;
					} else if (BusinessUtils.checkEnglish(name)) {
						if (name.length() < 3) {
							errType = 5;
						} else {
							errType = 4;
						}
					} else if (BusinessUtils.checkChiness(name)) {
						if (name.length() > 13) {
							errType = 1;
						} else if (name.length() > 1) {
							errType = 0;
						} else {
							errType = 5;
						}
					} else {
						errType = 0;
					}
				} else {
					// Names outside that check are valid only if the English-name check accepts
					// them and they are at least 5 characters long; anything else gives 6.
					if (BusinessUtils.checkPassengerAndContactEnglishName(name)) {
						if (name.length() < 5) {
							errType = 5;
						} else {
							errType = 0;
						}
					} else {
						errType = 6;
					}
				}
			}
		} else {
			errType = 5;
		}
		return errType;
	}

    /**
     * 检查名字合法性
     */
    public static int checkPassengerName(String passengerName) {
        int errType = 0;

        // 以下检查顺序不能变换!!!
        // 不能为空
        // 长度不能小于3
        // 不能以/开头或结尾
        if (TextUtils.isEmpty(passengerName) || passengerName.trim().length() == 0) {
            errType = 1;
        } else {
            passengerName = passengerName.trim();
            passengerName = passengerName.replaceAll("／", "/");

            // 27汉字或者54英文字符
            int chineseCount = 0;
            String str2 = "[\u4E00-\u9FA5]";
            Pattern pat2 = Pattern.compile(str2);
            Matcher matcher = pat2.matcher(passengerName);
            while (matcher.find()) {
                chineseCount++;
            }
            int length = (passengerName.length() - chineseCount) + chineseCount * 2;

            if (length < 3) {
                errType = 2;// 不能小于3
            } else if (length > 54) {
                errType = 3;// 不能大于54
            } else {
                // Each later pattern assumes the name holds only Chinese, letters, whitespace and
                // '/', so this character test must run first. Only the first failing rule sets the
                // code.
                if (!passengerName.matches("^[\u4E00-\u9FA5A-Za-z/\\s]+$")) {
                    // 不能包含除中英文、空格、/以外其他的字符
                    errType = 4;
                } else if (passengerName.matches("^[\u4E00-\u9FA5]+\\s+[\u4E00-\u9FA5\\s]+$")) {
                    // 中文之间不能有空格
                    errType = 5;
                } else if (passengerName.matches("^/.+") || passengerName.matches("^.+/$")) {
                    // 不能以/打头或者结尾
                    errType = 6;
                } else if (passengerName.matches("[\u4E00-\u9FA5]+/+[\u4E00-\u9FA5]+[/\u4E00-\u9FA5]*")) {
                    // 数个中文字后面接斜杆，最后或许跟中文,或许不跟
                    errType = 7;
                } else if (passengerName.matches("^[A-Za-z/]+$")
                         && !passengerName.matches("^[A-Za-z]+/[A-Za-z]+$")) {
                    // 纯英文时必须为 姓/名 的格式
                    errType = 8;
                } else if (passengerName.matches("^.*[A-Za-z/]+[\u4E00-\u9FA5\\s]+.*$")) {
                    // 英文之后不允许跟中文
                    errType = 9;
                } else if (passengerName.indexOf("/") > 0
                        && passengerName.matches("^[\u4E00-\u9FA5]+/*[A-Za-z/]+.*$")) {
                    // /之前必须是中文/之后必须是英文，第一个为中文
                    errType = 10;
                } else if (passengerName.indexOf(" ") > 0 && passengerName.matches("^[\u4E00-\u9FA5\\s]+[A-Za-z\\s]+.*$")) {
                    // 空格之前必须是中文/之后必须是英文， 第一个为中文
                    errType = 11;
                }
            }
        }
        return errType;
    }

    /**
     * 检查名字合法性 (接取联系人)
     */
    public static int checkContactName(String passengerName) {
        int errType = 0;

        // 不能为空
        // 不能以/开头或结尾
        // 只能包含中英文、空格、/
        // 长度不能小于3
        if (TextUtils.isEmpty(passengerName) || passengerName.trim().length() == 0) {
            errType = 1;
        } else {
            // Unlike checkPassengerName, the value is not trimmed, so surrounding spaces count
            // toward the weighted length. Also, a slash at either end gives 2 before the character
            // check runs.
            passengerName = passengerName.replaceAll("／", "/");
            if (passengerName.matches("^/.+") || passengerName.matches("^.+/$")) {
                // 不能以/打头或者结尾
                errType = 2;
            } else if (passengerName.matches("^[\u4E00-\u9FA5A-Za-z/\\s]+$")) {
                // 27汉字或者54英文字符
                int chineseCount = 0;
                String str2 = "[\u4E00-\u9FA5]";
                Pattern pat2 = Pattern.compile(str2);
                Matcher matcher = pat2.matcher(passengerName);
                while (matcher.find()) {
                    chineseCount++;
                }

                int length = (passengerName.length() - chineseCount) + chineseCount * 2;
                if (length < 3) {
                    errType = 4;// 不能小于3
                } else if (length > 54) {
                    errType = 5;// 不能大于54
                }
            } else {
                // 不能包含除中英文、空格、/以外其他的字符
                errType = 3;
            }
        }
        return errType;
    }
	
	/**
	 * Returns true when the ID yields no date (its length is neither 15 nor 18) or when the date
	 * equals birthday exactly. The birthday is therefore compared as text in yyyy-MM-dd form.
	 */
	public static boolean cpmpareBirthdayWithIdCard(String birthday, String idCard){
		 String birDay = getBirthdayFromIdCard(idCard);
		 if (birDay == null || birDay.length() == 0 || birDay.equals(birthday))
	           return true;
		 return false;
	}
	
	/**
	 * An 18-character ID supplies yyyyMMdd from indexes 6 to 13. A 15-character ID supplies yyMMdd
	 * from indexes 6 to 11, with "19" prefixed. Digits "19900102" at index 6 give "1990-01-02".
	 * Any other length gives "".
	 */
	public static String getBirthdayFromIdCard(String idCard){
		String birDay = "";
	        // 从身份证号中取出生日期
	        if (idCard.length() == 18) {
	            birDay += idCard.substring(6, 10);
	            birDay += "-" + idCard.substring(10, 12);
	            birDay += "-" + idCard.substring(12, 14);

	        } else if (idCard.length() == 15) {
	            birDay += "19";
	            birDay += idCard.substring(6, 8);
	            birDay += "-" + idCard.substring(8, 10);
	            birDay += "-" + idCard.substring(10, 12);
	        }
	        return birDay;
	}
	
	
	/**
	 * 检查联系人和乘机人英文姓
	 */
	public static int checkPassengerLastName(String lastName){
		int result = 0;
		if (TextUtils.isEmpty(lastName) || lastName.trim().length() == 0) {
			result = 1;
		} else if (lastName.matches("^.*[A-Za-z/]+[\\s]+.*$")) {
			result = 3;
		} else if (!lastName.matches("^[A-Za-z]*$")) { 
			result = 2;
		}
		return result;
	}
	
	public static int checkPassengerFirstName(String firstName){
		int result = 0;
		if (TextUtils.isEmpty(firstName) || firstName.trim().length() == 0) {
			result = 1;
		} else if (!firstName.matches("^[A-Za-z]*(\\s?[A-Za-z]+)*$")) {
			result = 2;
		}
		return result;
	}
}
