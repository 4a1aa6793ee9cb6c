/*
 * Lets the user narrow a list by batch and subject, and returns the choice as an AnAFilterData
 * extra named "anAFilterData". On start it does one of two things: it rebuilds both spinners from
 * a previously applied filter carried in that same extra, or it loads batches through
 * LiveClassManager, whose reply arrives in onAPIResponse. Picking a batch rebuilds the subject
 * spinner from that batch's subjects. The filterApplied flag on the shared AnAFilterData tells
 * both spinner listeners whether a restore is in progress. applyFilter and resetFilter each finish
 * with RESULT_OK; closing from the toolbar finishes without setting a result.
 */
package com.quavodor.chat.modules.ana.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.account.model.data.SubjectData;
import com.quavodor.chat.modules.ana.adapters.BatchSpinnerAdapter;
import com.quavodor.chat.modules.ana.adapters.SubjectSpinnerAdapter;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;
import com.quavodor.chat.modules.live_class.model.data.BatchDetail;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.model.parser.LiveClassParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AnAFilterActivity extends BaseActivity implements OnAPIResponseListener {
    private Spinner spinnerBatch, spinnerSubject;

    private Button resetFilter;

    /**
     * Id 0 stands for the "Select Batch" placeholder, and selectedSubjectId likewise uses 0 for
     * the subject placeholders.
     */
    private int selectedBatch;
    private int selectedSubjectId;
    private AnAFilterData anAFilterData;

    private List<BatchDetail> batchDetailArrayList = new ArrayList<>();
    private List<SubjectData> subjectDataList = new ArrayList<>();

    /**
     * Runs whenever the batch spinner settles on an item, including selections made in code by
     * restoreOldFilter.
     */
    private AdapterView.OnItemSelectedListener batchSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            BatchDetail batchDetail = (BatchDetail) spinnerBatch.getSelectedItem();

            if (batchDetail != null) {
                selectedBatch = batchDetail.getBatchId();
                // Resets the subject spinner to the single "All Subjects" entry, which is all that
                // remains when the placeholder batch is chosen.
                initSubjectList();

                if (batchDetail.getBatchId() != 0) {
                    List<SubjectData> subjectArrayList = batchDetail.getSubjectArrayList();
                    // For a real batch the list is rebuilt again, this time headed by "Select
                    // Subject" with id 0 and followed by the batch's own subjects, if it has any.
                    subjectDataList.clear();

                    SubjectData subjectData = new SubjectData();
                    subjectData.setSubjectId(0);
                    subjectData.setName("Select Subject");
                    subjectDataList.add(subjectData);

                    if (subjectArrayList != null && subjectArrayList.size() > 0) {
                        subjectDataList.addAll(subjectArrayList);
                    }
                    setSubjectAdapter();

                    // During a restore the saved subject list and id replace the fresh ones, and
                    // the saved subject is selected by its position in that saved list. For
                    // example, saved ids [0, 5, 9] with subject 9 selects position 2.
                    if(anAFilterData.isFilterApplied()){
                        subjectDataList = anAFilterData.getSubjectDataList();
                        selectedSubjectId = anAFilterData.getSelectedSubjectId();
                        spinnerSubject.setSelection(getSubjectDataPosition(selectedSubjectId));
                        // The flag stays set for 2000 ms so that the subject listener, fired by
                        // the programmatic selection above, does not overwrite the restored
                        // selectedSubjectId; after that, user choices are recorded normally.
                        spinnerSubject.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                anAFilterData.setFilterApplied(false);
                            }
                        }, 2000);
                    }
                } else {
                    // A filter saved with the placeholder batch has nothing to restore.
                    anAFilterData.setFilterApplied(false);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener subjectSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SubjectData selectedItem = (SubjectData) spinnerSubject.getSelectedItem();

            if (selectedItem != null) {
                // While a restore is in progress the spinner's selection is ignored, which keeps
                // the id taken from the saved filter.
                if(!anAFilterData.isFilterApplied())
                    selectedSubjectId = selectedItem.getSubjectId();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeScreenOrientationForTablet10Inch(this);
        setContentView(R.layout.activity_ana_filter);

        // A missing extra yields a fresh AnAFilterData, which then takes the network path below.
        this.anAFilterData = getIntent().getParcelableExtra("anAFilterData");

        if (this.anAFilterData == null)
            this.anAFilterData = new AnAFilterData();

        initViews();
        initToolBar();

        // Only a previously applied filter shows the reset button, and its saved batch list is
        // reused instead of requesting batches again.
        if (this.anAFilterData.isFilterApplied()) {
            resetFilter.setVisibility(View.VISIBLE);
            restoreOldFilter();
        } else {
            getBatchDetails();
        }
    }

    /**
     * The reply comes back through onAPIResponse with this same tag string, the only tag that
     * method acts on.
     */
    private void getBatchDetails() {
        LiveClassManager liveClassManager = new LiveClassManager(new LiveClassParser(), this);
        liveClassManager.getBatchStudentMap("batch_student_map_tag");
    }

    private void restoreOldFilter() {
        batchDetailArrayList = anAFilterData.getBatchDetailList();
        selectedBatch = anAFilterData.getSectedBatchId();
        setBatchAdapter();
        // Selecting the saved batch triggers batchSelectionListener, which carries the restore on
        // to the subject spinner.
        spinnerBatch.setSelection(getBatchDataPosition(selectedBatch));
    }

    /**
     * Linear search for the batch id; an id not in the list falls back to position 0, the first
     * entry. With ids [0, 12, 17], id 17 gives 2 and id 99 gives 0.
     */
    private int getBatchDataPosition(int selectedBatchId) {
        int position = 0;
        for (int i = 0; i < batchDetailArrayList.size(); ++i) {
            if (batchDetailArrayList.get(i).getBatchId() == selectedBatchId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Same search over subjectDataList, again falling back to the first entry when the id is
     * absent.
     */
    private int getSubjectDataPosition(int selectedSubjectId) {
        int position = 0;
        for (int i = 0; i < subjectDataList.size(); ++i) {
            if (subjectDataList.get(i).getSubjectId() == selectedSubjectId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * A new adapter is built on every call, so the spinner reflects the current contents of
     * batchDetailArrayList.
     */
    private void setBatchAdapter() {
        spinnerBatch.setAdapter(new BatchSpinnerAdapter(this, R.layout.e_spinner_item, batchDetailArrayList));
    }

    private void setSubjectAdapter() {
        spinnerSubject.setAdapter(new SubjectSpinnerAdapter(this, R.layout.e_spinner_item, subjectDataList));
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        hideProgressDialog();
        // A null or failed response goes to handleCommonErrors; a successful response with any
        // other tag is ignored.
        if (appData != null && appData.isSucceeded()) {
            switch (tag) {
                case "batch_student_map_tag": {
                    ArrayList<BatchDetail> arrayList = (ArrayList<BatchDetail>) appData.getData();
                    // The API list is placed after a "Select Batch" entry with id 0, so a null or
                    // empty result still leaves the placeholder.
                    batchDetailArrayList.clear();
                    BatchDetail batchDetail = new BatchDetail();
                    batchDetail.setBatchId(0);
                    batchDetail.setBatchName("Select Batch");
                    batchDetailArrayList.add(batchDetail);

                    if (arrayList != null && arrayList.size() > 0) {
                        batchDetailArrayList.addAll(arrayList);
                    }
                    setBatchAdapter();
                    break;
                }
            }
        } else {
            handleCommonErrors(appData);
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String tag) {
        hideProgressDialog();
        showLongToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
        hideProgressDialog();
        showLongToast(exception.getMessage());
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.anaFilterToolBar);

        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        toolbar.inflateMenu(R.menu.menu_ana_filter);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the apply item is handled; returning false reports the click as not
                // consumed.
                if (item.getItemId() == R.id.applyFilter) {
                    applyFilter();
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes a View, the form used for click handlers declared in a layout. Clearing filterApplied
     * and returning the data tells the caller the filter is off, while the saved lists and ids
     * stay in the object.
     */
    public void resetFilter(View view) {
        resetFilter.setVisibility(View.GONE);
        anAFilterData.setFilterApplied(false);
        Intent intent = new Intent();
        intent.putExtra("anAFilterData", anAFilterData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void applyFilter() {
        // Copies the current selections and both lists into the filter so that a later launch can
        // restore them through restoreOldFilter.
        anAFilterData.setSectedBatchId(selectedBatch);
        anAFilterData.setBatchDetailList(batchDetailArrayList);
        anAFilterData.setSelectedSubjectId(selectedSubjectId);
        anAFilterData.setSubjectDataList(subjectDataList);
        // The lists send curriculumId/gradeId from the filter once it is applied: the user's own.
        anAFilterData.setSelectedBoardId(QuavodorApplication.getInstance().getNewProfileData().getBoardId());
        anAFilterData.setSelectedGradeId(QuavodorApplication.getInstance().getNewProfileData().getGradeId());
        // Marks the filter as applied, which makes the next launch show the reset button and skip
        // the batch request.
        anAFilterData.setFilterApplied(true);
        Intent intent = new Intent();
        intent.putExtra("anAFilterData", anAFilterData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Seeds the batch spinner with only the placeholder so it is not empty before the API answers.
     */
    private void initBatchList() {
        batchDetailArrayList.clear();
        BatchDetail batchDetail = new BatchDetail();
        batchDetail.setBatchId(0);
        batchDetail.setBatchName("Select Batch");
        batchDetailArrayList.add(batchDetail);
        setBatchAdapter();
    }

    private void initSubjectList() {
        subjectDataList.clear();
        SubjectData subjectData = new SubjectData();
        subjectData.setSubjectId(0);
        subjectData.setName("All Subjects");
        subjectDataList.add(subjectData);
        setSubjectAdapter();

    }

    private void initViews() {
        spinnerBatch = findViewById(R.id.spinnerBatch);
        spinnerSubject = findViewById(R.id.spinnerSubject);
        resetFilter = findViewById(R.id.resetFilter);
        // The placeholder lists are in place before the listeners are attached below.
        initBatchList();
        initSubjectList();
        spinnerBatch.setOnItemSelectedListener(batchSelectionListener);
        spinnerSubject.setOnItemSelectedListener(subjectSelectionListener);
    }

    /**
     * Public entry taking a View, for a layout-declared click handler; it delegates to the private
     * applyFilter.
     */
    public void applyFilter(View view) {
        applyFilter();
    }
}
