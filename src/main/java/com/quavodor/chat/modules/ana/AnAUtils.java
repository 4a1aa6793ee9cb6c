/*
 * Static helpers for the ask-and-answer screens: the current user id as a string, compacting
 * answer HTML, sharing a question link through the system chooser, pulling a question id out of a
 * shared URL, and stripping trailing newlines. None of them keep state.
 */
package com.quavodor.chat.modules.ana;

import android.app.Activity;
import android.content.Intent;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertAnswerData;

public class AnAUtils {
    public static String getUserId(){
        // Returns "-1" when no profile data is loaded.
        return QuavodorApplication.getInstance().getNewProfileData() == null ? "-1" :
                String.valueOf(QuavodorApplication.getInstance().getNewProfileData().getUserId());
    }
    public static String  getAnswerData(AskandAnswerExpertAnswerData askandAnswerExpertAnswerData, boolean isOriginal) {
        String parsedData = isOriginal ? askandAnswerExpertAnswerData.getHtmlOrg() : askandAnswerExpertAnswerData.getHtml();
        // Blank or whitespace-only lines go first, then any whitespace run becomes one space, so "
        // <p>a</p>\n\n  <p>b</p> " ends as "<p>a</p> <p>b</p>". The selected field must be
        // non-null.
        parsedData = parsedData.replaceAll("(?m)^[ \t]*\r?\n", "").replaceAll("\\s+", " ").trim();
        return parsedData;
    }

    public static void  shareQuestionUrl(Activity context, String questionLink){
        // A relative link such as "/ask-answer/42" gets the site prefix before sharing.
        if(!questionLink.contains("https://www.studyhub.example")){
            questionLink = "https://www.studyhub.example" + questionLink;
        }
        String message = "Hey! I found this question quite interesting. Check it out - ";
        message=message.concat(questionLink);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");
        context.startActivity(Intent.createChooser(i, "Share with"));
    }

    public static String  parseQuestionId(String share_link){
        String questionId=null;
        if(share_link!=null){
            // Domain without the "www." part, to match links of either form
            String[] baseUrl ="https://www.studyhub.example".split("www.");
            String finalUrl="";
            for (int i=0;i<baseUrl.length;i++){
                finalUrl = finalUrl +baseUrl[i];
            }
            if ((share_link.contains("https://www.studyhub.example" + "/ask-answer"))||(share_link.contains(finalUrl + "/ask-answer"))){
                // The id is everything after the last slash, so ".../ask-answer/abc/123" gives
                // "123".
                int lastposition= share_link.lastIndexOf('/');
                if(lastposition>=0){
                    questionId=share_link.substring(lastposition+1, share_link.length());
                }
            }
            else  if ((share_link.contains("https://www.studyhub.example" + "/discuss/question"))||(share_link.contains(finalUrl + "/discuss/question"))){
                // Splitting on "/" yields "https:", an empty piece, the host, "discuss",
                // "question" and then the id, so index 5 is "42" for a link ending in
                // /discuss/question/42/title.
                String[]  data = share_link.split("/");
                if(data != null && data.length>5){
                    questionId= data[5];
                }
            }
        }
        // The result is null when the link is null or matches neither pattern.
        return  questionId;
    }

    public static CharSequence noTrailingwhiteLines(CharSequence text) {
        if(text != null && text.length() > 0) {
            // Only '\n' is removed, one at a time: "ab\n\n" gives "ab", while "ab\r\n" leaves
            // "ab\r".
            for(; text.length() > 0 && text.charAt(text.length() - 1) == '\n'; text = text.subSequence(0, text.length() - 1))
                ;
        }
        return text;
    }

}
