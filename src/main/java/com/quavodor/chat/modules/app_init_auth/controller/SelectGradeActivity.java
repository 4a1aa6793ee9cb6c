/*
 * Shows grades for the board chosen earlier and routes the user's pick based on the flow type in
 * the extras. onCreate reads flow_type and selectedBoardId, sets up views, then shows
 * AuthManager's local grade list. If there is none, it fetches grades for a one-board list built
 * from selectedBoardId under the "YOUR_GRADE" tag, and onAPIResponse fills the adapter.
 * GradeAdapter reports a tap through gradeSelected. Flow 1 returns the grade id as the result;
 * flow 0 opens NewRegisterActivity with both the grade and board ids.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardData;
import com.quavodor.chat.modules.app_init_auth.model.data.GradeData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.webengage.sdk.android.WebEngage;

import java.util.ArrayList;

import org.json.JSONException;

public class SelectGradeActivity extends BaseActivity implements OnAPIResponseListener {

    private RecyclerView rvGrade;
    // 1: return the selected grade to the caller, 0: continue the sign-up flow
    private int navigationFlow = 1;
    /**
     * Stays 1 only when there are no extras at all; extras without this key give 0 through getInt.
     */
    private int selectedBoardId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = 1;
        super.onCreate(savedInstanceState);

        initNavigationFlow();
        initViews();
        initToolbar();
        getGradeList();

        makeStatusBarDim();
    }

    private void initNavigationFlow() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            navigationFlow = bundle.getInt("flow_type");
            // The flow-0 path of SelectBoardActivity supplies both keys; other callers may send
            // only flow_type.
            selectedBoardId = bundle.getInt("selectedBoardId");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WebEngage.get().analytics().screenNavigated("Signup_Grade_Select");
    }

    private void getGradeList() {

        AuthManager authManager = new AuthManager(new AuthParser(), this);
        // A non-empty local list is shown as it is, whatever selectedBoardId holds.
        ArrayList<GradeData> gradeDataArrayList = authManager.getGradeList();

        if(gradeDataArrayList != null && gradeDataArrayList.size() > 0) {
            setAdapter(gradeDataArrayList);
        } else {
            showProgressDialog(this);
            // Builds a one-item board list; only the id comes from the extras, and the name is
            // fixed text.
            ArrayList<BoardData> userBoardsList = new ArrayList<>();
            BoardData data = new BoardData();
            data.setBoardId(selectedBoardId);
            data.setBoardName("CBSE");
            userBoardsList.add(data);
            if(userBoardsList.size() > 0) {
                // Replaces the first manager with one whose parser is given the board list, and
                // sends the ids as a comma-separated string.
                authManager = new AuthManager(new AuthParser(userBoardsList), this);
                authManager.pullGradeFromServer("YOUR_GRADE", getCommaSepCurrIds(userBoardsList));
            } else {
                hideProgressDialog();
                showLongToast("Please select board first");
                finish();
            }
        }
    }

    /**
     * Appends a comma after every id except the last. For ids 3, 7, 9 the result is "3,7,9"; for
     * one id 4 it is "4"; an empty list gives "".
     */
    public String getCommaSepCurrIds(ArrayList<BoardData> boardDataArrayList) {
        String curriculumIds = "";

        for(int i = 0; i < boardDataArrayList.size(); i++) {
            if(i != (boardDataArrayList.size() - 1)) {
                curriculumIds += boardDataArrayList.get(i).getBoardId() + ",";
            } else {
                curriculumIds += boardDataArrayList.get(i).getBoardId();
            }
        }

        return curriculumIds;
    }

    private void setAdapter(ArrayList<GradeData> gradeDataArrayList) {
        GradeAdapter gradeAdapter = new GradeAdapter(this, gradeDataArrayList);
        rvGrade.setAdapter(gradeAdapter);
    }

    private void initViews() {
        setContentView(R.layout.activity_select_grade);

        rvGrade = findViewById(R.id.rvGrade);
        // The list's bounds do not change with its contents, so item changes skip a re-layout of
        // the RecyclerView.
        rvGrade.setHasFixedSize(true);
        rvGrade.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("  YOUR GRADE");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same login shortcut as the board screen: flow 0 with back navigation, leaving this
        // screen on the stack.
        TextView textView = findViewById(R.id.buttonLogin);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBackNavigation", true);
                bundle.putInt("flow_type",0);
                openActivity(NewLoginActivity.class,bundle);
            }
        });
    }

    @Override
    public void onAPIResponse(AppData appData, String identifier) {
        hideProgressDialog();
        if(appData != null && appData.isSucceeded()) {
            switch (identifier) {
                case "YOUR_GRADE" :
                    // Unchecked cast; an empty or null list leaves the screen without an adapter
                    // and shows no message.
                    ArrayList<GradeData> gradeDataArrayList = (ArrayList<GradeData>)appData.getData();
                    if(gradeDataArrayList != null && gradeDataArrayList.size() > 0) {
                        setAdapter(gradeDataArrayList);
                    }

                    break;
            }
        } else {
            handleCommonErrors(appData);
        }
    }

    @Override
    public void onInternalServerError(String message, String requestType) {
        hideProgressDialog();

        showLongToast(message);
    }

    @Override
    public void onAPIParsingException(JSONException e, String identifier) {
        hideProgressDialog();

        showLongToast(e.getMessage());
    }

    /**
     * Called by the grade list on a tap. A null grade or a flow value other than 0 or 1 is
     * ignored.
     */
    public void gradeSelected(GradeData gradeData) {
        if(gradeData != null) {
            if(navigationFlow == 1) {
                Intent data = new Intent();
                data.putExtra("selectedGradeId", gradeData.getGradeId());
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if(navigationFlow == 0) {
                Bundle bundle = new Bundle();
                // Flow 0 passes no flow_type on to NewRegisterActivity, only the two ids; this
                // screen is not finished.
                bundle.putInt("selectedGradeId", gradeData.getGradeId());
                bundle.putInt("selectedBoardId", selectedBoardId);
                openActivity(NewRegisterActivity.class, bundle);
            }
        }
    }
}
