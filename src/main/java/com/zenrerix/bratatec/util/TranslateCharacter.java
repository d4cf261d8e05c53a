/*
 * Converts digits between ASCII and Extended Arabic-Indic (Persian) form, one character or a whole
 * string at a time, and leaves every other character unchanged. beatyPageTitle builds on these
 * conversions and on textToNumber to turn an underscore-separated title into a display title that
 * uses Persian digits.
 */
package com.zenrerix.bratatec.util;

public class TranslateCharacter {
    /**
     * Maps each Persian digit to the ASCII digit of the same value; any other character comes back
     * as it is.
     */
    public static char translate(char ch) {
        char res=ch;
        switch (ch) {
            case '۰':res='0';break;
            case '۱':res='1';break;
            case '۲':res='2';break;
            case '۳':res='3';break;
            case '۴':res='4';break;
            case '۵':res='5';break;
            case '۶':res='6';break;
            case '۷':res='7';break;
            case '۸':res='8';break;
            case '۹':res='9';break;
            default:res=ch;
        }
        return res;
    }

    /**
     * Inverse of translate(char), for example '7' becomes '۷'.
     */
    public static char translateBack(char ch) {
        char res=ch;
        switch (ch) {
            case '0':res='۰';break;
            case '1':res='۱';break;
            case '2':res='۲';break;
            case '3':res='۳';break;
            case '4':res='۴';break;
            case '5':res='۵';break;
            case '6':res='۶';break;
            case '7':res='۷';break;
            case '8':res='۸';break;
            case '9':res='۹';break;
            default:res=ch;
        }
        return res;
    }

    /**
     * Builds the result character by character, so an empty string gives an empty string and null
     * throws.
     */
    public static String translate(String str) {
        String res = "";
        for (int i=0; i<str.length();i++)
            res += translate(str.charAt(i));
        return res;
    }

    public static String translateBack(String str) {
        String res = "";
        for (int i=0; i<str.length();i++)
            res += translateBack(str.charAt(i));
        return res;
    }

    /**
     * Uses parts 0, 1 and 3 of the split and skips part 2. For title "Ch_3_p_12", book "B" and tag
     * "two", the result holds B, fixed Persian words, ۲, then "Ch ۳ - ", the page word and ۱۲. Any
     * exception, such as a title with fewer than four parts, makes it return the title unchanged.
     */
    public static String beatyPageTitle(String title, String bookName, String tagName){
        String res=title;
        try {
            res = "";
            String[] items = title.split("_");
            res += bookName + " ";
            res += " \u0631\u06cc\u0627\u0636\u06cc ";
            res += textToNumber(tagName) + " ";
            res += " - ";
            res += items[0] + " " + translateBack(items[1] + " - ");
            res += "صفحه";
            res += " ";
            res += translateBack(items[3]);
        }catch (Exception e){
            res = title;
        }
        return res;
    }

    /**
     * Spelled numbers one to ten become Persian digits, so "ten" gives "۱۰"; any other word comes
     * back unchanged.
     */
    public static String textToNumber(String text){
        switch (text){
            case "one"  :text = translateBack("1");break;
            case "two"  :text = translateBack("2");break;
            case "three":text = translateBack("3");break;
            case "four" :text = translateBack("4");break;
            case "five" :text = translateBack("5");break;
            case "six"  :text = translateBack("6");break;
            case "seven":text = translateBack("7");break;
            case "eight":text = translateBack("8");break;
            case "nine" :text = translateBack("9");break;
            case "ten"  :text = translateBack("10");break;
        }
        return text;
    }
}
