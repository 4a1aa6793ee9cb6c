package com.quavodor.chat.modules.doubts.model.data;

import java.io.Serializable;

/**
 * One row of a question list: the question, the answer shown with it, and its key in the response.
 */
public class AskandAnswerExpertQuestionList implements Serializable {
    private AskandAnswerExpertQuestionData question;
    private AskandAnswerExpertAnswerData answer;
    private int key;

    public AskandAnswerExpertQuestionData getQuestion() { return question; }
    public void setQuestion(AskandAnswerExpertQuestionData question) { this.question = question; }
    public AskandAnswerExpertAnswerData getAnswer() { return answer; }
    public void setAnswer(AskandAnswerExpertAnswerData answer) { this.answer = answer; }
    public void setKey(int key) { this.key = key; }
}
