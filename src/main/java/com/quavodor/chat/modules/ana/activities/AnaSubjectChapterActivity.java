/*
 * Lets the user pick a batch, a subject and, optionally, a chapter as an ask-and-answer filter,
 * and returns the choice to the caller. onCreate wires three spinners, each seeded with a
 * placeholder row whose id is 0, then requests the batch list, and that response fills the batch
 * spinner. Picking a batch fills the subjects from that batch's own subject list with no network
 * call. Picking a subject resets the chapters and requests them by subject id, and that response
 * appends textbook headers and chapter rows. The selection fields these listeners write are read
 * by onDoneClick, which packs them into an AnAFilterData result.
 */
package com.quavodor.chat.modules.ana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.account.model.data.SubjectData;
import com.quavodor.chat.modules.account.model.data.TextbookData;
import com.quavodor.chat.modules.ana.adapters.BatchSpinnerAdapter;
import com.quavodor.chat.modules.ana.adapters.ChapterSpinnerAdapter;
import com.quavodor.chat.modules.ana.adapters.SubjectSpinnerAdapter;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;
import com.quavodor.chat.modules.ana.model.manager.AskAnswerManager;
import com.quavodor.chat.modules.ana.model.parser.AskAnswerParser;
import com.quavodor.chat.modules.live_class.model.data.BatchDetail;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.model.parser.LiveClassParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AnaSubjectChapterActivity extends BaseActivity implements OnAPIResponseListener {

    /**
     * Backing lists for the three spinner adapters. Index 0 of each is a placeholder row with id
     * 0, put there by the init methods and by the batch response, so id 0 means nothing is chosen.
     */
    private List<BatchDetail> batchDetailArrayList = new ArrayList<>();
    private List<SubjectData> subjectDataList = new ArrayList<>();
    private ArrayList<ChapterData> chapterDataList = new ArrayList<>();

    private Spinner spinnerBatch;
    private Spinner spinnerSubject;
    private Spinner spinnerChapter;
    /**
     * Current selection, written only by the spinner listeners. selectedBatch and
     * selectedSubjectId start at 0, which onDoneClick treats as no choice, and selectedSubjectId
     * is also compared with each new pick to detect a real subject change.
     */
    private int selectedBatch;
    private int selectedSubjectId;
    private int selectedChapterId ;
    private int selectedTextBookId ;
    private String selSubjectName;
    private String selTextbookName;
    private String selChapterName;
    private String selbatchName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeScreenOrientationForTablet10Inch(this);
        setContentView(R.layout.activity_ana_subject_chapter);
        // The views and placeholder adapters must exist before the batch request goes out, because
        // its response calls setBatchAdapter on spinnerBatch.
        initViews();
        initToolBar();
        getBatchDetails();
    }

    private void getBatchDetails() {
        // The activity is the listener, so the result arrives in onAPIResponse under the tag
        // batch_student_map_tag.
        LiveClassManager batchListManager = new LiveClassManager(new LiveClassParser(), this);
        batchListManager.getBatchStudentMap("batch_student_map_tag");
    }

    private void getSubjectList() {
        showProgressDialog(this);
        if(QuavodorApplication.getInstance().getNewProfileData()!=null) {
            AskAnswerManager askAnswerManager = new AskAnswerManager(new AskAnswerParser(), this);
            askAnswerManager.getAnaSubjects("ASK_AND_ANSWER_SUBJECT");
        }
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        hideProgressDialog();
        if (appData != null && appData.isSucceeded()) {
            switch (tag){
                case "batch_student_map_tag":
                    ArrayList<BatchDetail> batchDetailArrayList = (ArrayList<BatchDetail>) appData.getData();
                    // The server list replaces the old one: the placeholder is re-added at index 0
                    // and the server's batches follow it, e.g. two batches give three rows, Select
                    // Batch (id 0) and then the two.
                    this.batchDetailArrayList.clear();

                    BatchDetail batchDetail = new BatchDetail();
                    batchDetail.setBatchId(0);
                    batchDetail.setBatchName("Select Batch");
                    this.batchDetailArrayList.add(batchDetail);

                    if(batchDetailArrayList!=null && batchDetailArrayList.size()>0) {
                        this.batchDetailArrayList.addAll(batchDetailArrayList);
                    }
                    setBatchAdapter();
                    break;
                case "ASK_AND_ANSWER_CHAPTERS":
                    List<TextbookData> textbookDataList = (List<TextbookData>) appData.getData();
                    // Chapter rows are appended after the placeholder that initChapterList left
                    // when the subject changed; the chapter spinner becomes visible only once such
                    // a response arrives.
                    setChapterList(textbookDataList);
                    spinnerChapter.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            handleCommonErrors(appData);
        }
    }

    @Override
    public void onInternalServerError(String errorMsg, String tag) {
        // Both failure callbacks hide the progress dialog before showing the message, so no dialog
        // stays on screen after an error.
        hideProgressDialog();
        showLongToast(errorMsg);
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        hideProgressDialog();
        showLongToast(e.getMessage());
    }

    /**
     * The chapter spinner stays hidden until the first chapter response, and each list gets its
     * placeholder adapter before the listeners are attached.
     */
    private void initViews(){
        spinnerBatch = findViewById(R.id.spinnerBatch);
        spinnerSubject = findViewById(R.id.spinnerSubject);
        spinnerChapter = findViewById(R.id.spinnerChapter);
        spinnerChapter.setVisibility(View.GONE);
        initBatchList();
        initSubjectList();
        initChapterList();
        spinnerBatch.setOnItemSelectedListener(batchSelectionListener);
        spinnerSubject.setOnItemSelectedListener(subjectSelectionListener);
        spinnerChapter.setOnItemSelectedListener(chapterSelectionListener);
    }

    private void setBatchAdapter(){
        BatchSpinnerAdapter batchSpinnerAdapter =
                new BatchSpinnerAdapter(this, R.layout.e_spinner_item, batchDetailArrayList);
        spinnerBatch.setAdapter(batchSpinnerAdapter);
    }

    private void setSubjectAdapter() {
        SubjectSpinnerAdapter subjectSpinnerAdapter =
                new SubjectSpinnerAdapter(this, R.layout.e_spinner_item, subjectDataList);
        spinnerSubject.setAdapter(subjectSpinnerAdapter);
    }

    private void setChapterAdapter(){
        ChapterSpinnerAdapter chapterSpinnerAdapter =
                new ChapterSpinnerAdapter(this, R.layout.e_spinner_item, chapterDataList);
        spinnerChapter.setAdapter(chapterSpinnerAdapter);
    }

    /**
     * Resets chapters to the single Select Chapter row (id 0) and rebinds the adapter;
     * initSubjectList and initBatchList do the same for their lists.
     */
    private void initChapterList(){
        chapterDataList.clear();
        ChapterData chapterData =  new ChapterData();
        chapterData.setChapterId(0);
        chapterData.setChapterName("Select Chapter");
        chapterDataList.add(chapterData);
        setChapterAdapter();
    }

    private void initSubjectList() {
        subjectDataList.clear();
        SubjectData subjectData = new SubjectData();
        subjectData.setSubjectId(0);
        subjectData.setName("Select Subject");
        subjectDataList.add(subjectData);
        setSubjectAdapter();
    }

    private void initBatchList(){
        batchDetailArrayList.clear();
        BatchDetail batchDetail = new BatchDetail();
        batchDetail.setBatchId(0);
        batchDetail.setBatchName("Select Batch");
        batchDetailArrayList.add(batchDetail);
        setBatchAdapter();
    }

    private void initToolBar() {
        final Toolbar mToolbar = findViewById(R.id.anaFilterToolBar);
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the selection from the spinner rather than from the position argument. Subjects are
     * first reset to the placeholder; for a real batch (id not 0) they are rebuilt behind that
     * placeholder from the subject list the batch carries, e.g. a batch with subjects 3 and 7
     * yields rows 0, 3 and 7.
     */
    private AdapterView.OnItemSelectedListener batchSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            BatchDetail selectedItem = (BatchDetail)spinnerBatch.getSelectedItem();
            if(selectedItem!=null){
                selectedBatch = selectedItem.getBatchId();
                selbatchName = selectedItem.getBatchName();
                initSubjectList();
                if(selectedItem.getBatchId()!=0){
                    List<SubjectData> subjectArrayList = selectedItem.getSubjectArrayList();
                    subjectDataList.clear();
                    SubjectData subjectData = new SubjectData();
                    subjectData.setSubjectId(0);
                    subjectData.setName("Select Subject");
                    subjectDataList.add(subjectData);
                    if(subjectArrayList!=null && subjectArrayList.size()>0) {
                        subjectDataList.addAll(subjectArrayList);
                    }
                    setSubjectAdapter();
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };


    /**
     * Chapters are reset and refetched only when the subject id differs from the stored one, so a
     * repeated callback for the same subject keeps the chapter list. Example: stored id 5, a batch
     * change leaves the placeholder (0) selected, so changed is true, the chapters go back to the
     * placeholder and no request is sent because the id is 0.
     */
    private AdapterView.OnItemSelectedListener subjectSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            SubjectData selectedItem = (SubjectData)spinnerSubject.getSelectedItem();
            if(selectedItem!=null){
                boolean changed = selectedItem.getSubjectId() != selectedSubjectId;
                selectedSubjectId = selectedItem.getSubjectId();
                selSubjectName = selectedItem.getName();
                if (changed) {
                    // The reset comes before the request so the response's rows land after a
                    // single placeholder rather than after the previous subject's chapters.
                    initChapterList();
                    if (selectedSubjectId != 0) {
                        getChapterListNew(selectedItem);
                    }
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private AdapterView.OnItemSelectedListener chapterSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Copies the ids and names from the picked row; chapter rows carry the id of the
            // textbook they are listed under.
            ChapterData selectedItem = (ChapterData) spinnerChapter.getSelectedItem();
            if(selectedItem!=null){
                selectedChapterId = selectedItem.getChapterId();
                selectedTextBookId = selectedItem.getTextbookId();
                selChapterName = selectedItem.getChapterName();
                selTextbookName = selectedItem.getTextbookName();
                // Textbook headers are not selectable; reopen the list
                if(selectedItem.getIsTextBook()){
                    // Moving to row 0 makes this listener run again for the placeholder, so the
                    // stored chapter values end up as those of the Select Chapter row.
                    spinnerChapter.setSelection(0);
                    spinnerChapter.performClick();
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Shows the progress dialog, then requests chapters for the subject id; the reply comes back
     * in onAPIResponse under ASK_AND_ANSWER_CHAPTERS.
     */
    private void getChapterListNew(SubjectData selectedItem) {
        showProgressDialog(this);
        AskAnswerManager askAnswerManager = new AskAnswerManager(new AskAnswerParser(), this);
        askAnswerManager.getAnaChapters("ASK_AND_ANSWER_CHAPTERS", selectedItem.getSubjectId());
    }

    /**
     * Flattens the textbooks into one list. Each textbook with at least one chapter adds a header
     * row (isTextBook true, with its name and id), followed by a copy of each chapter tagged with
     * that textbook's id; a textbook with a null or empty chapter list adds nothing. Example:
     * textbook A with chapters 11 and 12 plus an empty textbook B give placeholder, A, 11, 12. The
     * adapter is rebuilt even for null or empty input.
     */
    private void setChapterList(List<TextbookData> textbookDataList) {
        if(textbookDataList!=null&& textbookDataList.size()>0){
            for(int i=0;i<textbookDataList.size();i++){
                // This local variable hides the field of the same name, which is why the appends
                // below go through this.chapterDataList.
                List<ChapterData> chapterDataList = textbookDataList.get(i).getChapterDataList();
                if(chapterDataList != null && chapterDataList.size() != 0){
                    ChapterData chapterData = new ChapterData();
                    chapterData.setIsTextBook(true);
                    chapterData.setTextBookName(textbookDataList.get(i).getName());
                    chapterData.setTextbookId(textbookDataList.get(i).getTextbookId());
                    this.chapterDataList.add(chapterData);
                    for(ChapterData chapter:chapterDataList) {
                        ChapterData chapterRow = new ChapterData();
                        chapterRow.setIsTextBook(false);
                        chapterRow.setChapterId(chapter.getChapterId());
                        chapterRow.setChapterName(chapter.getChapterName());
                        chapterRow.setTextbookId(textbookDataList.get(i).getTextbookId());
                        this.chapterDataList.add(chapterRow);
                    }
                }
            }
        }
        setChapterAdapter();
    }

    /**
     * Batch and subject are required, and an id of 0 for either stops with a toast. The chapter is
     * optional, so selectedChapterId may still be 0 in the result, which goes back under the extra
     * key anAFilterData with RESULT_OK.
     */
    public void onDoneClick(View view) {
        if(selectedBatch==0){
            showLongToast("Please  select a Batch");
            return;
        }
        if(selectedSubjectId ==0){
            showLongToast("Please a select subject");
            return;
        }
        AnAFilterData anAFilterData = new AnAFilterData();
        anAFilterData.setSectedBatchId(selectedBatch);
        anAFilterData.setSelectedSubjectId(selectedSubjectId);
        anAFilterData.setSubjectName(selSubjectName);
        anAFilterData.setSelectedChapterId(selectedChapterId);
        anAFilterData.setChapterName(selChapterName);
        anAFilterData.setSelectedTextBookId(selectedTextBookId);
        anAFilterData.setTextbookName(selTextbookName);
        anAFilterData.setFilterApplied(true);
        Intent result = new Intent();
        result.putExtra("anAFilterData", anAFilterData);
        setResult(RESULT_OK, result);
        finish();
    }
}
