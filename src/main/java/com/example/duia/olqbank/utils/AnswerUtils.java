/*
 * Turns stored answer text into option indexes so choices can be compared. Single-choice letters A
 * to D map to 0 to 3, and the two true/false labels map to 0 and 1. Multiple-choice strings become
 * a set of indexes. The methods are stateless and independent, and the first two return -1 for
 * anything they cannot recognise.
 */
package com.example.duia.olqbank.utils;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * 查询答案时的转化工具，目前采用的是集合去重，可以查询多选
 */
public class AnswerUtils {
    /**
     * 单选答案
     * @param selectAnswer 答案传入
     * @return 0,1,2,3，无法识别时返回-1
     */
    public static int formatSelectAnswerToNum(String selectAnswer){
        int result=-1;
        if(!TextUtils.isEmpty(selectAnswer)){
            // Only a one-character answer is read, so "AB" or "a" gives -1, because matching is
            // case-sensitive.
            if(selectAnswer.length()==1){
                char[] selectArr = selectAnswer.toCharArray();
                if("A".equals(selectArr[0]+"")){
                    result= 0;
                }else if("B".equals(selectArr[0]+"")){
                    result= 1;
                }else if("C".equals(selectArr[0]+"")){
                    result= 2;
                }else if("D".equals(selectArr[0]+"")){
                    result= 3;
                }
            }
        }
        return result;
    }

    /**判断题的答案转化是单独写
     * @param selectAnswer 传进判断题的答案 正确 错误
     * @return 正确 0 错误 1，无法识别时返回-1
     */
    public static int formatSelectAnswerPToNum(String selectAnswer){
        int result=-1;
        if(!TextUtils.isEmpty(selectAnswer)){
            // Only an exact whole-string match counts, so surrounding spaces give -1.
            if("正确".equals(selectAnswer)){
                result= 0;
            } else if("错误".equals(selectAnswer)){
                result= 1;
            }
        }
        return result;
    }

    /**
     * 多选题答案选择结果
     * @param selectAnswer 答案结果
     * @return  选项下标集合 0,1,2,3
     */
    public static HashSet<Integer> formatSelectAnswerToSet(String selectAnswer){
        HashSet<Integer> res = new HashSet<>();
        // A null answer throws here, while an empty one gives an empty set; unknown characters are
        // skipped and repeats collapse, so "BAB?" gives {0, 1}.
        char[] selectArr = selectAnswer.toCharArray();
        for (int i = 0; i < selectArr.length; i++) {
            char currSele = selectArr[i];
            if('A'==currSele){
                res.add(0);
            }else if('B'==currSele){
                res.add(1);
            }else if('C'==currSele){
                res.add(2);
            }else if('D'==currSele){
                res.add(3);
            }
        }
        return res;
    }
}
