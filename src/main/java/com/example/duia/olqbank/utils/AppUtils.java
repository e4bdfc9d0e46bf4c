/*
 * Character-level text checks that normalise the subject name of the current version. filterString
 * tests whether every character of a filter appears somewhere in the content, and checkString
 * swaps in a replacement when it does. exGetSubjectName applies the same test to the cached
 * subject name.
 */
package com.example.duia.olqbank.utils;

import com.example.duia.olqbank.api.Cache;

public class AppUtils {

    /**
     * 判断文字内容 (原素，内容)
     * @param content 内容
     * @param filterString 筛选字符串
     */
    public static boolean filterString(String content,String filterString) {
        char[] filterChar = filterString.toCharArray();
        char[] contentChar = content.toCharArray();
        boolean isAllContains = true;
        // Each filter character needs only one occurrence anywhere in the content, in any order,
        // so the characters need not be adjacent; an empty filter always returns true.
        for (int i = 0; i < filterChar.length; i++) {
            boolean flag = false;
            for (int x = 0; x < contentChar.length; x++) {
                if (filterChar[i] == contentChar[x]) {
                    flag = true;
                }
            }
            if (!flag) {
                isAllContains = false;
                break;
            }
        }

        return isAllContains;
    }

    /**
     * 判断传进来的文字是否完全包含某文字内
     * @param content 文字
     * @param filterString 判断内容
     * @param returnString 希望返回的内容
     */
    public static String checkString(String content,String filterString , String returnString){
        if(filterString(content,filterString)){
            return returnString;
        }else {
            return content;
        }
    }

    public static String exGetSubjectName() {
        String subjectName = Cache.getVersion().getSubjectName();
        boolean xingce = filterString(subjectName, "行测");
        boolean shenlun = filterString(subjectName, "申论");
        // The first label wins when the name contains the characters of both; otherwise the cached
        // name is returned unchanged.
        if (xingce) {
            subjectName = "行测";
        } else if (shenlun) {
            subjectName = "申论";
        }
        return subjectName;
    }
}
