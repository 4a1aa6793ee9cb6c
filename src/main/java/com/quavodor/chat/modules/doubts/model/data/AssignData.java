package com.quavodor.chat.modules.doubts.model.data;

import com.quavodor.chat.application.model.data.AppData;

/**
 * Whether a student's question has already been taken by an expert, and by whom.
 */
public class AssignData extends AppData {
    private boolean assigned;
    private long questionId;
    private String assignedTo;

    public boolean isAssigned() { return assigned; }
    public void setAssigned(boolean assigned) { this.assigned = assigned; }
    public long getQuestionId() { return questionId; }
    public void setQuestionId(long questionId) { this.questionId = questionId; }
    public String getAssignedTo() { return assignedTo; }
    public void setAssignedTo(String assignedTo) { this.assignedTo = assignedTo; }
}
