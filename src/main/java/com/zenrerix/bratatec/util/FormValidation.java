/*
 * Static pass/fail checks for form fields: an email only needs an @, a password needs at least
 * eight characters, and phone numbers are judged by AppUtil.
 */
package com.zenrerix.bratatec.util;

public class FormValidation {

    public static boolean isEmailValid(String email) {
        return email.contains("@");
    }

    public static boolean isPhoneNumberValid(String phone) {
        return AppUtil.validatePhoneNumber(phone);
    }

    public static boolean isPasswordValid(String password){
        return password.length() >= 8;
    }

    public static boolean isLengthValid(String text,int length){
        return text.length() >= length;
    }

    public static boolean isLengthEqualValid(String text, int length){
        return text.length() == length;
    }

}
