/*
 * Turns Ask-and-Answer API responses into app data objects, choosing a parser by the request tag
 * that parseApiResponse receives. Question-list responses go through the static
 * parseExpertAnswerResponse chain. That chain reads questionList and allUserArr into an
 * AskandAnswerInitData and, for the my-questions and my-answers views, picks one answer per
 * question. Ask-question, add-answer, subject, chapter and popular-question responses each have
 * their own parser. Like/unlike and flag responses are not parsed; they are handed back with the
 * views, ids and position the instance was built with, so the constructor used must match the tag.
 * The parser also writes the shared static AnAConstants.isSearch flag and, on the search path, the
 * CommonConstants counters.
 */
package com.quavodor.chat.modules.ana.model.parser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.account.model.data.SubjectData;
import com.quavodor.chat.modules.account.model.data.TextbookData;
import com.quavodor.chat.modules.ana.AnAConstants;
import com.quavodor.chat.modules.ana.model.data.AddAsnwerData;
import com.quavodor.chat.modules.ana.model.data.LikeUnlikeData;
import com.quavodor.chat.modules.ana.model.data.PopularQuesData;
import com.quavodor.chat.modules.ana.model.data.PopularQuesUserData;
import com.quavodor.chat.modules.ana.model.data.PopularQuesUserFilterData;
import com.quavodor.chat.modules.ana.model.data.QuestionsData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertAnswerData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionList;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerUserData;
import com.quavodor.chat.modules.doubts.model.data.DateComparator;
import com.quavodor.chat.modules.doubts.model.data.InitListener;
import com.quavodor.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskAnswerParser implements ApiParser {

    /**
     * Request fields that parseAskQuestionResponse copies into AddAsnwerData; no code shown here
     * assigns them, so they keep their defaults of null, false or 0.
     */
    private String ques;
    private boolean isRepeat;
    private int curriculumId;
    private int gradeId;
    private int textbookId;
    private int subjectId;
    private int chapterId;
    private String referer;
    private String isQuestion;
    /**
     * Like/unlike state from the long constructor; parseLikeUnlikeResponse passes it on so the
     * consumer can update these views. With any other constructor it stays null or 0.
     */
    private int messageId;
    private int ratingId;
    private int position;
    private ImageView likedImageView;
    private TextView likedTextView;
    private ImageView unlikedImageView;
    private TextView helpfullTextView;
    private String likeUnlikeViewTag;
    private int questionId;
    private View progressView;
    private InitListener initListener;
    /**
     * Chooses between the my-answers and my-questions parse for MY_QUESTION_ANSWER_TAG; only the
     * single-String constructor sets it.
     */
    String moduleStatus;

    public TextView getHelpfullTextView() {
        return helpfullTextView;
    }

    public void setHelpfullTextView(TextView helpfullTextView) {
        this.helpfullTextView = helpfullTextView;
    }

    public AskAnswerParser() {
        super();
    }

    /**
     * For flag responses: parseFlagQNAResponse returns position and isQuestion with the raw
     * response.
     */
    public AskAnswerParser(int position, final String isQuestion){
        this.position = position;
        this.isQuestion = isQuestion;
    }
    /**
     * Required before parsing MY_QUESTION_ANSWER_TAG; with any other constructor moduleStatus is
     * null and that branch throws NullPointerException.
     */
    public AskAnswerParser(final String moduleStatus){
        this.moduleStatus = moduleStatus;
    }
    /**
     * For like/unlike calls; tag is stored as likeUnlikeViewTag, not as the API tag that
     * parseApiResponse receives.
     */
    public AskAnswerParser(String tag, int messageId, int ratingId, String isQuestion,
            ImageView likedImageView, TextView likedTextView,InitListener initListener
            ,int position, final View progressView
             ,   ImageView unlikedImageView, TextView helpfullTextView) {
        this.likeUnlikeViewTag = tag;
        this.messageId = messageId;
        this.ratingId = ratingId;
        this.isQuestion = isQuestion;
        this.likedImageView = likedImageView;
        this.likedTextView = likedTextView;
        this.initListener = initListener;
        this.position = position;
        this.progressView=progressView;
        this.unlikedImageView = unlikedImageView;
        this.helpfullTextView = helpfullTextView;
    }

    @Override
    public AppData parseApiResponse(String response, String tag) throws JSONException {

        // Tags are compared exactly and case-sensitively; an unknown tag falls through and null is
        // returned.
        if (tag.equals("ASK_AND_ANSWER_TAG")) {
            // AnAConstants.isSearch is a static shared beyond this class; it is set before the
            // call and then passed as the isExpert argument, so these two tags take the non-expert
            // question path.
            AnAConstants.isSearch = false;
            return parseExpertAnswerResponse(response,AnAConstants.isSearch,false,"");
        } else if (tag.equals("ASK_AND_ANSWER_RECOMMENDED_TAG")) {
            AnAConstants.isSearch = false;
            return parseExpertAnswerResponse(response,AnAConstants.isSearch,false,"");
        } else if (tag.equals("POST_OPEN_QUESTION_TAG")) {
            // true here selects the expert path in getAskAndAnswerQuestionList, where each
            // question gets an id and the first-key answer is not attached.
            AnAConstants.isSearch = true;
            return parseExpertAnswerResponse(response,AnAConstants.isSearch,false,"");
        }else if (tag.equals("MY_QUESTION_ANSWER_TAG")) {
            // Both branches use the expert path; the status string decides which answer is
            // attached to each question.
            if(moduleStatus.equalsIgnoreCase(CommonConstants.MYANSWERS))
            return parseExpertAnswerResponse(response,true,false,CommonConstants.MYANSWERS);
            else 
                return parseExpertAnswerResponse(response,true,false,AnAConstants.MYQUESTIONS); 
        } 
        else if (tag.equals("ASKANSWER_ASK_QUESTION_TAG")) {
            return parseAskQuestionResponse(response);
        }else if(tag.equals("ANA_ASK_QUESTION")) {
            return parseAskQuestionResponse(response);
        }else if (tag.equals("ASKANSWER_ADD_USER_ANSWER_TAG")) {
            return parseAddUSerAnswerResponse(response);
        }
        else if(tag.equals("ASK_AND_ANSWER_SUBJECT")){
        	return parseAnaSubjects(response);
        }
        else if(tag.equals("ASK_AND_ANSWER_CHAPTERS")){
        	return parseAnaChapters(response);
        }else if (tag.equals("ASKANSWER_LIKE_UNLIKE_TAG")) {
            return parseLikeUnlikeResponse(response);
        }else if (tag.equals("popular_questions")) {
            return parsePopularQuesApiResponse(response);
        }else if (tag.equals("ASKANSWER_FLAG_MARKED_TAG")) {
            return parseFlagQNAResponse(response);
        }

        return null;
    }
    
    /**
     * Returns null when the JSON is invalid, when questionList is missing, or when a required
     * field read with getString is absent, because each of those throws JSONException. A
     * NumberFormatException from a non-numeric key is not caught and reaches the caller. Every
     * call in this class passes false for isSearch.
     */
    public static AskandAnswerInitData parseExpertAnswerResponse(String response,boolean isExpert,boolean isSearch, String status) {
        Gson gson = new Gson();
        AskandAnswerInitData askandAnswerInitData = new AskandAnswerInitData();
        
         try {
            JSONObject jsonObject = new JSONObject(response);
            // optString gives an empty string when the count is absent rather than failing.
            askandAnswerInitData.setTOTALQUESTIONS(jsonObject.optString(AnAConstants.TOTAL_QUESTIONS));
            // Questions are read before users; both fill the same init data object.
            getAskAndAnswerQuestionList(jsonObject,gson,askandAnswerInitData,isExpert,isSearch,status);
            getAskAndAnswerUserList(jsonObject,gson,askandAnswerInitData);
          
        } catch (JSONException e) {
            return null;
        }
    return askandAnswerInitData;
    }

    private static void getAskAndAnswerUserList(JSONObject jsonObject, Gson gson, AskandAnswerInitData askandAnswerInitData) throws JSONException {
        AskandAnswerUserData userDataObject = null;
        JSONObject allUserArr = null;
        // optJSONObject returns null when allUserArr is missing or not an object, and then no
        // users are added.
        allUserArr = jsonObject.optJSONObject("allUserArr");
        if(allUserArr != null) {
            Iterator<String> iterator = allUserArr.keys();
            while(iterator.hasNext()){
                 String next = iterator.next();
                 // user keys must be numeric
                 Double.parseDouble(next);
                 if(allUserArr.optJSONObject(next) != null){
                     String userObjectString = allUserArr.optJSONObject(next).toString();
                     userDataObject = gson.fromJson(userObjectString, AskandAnswerUserData.class);
                     // Users are keyed by the id Gson read from the object, not by the JSON key,
                     // so two entries with the same id leave only the last one.
                     askandAnswerInitData.putUser("" + userDataObject.getId(), userDataObject);
                 }
             }
            
        }
        
    }

    private static void getAskAndAnswerQuestionList(JSONObject jsonObject, Gson gson, AskandAnswerInitData askandAnswerInitData,boolean isExpert,boolean isSearch,String status)
            throws JSONException {
        
        // getJSONObject throws when questionList is absent, which makes the whole parse return
        // null.
        JSONObject questionListObject = jsonObject.getJSONObject("questionList");
        if (questionListObject != null && questionListObject.length() > 0) {
            // Both counters grow once per key, so questionsFetched ends equal to the number of
            // questions, whichever path each one takes.
            int i = 0, questionsFetched = 0;
            for (Iterator<String> iterator = questionListObject.keys(); iterator
                    .hasNext(); i++) {
                questionsFetched = questionsFetched + 1;
                String key = iterator.next();
                JSONObject object = questionListObject.getJSONObject(key);
                if(isExpert){
                    AskandAnswerExpertQuestionData questionData;
                    questionData = gson.fromJson(object.toString(),AskandAnswerExpertQuestionData.class);
                    // id is read separately with getString, so a question without an id aborts the
                    // whole parse.
                    questionData.setId(object.getString("id"));
                    if(status.equalsIgnoreCase(CommonConstants.MYANSWERS)){
                        getAnswerObject(object, questionData, status);
                    }else if(status.equalsIgnoreCase(AnAConstants.MYQUESTIONS)){
                        // For my-questions, an answer is looked for only when the question itself
                        // has an expert seal or expert upvote equal to "1".
                        if(questionData.getExpertSeal().equalsIgnoreCase("1")|| questionData.getHasExpertUp().equalsIgnoreCase("1"))
                        getAnswerObject(object, questionData, status);
                    }
                    AskandAnswerExpertQuestionList questionList = new AskandAnswerExpertQuestionList();
                    questionList.setQuestion(questionData);
                    // A non-integer key throws NumberFormatException here, which this method and
                    // its caller do not catch.
                    questionList.setKey(Integer.parseInt(key));
                    if(isSearch){
                        setSearchAnser(object, questionList);
                       
                    }
            		askandAnswerInitData.addToQuestionList(questionList);
                    // i counts loop iterations, so this fires on the last key only. When size
                    // minus counter is exactly 5, the index of the last list entry after
                    // addToQuestionList(null) is recorded as a search position, and both counters
                    // are reset to that index.
                    if(isSearch && (i == questionListObject.length()-1)){
                        if((CommonConstants.size - CommonConstants.counter)==5){
                            // For example, with 3 questions already listed, the null placeholder
                            // makes 4 entries, so position 3 is recorded and both counters become
                            // 3.
                            askandAnswerInitData.addToQuestionList(null);
                            askandAnswerInitData.addSearchListPos(askandAnswerInitData.getQuestionList().size() - 1);
                            CommonConstants.counter = askandAnswerInitData.getQuestionList().size() -1;
                            CommonConstants.size = askandAnswerInitData.getQuestionList().size() -1;
                        }
                    }
                    }else{
                    // The non-expert path catches its own exceptions, so a bad question is skipped
                    // instead of failing the parse.
                    getQuestionsandAnswers(object,gson,askandAnswerInitData,key);    
                    }
                }
            
            askandAnswerInitData.setQuestionsFetched(questionsFetched);//no of question fetched
        }
        
    }
    
    public static void getAnswerObject(JSONObject object,AskandAnswerExpertQuestionData questionData,final String status)
            throws JSONException {
        // A missing or empty Answer object skips the loop; for my-answers the selection below
        // still runs and gives null.
        JSONObject answer = object.optJSONObject("Answer");
        if(answer != null && answer.length() > 0){
            JSONObject optJSONObject;
            for (Iterator<String> iterator = answer.keys(); iterator
                        .hasNext();) {
                    optJSONObject = answer.getJSONObject(iterator
                            .next());
                    AskandAnswerExpertAnswerData expertAnswerData = new AskandAnswerExpertAnswerData();
                     // setAnswerObject throws on a missing required field, and that ends the whole
                     // parse.
                     setAnswerObject(expertAnswerData,optJSONObject);
                    if(status.equalsIgnoreCase(AnAConstants.MYQUESTIONS)){
                        // For my-questions, the first answer in key order with an expert seal or
                        // expert upvote wins, and break stops the search.
                        if(expertAnswerData.getExpertSeal().equalsIgnoreCase("1") || expertAnswerData.getHasExpertUp().equalsIgnoreCase("1")){
                            questionData.setAnswerData(expertAnswerData);
                            break;
                        }
                    }else if(status.equalsIgnoreCase(CommonConstants.MYANSWERS)){
                        // For my-answers, only answers posted by the logged-in user are gathered;
                        // the best of them is chosen after the loop.
                        if(expertAnswerData.getUserId().equalsIgnoreCase(Utils.getUserId())){
                            questionData.addAnswersList(expertAnswerData);
                        }
                    }
                     
                }    
            }
        if(status.equalsIgnoreCase(CommonConstants.MYANSWERS))
            questionData.setAnswerData(getAnswerObject(questionData));
    }
    
    /**
     * Chooses one answer: null for none, the only one for one. For several, the list is sorted by
     * the answer type's own ordering, and every entry whose upvote count equals that of the last
     * sorted entry is kept. One kept entry wins outright; ties are sorted with DateComparator and
     * the last one is taken. For example, counts 2, 5, 5 with a 5 last keep two entries, so the
     * date order decides. noOfUp must parse as an integer or NumberFormatException is thrown.
     */
    public static AskandAnswerExpertAnswerData getAnswerObject(AskandAnswerExpertQuestionData questionData){
        AskandAnswerExpertAnswerData expertAnswerData = null;
        ArrayList<AskandAnswerExpertAnswerData> answersList = questionData.getAnswersList();
        if(answersList.size() == 0)
            return null;
        if(answersList.size() == 1 ){
            expertAnswerData = questionData.getAnswersList().get(0);
            
        }
        else if(answersList.size() > 1){
            Collections.sort(answersList);
            ArrayList<AskandAnswerExpertAnswerData> topAnswersList = new ArrayList<AskandAnswerExpertAnswerData>();
             for(int i = 0; i <= answersList.size()-1; i++ ){
                
                 AskandAnswerExpertAnswerData first = answersList.get(i);
                 // The last sorted entry is always compared with itself, so topAnswersList is
                 // never empty and the size-1 index below is valid.
                 AskandAnswerExpertAnswerData second = answersList.get(answersList.size()-1);
                 if(Integer.parseInt(first.getNoOfUp()) == Integer.parseInt(second.getNoOfUp())){
                     topAnswersList.add(first);
                 }
                 
             }
             if(topAnswersList.size() == 1){
                // Max upvote
                 int size = topAnswersList.size();
                 expertAnswerData = topAnswersList.get(size-1);
             }
             else{
                 //latest
                 Collections.sort(topAnswersList, new DateComparator());
                 for(int i = 0; i < topAnswersList.size(); i++){
                     
                 }
                 int size = topAnswersList.size();
                 expertAnswerData = topAnswersList.get(size-1);
                 
             }
            
        }
        return expertAnswerData;
    }
    
  public static void setSearchAnser(final JSONObject object,final AskandAnswerExpertQuestionList list){
      try {
          JSONObject answer = object.optJSONObject("Answer");
          if(answer != null){
              // Only the first answer in key order is used; a JSONException from a missing
              // required field is printed and the answer is left unset.
              JSONObject optJSONObject =  answer.optJSONObject(answer.keys().next());
              if(optJSONObject != null){
                  AskandAnswerExpertAnswerData expertAnswerData = new AskandAnswerExpertAnswerData();
                  setAnswerObject(expertAnswerData, optJSONObject);
                  list.setAnswer(expertAnswerData);
              }
              
          }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
  }
  
    /**
     * Uid is the question's key in questionList, not a user id. An empty "Answer" object (an
     * unanswered question) gives no answer. Any exception, such as a non-integer key, is printed
     * and the question is left out of the list.
     */
    private static void getQuestionsandAnswers(JSONObject object, Gson gson, AskandAnswerInitData askandAnswerInitData,String Uid) 
    {
        try {
            AskandAnswerExpertQuestionList list = new AskandAnswerExpertQuestionList();
            JSONObject answer = object.optJSONObject("Answer");
            if(Uid.equalsIgnoreCase("5309")){
                
            }
            // The length check is needed because keys().next() below needs at least one key.
            if(answer != null && answer.length() > 0){
                JSONObject optJSONObject =  answer.optJSONObject(answer.keys().next());
                if(Uid.equalsIgnoreCase("4")){
                }
                if(optJSONObject != null){
                    AskandAnswerExpertAnswerData expertAnswerData = new AskandAnswerExpertAnswerData();
                    setAnswerObject(expertAnswerData, optJSONObject);
                    list.setAnswer(expertAnswerData);
                }
            }
            AskandAnswerExpertQuestionData questionData;
            questionData = gson.fromJson(object.toString(),AskandAnswerExpertQuestionData.class);
            list.setQuestion(questionData);
            // The key is parsed before addToQuestionList, so a key that fails to parse leaves
            // nothing half-added.
            list.setKey(Integer.parseInt(Uid));
            askandAnswerInitData.addToQuestionList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        
    }
    /**
     * Fills the given object and returns it. linkedQustionAnswer and noOfComments are optional and
     * become empty strings when absent. Every other field is read with getString, so any one of
     * them missing throws JSONException.
     */
    public static AskandAnswerExpertAnswerData setAnswerObject(AskandAnswerExpertAnswerData expertAnswerData, JSONObject optJSONObject)
            throws JSONException {
       
        expertAnswerData.setLinkedQustionAnswer(optJSONObject.optString("linkedQustionAnswer"));
        expertAnswerData.setId(optJSONObject.getString("id"));
        expertAnswerData.setUserId(optJSONObject.getString("userId"));
        String htmlData = optJSONObject.getString("html");
        // The raw HTML is kept in htmlOrg, while html holds the copy after
        // CommonUtils.removeMathTag.
        expertAnswerData.setHtmlOrg(htmlData);
        htmlData=CommonUtils.removeMathTag(htmlData);
        expertAnswerData.setHtml(htmlData);
        expertAnswerData.setLastAsked(optJSONObject.getString("lastAsked"));
        expertAnswerData.setNoOfComments(optJSONObject.optString("noOfComments"));
        expertAnswerData.setIsExpert(optJSONObject.getString("isExpert"));
        expertAnswerData.setHasExpertUp(optJSONObject.getString("hasExpertUp"));
        expertAnswerData.setExpertSeal((optJSONObject.getString("expertSeal")));
        expertAnswerData.setNoOfInappAttempt((optJSONObject.getString("noOfInappAttempt")));
        expertAnswerData.setNoOfUp(optJSONObject.getString("noOfUp"));
        return expertAnswerData;
    }

    private AppData parseAskQuestionResponse(String response)
            throws JSONException {
        AskandAnswerInitData initData = null;
        // A null response, the literal text "null", or an empty string all give null instead of a
        // result object.
        if (response != null && !response.equalsIgnoreCase("null") && !response.isEmpty()) {

            AddAsnwerData asnwerData = new AddAsnwerData();
            asnwerData.setAskQuestionJsonString(response);
            asnwerData.setCurriculumId(curriculumId);
            asnwerData.setGradeId(gradeId);
            asnwerData.setSubjectId(subjectId);
            asnwerData.setQues(ques);
            asnwerData.setIsRepeat(isRepeat);
            asnwerData.setReferer(referer);
            asnwerData.setTextbookId(textbookId);
            asnwerData.setChapterId(chapterId);
            asnwerData.setQuestionId(questionId);
    		JSONObject jsonObject = null;
    		try {
    			jsonObject = new JSONObject(response);
    			// There are three outcomes: an error key fails with the server's text; no Message
    			// key means the body is a question list; a Message key means the server sent back
    			// a message and a question id.
    			if (jsonObject.has("error")) {
    				asnwerData.setMessage(jsonObject.optString("error"));
                    asnwerData.setStatus(false);
                } else if (!jsonObject.has("Message")) {
                    AnAConstants.isSearch = false;
                	// isExpert is false here, so these questions go through the non-expert path.
                	// initData can still be null if that parse fails, even though the status is
                	// set to true.
                	initData=parseExpertAnswerResponse(response,AnAConstants.isSearch,false,"");
    				asnwerData.setMessage(null);
    				asnwerData.setStatus(true);
    				// The order is fixed: curriculum, grade, textbook, subject, chapter, then
    				// question text. For example, curriculumId 3 and gradeId 7 give "3", "7" as
    				// the first two entries.
    				asnwerData.setResponseArray(new String[] {
                            curriculumId + "", gradeId + "",
                            textbookId + "", subjectId + "",
                            chapterId + "", ques });
                } else {
                    String message = jsonObject.getString("Message");
                    // optInt gives 0 when the server sends no questionId, replacing any id copied
                    // from the field above.
                    asnwerData.setQuestionId(jsonObject.optInt("questionId"));
                    asnwerData.setMessage(message);
                    asnwerData.setStatus(true);
    				asnwerData.setResponseArray(new String[] {
                            curriculumId + "", gradeId + "",
                            textbookId + "", subjectId + "",
                            chapterId + "", ques });
                }
    			
            } catch (JSONException e) {
                // On unparsable JSON the generic message is used and the init data stays null.
                asnwerData.setMessage("Sorry! Something went wrong. Please try again later.");
                asnwerData.setStatus(false);
            }
            asnwerData.setAskandAnswerInitData(initData);
            return asnwerData;
        } else {
            return null;
        }
    }

    /**
     * Never returns null: every path sets a message and a status, including a null, "null" or
     * empty response.
     */
    private AppData parseAddUSerAnswerResponse(String response) {
        AskandAnswerInitData askandAnswerInitData = new AskandAnswerInitData();

        if (response != null && !response.equalsIgnoreCase("null") && !response.isEmpty()) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // Any body that parses without an error key counts as success; its other contents
                // are not read.
                if (jsonObject.has("error")) {
                	askandAnswerInitData.setMessage(jsonObject.optString("error"));
                	askandAnswerInitData.setStatus(false);
                } else {
                	askandAnswerInitData.setMessage("Thank You! Your answer has been submitted successfully");
                	askandAnswerInitData.setStatus(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                askandAnswerInitData.setMessage("Sorry,there is a problem");
                askandAnswerInitData.setStatus(false);
            }

        } else {
        	askandAnswerInitData.setMessage("Sorry! Something went wrong. Please try again later.");
        	askandAnswerInitData.setStatus(false);
        }
        return askandAnswerInitData;
    }
    private AppData parseAnaSubjects(final String response) throws JSONException{
    	JSONObject jsonObject = new JSONObject(response);
    	List<SubjectData> subjectList = new ArrayList<SubjectData>(); 
    	 AppData appData = new AppData();
    	 // A missing status key counts as success; a present status must be an integer, or getInt
    	 // throws.
    	 if((jsonObject.has("status")) && (jsonObject.getInt("status") != 1)){
	        if (jsonObject.has("error")) {
				// getJSONObject throws if error is present but is not an object.
				jsonObject = jsonObject.getJSONObject("error");
				appData.setErrorCode(jsonObject
						.optInt("code"));
				appData.setErrorMessage(jsonObject
						.optString("message"));
				appData.setData("failed");
			} else {
				// default error message
				appData.setErrorCode(0);
				// This branch is reached only when error is absent, so optString always falls back
				// to "Unknown Error".
				appData.setErrorMessage(jsonObject.optString("error",
						"Unknown Error"));
				appData.setData("failed");
			}
    	 }
    	 else{
    		JSONArray subjectJArray = jsonObject.getJSONArray("data");
         	for(int i = 0; i < subjectJArray.length(); i++ ){
         		JSONObject subjectJObject = subjectJArray.getJSONObject(i);
         		SubjectData subjectData = new SubjectData();
         		subjectData.setSubjectId(subjectJObject.getInt("id"));
         		subjectData.setName(subjectJObject.getString("name"));
         		subjectList.add(subjectData);
         	}
    	 }
    	// This runs on both paths, so after a failure the data is an empty list rather than
    	// "failed"; the error code and message carry the failure.
    	appData.setData(subjectList);
	   return appData;
    }
    
    private AppData parseAnaChapters(final String response) throws JSONException {

    	JSONObject jsonObject = new JSONObject(response);

		  AppData appData = new AppData();
		  List<TextbookData> textbooksList = new ArrayList<TextbookData>();
		  // Error handling is the same as in parseAnaSubjects, including the final setData
		  // replacing "failed" with the empty list.
		  if ((jsonObject.has("status"))&& (jsonObject.getInt("status") != 1)) {
		   if (jsonObject.has("error")) {
		    jsonObject = jsonObject.getJSONObject("error");
		    appData.setErrorCode(jsonObject
		      .optInt("code"));
		    appData.setErrorMessage(jsonObject
		      .optString("message"));
		    appData.setData("failed");
		   } else {
		    // default error message
		    appData.setErrorCode(0);
		    appData.setErrorMessage(jsonObject.optString("error",
		      "Unknown Error"));
		    appData.setData("failed");
		   }
		  } else {
		   JSONArray textbooksJArray = jsonObject.getJSONArray("data");
		   for (int i = 0; i < textbooksJArray.length(); i++) {
		    JSONObject textbookObject = textbooksJArray.getJSONObject(i);
		    TextbookData textbookData = new TextbookData();
		    textbookData.setTextbookId(textbookObject.getInt("id"));
		    textbookData.setName(textbookObject.getString("name"));
		    List<ChapterData> chapterList = null;
		    // A textbook with no chapters key, or an empty chapters array, never has
		    // setChapterDataList called.
		    if (textbookObject.has("chapters")) {
		     chapterList = new ArrayList<ChapterData>();
		     JSONArray chaptersJArray = textbookObject.getJSONArray("chapters");
		     for (int j = 0; j < chaptersJArray.length(); j++) {
		      JSONObject chapterJObject = chaptersJArray.getJSONObject(j);
		      ChapterData chapterData = new ChapterData();
		      chapterData.setChapterId(chapterJObject.getInt("id"));
		      chapterData.setChapterName(chapterJObject.getString("name"));
		      chapterList.add(chapterData);
		      // The same list is set again on each pass, so after the loop the textbook holds
		      // every chapter in array order.
		      textbookData.setChapterDataList(chapterList);
		     }
		    }
		    textbooksList.add(textbookData);
		   }
		  }
		  appData.setData(textbooksList);
    	return appData;
    }
    
	/**
	 * Nothing is parsed here: the raw JSON goes out with the ids and views from the long
	 * constructor, and the consumer reads it and updates those views.
	 */
	private AppData parseLikeUnlikeResponse(String response)
			throws JSONException {
		LikeUnlikeData data = new LikeUnlikeData();
		data.setJsonResponse(response);
		data.setMessageId(messageId);
		data.setRatingId(ratingId);
		data.setIsQuestion(isQuestion);
		data.setLikedImageView(likedImageView);
		data.setLikedTextView(likedTextView);
		data.setInitListener(initListener);
		data.setPosition(position);
		data.setProgressView(progressView);
		data.setUnLikedImageView(unlikedImageView);
		data.setHelpfullTextView(helpfullTextView);
		data.setLikeUnlikeView(likeUnlikeViewTag);

		return data;

	}

	private AppData parsePopularQuesApiResponse(String response)
			throws JSONException {
		AppData appData = null;
		ArrayList<QuestionsData> list = new ArrayList<QuestionsData>();
		ArrayList<PopularQuesUserData> userdatalist = new ArrayList<PopularQuesUserData>();
		PopularQuesData data = new PopularQuesData();

		// Only null is rejected; an empty or non-JSON string makes the JSONObject constructor
		// throw out of parseApiResponse.
		if (response == null)
			return null;
		appData = new AppData();
		JSONObject jsonObject = new JSONObject(response);
		parseQuestionsList(list, jsonObject);
		parseUserDataList(userdatalist, jsonObject);
		data.setQuestionsList(list);
		data.setQuesUserDataList(userdatalist);
		// optInt gives 0 when totalQuestions is missing.
		data.setTotalNoOfQuestions((jsonObject.optInt("totalQuestions")));
		data.setCurrentServerTime(jsonObject.optString("currentServerTime"));
		// The join runs after both lists are set on data, because filterQuesAndUserData reads them
		// back from it.
		data.setQuesUserFilterDataList(filterQuesAndUserData(data));
		appData.setData(data);
		return appData;

	}

	private void parseUserDataList(List<PopularQuesUserData> userdatalist,
			JSONObject JObject) throws JSONException {
		// The instanceof check skips allUserArr when it is not an object, leaving the user list
		// empty.
		if (JObject.has("allUserArr")
				&& JObject.get("allUserArr") instanceof JSONObject) {

			JSONObject allUserArr = JObject.getJSONObject("allUserArr");
			Iterator<String> iterator = allUserArr.keys();
			while (iterator.hasNext()) {
				String next = iterator.next();
				// Each user value must be an object, or getJSONObject throws.
				JSONObject JObjectInner = allUserArr.getJSONObject(next);

				PopularQuesUserData userdata = new PopularQuesUserData();
				userdata.setUserId(JObjectInner.optString("id"));
				userdata.setUserBoardId(JObjectInner.optString("curriculumId"));
				userdata.setUserGradeId(JObjectInner.optString("gradeId"));
				userdata.setUserFullName(JObjectInner
						.optString("userFullName"));
				userdata.setUserSchoolName(JObjectInner
						.optString("SchoolName"));
				userdata.setUserImageUrl(JObjectInner
						.optString("userImageUrl"));
				userdata.setUserType(JObjectInner
						.optInt("userType"));
				userdatalist.add(userdata);
			}

		}

	}

	private void parseQuestionsList(List<QuestionsData> list,
			JSONObject Jobject) throws JSONException {
		if (Jobject.has("questionList")
				&& Jobject.get("questionList") instanceof JSONObject) {

			JSONObject questionList = Jobject.getJSONObject("questionList");
			Iterator<String> iterator = questionList.keys();
			while (iterator.hasNext()) {
				String Uid = iterator.next();
				JSONObject JObjectInner = questionList.getJSONObject(Uid);

				QuestionsData questionsData = new QuestionsData();
				questionsData.setQuestionId(JObjectInner.optString("id"));
				questionsData.setUserId(JObjectInner.optString("userId"));
				questionsData.setBoardId(JObjectInner
						.optString("curriculumId"));
				questionsData.setGradeId(JObjectInner.optString("gradeId"));
				questionsData.setQuestionHtml(JObjectInner.optString("html"));
				questionsData.setNoOfThumbsUp(JObjectInner
						.optString("noOfUp"));
				questionsData.setSubjectName(JObjectInner
						.optString("subjectName"));
				questionsData.setNoOfAnswers(JObjectInner
						.optInt("noOfAnswers"));
				questionsData.setIsExpert(JObjectInner
						.optInt("isExpert"));
				questionsData.setHasExpertUp(JObjectInner
						.optInt("hasExpertUp"));
				questionsData.setLastAsked(JObjectInner
						.optString("lastAsked"));
				questionsData.setUrl(JObjectInner
						.optString("url"));
				// A non-integer key throws NumberFormatException, which is unchecked and leaves
				// parseApiResponse uncaught.
				questionsData.setKey(Integer.parseInt(Uid));
				parseLikedByUserIdList(questionsData, JObjectInner);
				list.add(questionsData);

			}
		}

	}

	private void parseLikedByUserIdList(QuestionsData questionsData,
			JSONObject JObjectInner) throws JSONException {
		List<String> likedByUserIdsList;
		likedByUserIdsList = new ArrayList<String>();
		if (JObjectInner.has("likedBy")
				&& JObjectInner.get("likedBy") instanceof JSONObject) {
			JSONObject likedByList = JObjectInner.getJSONObject("likedBy");
			Iterator<String> iterator = likedByList.keys();

			while (iterator.hasNext()) {
				String Uid = iterator.next();
				// The values of likedBy are collected, not its keys, in key order.
				likedByUserIdsList.add(likedByList.optString(Uid));
			}
			questionsData.setLikedByUserIdsList(likedByUserIdsList);
		} else {
			// Missing or non-object likedBy still gets an empty list, so consumers never see this
			// list unset.
			questionsData.setLikedByUserIdsList(likedByUserIdsList);

		}
	}

	/**
	 * Joins each question to its author by exact, case-sensitive user id, in question order. A
	 * question with no matching user is dropped, and duplicate user ids give duplicate rows. For
	 * example, questions by A, B and A with only user A present give two rows. The cost grows with
	 * questions times users.
	 */
	private List<PopularQuesUserFilterData> filterQuesAndUserData(
			PopularQuesData data) {
		List<QuestionsData> questionsDataList = data.getQuestionsList();
		List<PopularQuesUserData> userDataList = data.getQuesUserDataList();
		List<PopularQuesUserFilterData> filterList = new ArrayList<PopularQuesUserFilterData>();
		PopularQuesUserFilterData object;
		for (int i = 0 ; i < questionsDataList.size();i++){
			
			for(int j = 0 ; j < userDataList.size(); j++){
				if(userDataList.get(j).getUserId().equals(questionsDataList.get(i).getUserId())){
					object = new PopularQuesUserFilterData();
					object.setUserId(questionsDataList.get(i).getUserId());
					object.setUserImageUrl(userDataList.get(j).getUserImageUrl());
					object.setUserFullName(userDataList.get(j).getUserFullName());
					object.setUserSchoolName(userDataList.get(j).getUserSchoolName());
					object.setQuestionId(questionsDataList.get(i).getQuestionId());
					object.setQuestionHtml(questionsDataList.get(i).getQuestionHtml());
					object.setNoOfThumbsUp(questionsDataList.get(i).getNoOfThumbsUp());
					object.setQuestionSubjectName(questionsDataList.get(i).getSubjectName());
					object.setNoOfAnswers(questionsDataList.get(i).getNoOfAnswers());
					object.setLikedByUserIdsList(questionsDataList.get(i).getLikedByUserIdsList());
					object.setIsExpert(questionsDataList.get(i).getIsExpert());
					object.setHasExpertUp(questionsDataList.get(i).getHasExpertUp());
					object.setKey(questionsDataList.get(i).getKey());
					object.setLastAsked(questionsDataList.get(i).getLastAsked());
					object.setUrl(questionsDataList.get(i).getUrl());
					filterList.add(object);
				}
				
			}
		}
		return filterList;

	}

	/**
	 * The raw response is kept with the flagged row (position, question or answer), and the
	 * consumer interprets it.
	 */
	private AppData parseFlagQNAResponse(String response) throws JSONException {
		LikeUnlikeData data = new LikeUnlikeData();
		data.setJsonResponse(response);
		// position and isQuestion come from the two-argument or the long constructor; with the
		// others they are 0 and null.
		data.setPosition(position);
		data.setIsQuestion(isQuestion);
		return data;

	}

}
