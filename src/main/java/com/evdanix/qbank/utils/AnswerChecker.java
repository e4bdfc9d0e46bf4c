package com.evdanix.qbank.utils;

import java.util.List;

/**
 * Whether the user's answers are the right ones: the same number of answers, each equal to the
 * right one in its place (choices are kept in option order; blanks and sub-questions in theirs).
 */
public class AnswerChecker {

    public static boolean isAnswerCorrect(List<String> answers, List<String> userAnswers) {
        if (answers == null || userAnswers == null || answers.isEmpty() || answers.size() != userAnswers.size()) {
            return false;
        }
        for (int i = 0; i < answers.size(); i++) {
            String user = userAnswers.get(i);
            if (user == null || !user.trim().equals(answers.get(i).trim())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCorrect(List<String> answers, List<String> userAnswers) {
        return isAnswerCorrect(answers, userAnswers);
    }
}
