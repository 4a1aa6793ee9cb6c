/*
 * Shows the list of boards and routes the user's pick based on the flow type passed in the extras.
 * onCreate reads flow_type, sets up the views, then fills the list. It first uses the list
 * AuthManager already holds; if that is missing or empty, it fetches from the server under the
 * "YOUR_BOARD" tag, and onAPIResponse fills the adapter. BoardAdapter reports a tap through
 * boardSelected. Flow 1 returns the board id as the activity result; flow 0 continues to
 * SelectGradeActivity. A login text opens NewLoginActivity instead.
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
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.webengage.sdk.android.WebEngage;

import java.util.ArrayList;

import org.json.JSONException;

public class SelectBoardActivity extends BaseActivity implements OnAPIResponseListener {

    /**
     * Assigned in initViews, which must run before setAdapter can be called.
     */
    private RecyclerView rvBoards;
    // 1: return the selected board to the caller, 0: continue the sign-up flow
    private int navigationFlow = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = 1;
        super.onCreate(savedInstanceState);

        // Order matters: initViews sets the content view and rvBoards before the toolbar lookup
        // and before getBoardList may call setAdapter.
        initNavigationFlow();
        initViews();
        initToolbar();
        getBoardList();

        makeStatusBarDim();
    }

    private void initNavigationFlow() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so extras that lack flow_type switch the
            // screen to flow 0.
            navigationFlow = bundle.getInt("flow_type");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every onStart, so coming back from the grade screen reports the screen again.
        WebEngage.get().analytics().screenNavigated("Signup_Board_Select");
    }

    private void getBoardList() {

        AuthManager authManager = new AuthManager(new AuthParser(), this);
        ArrayList<BoardData> boardDataArrayList = authManager.getBoardList();

        // A missing or empty local list triggers the server fetch; the progress dialog is hidden
        // in whichever response callback fires.
        if(boardDataArrayList != null && boardDataArrayList.size() > 0) {
            setAdapter(boardDataArrayList);
        } else {
            showProgressDialog(this);
            authManager.pullBoardFromServer("YOUR_BOARD");
        }
    }

    private void setAdapter(ArrayList<BoardData> boardDataArrayList) {
        BoardAdapter boardAdapter = new BoardAdapter(this, boardDataArrayList);
        rvBoards.setAdapter(boardAdapter);
    }

    private void initViews() {
        setContentView(R.layout.activity_select_board);

        rvBoards = findViewById(R.id.rvBoards);
        // The RecyclerView's own size does not depend on its adapter contents, so it can skip
        // re-measuring when items change.
        rvBoards.setHasFixedSize(true);
        rvBoards.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("  YOUR BOARD");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The login shortcut opens NewLoginActivity with flow 0 and back navigation shown; this
        // screen stays on the stack.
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
                case "YOUR_BOARD" :
                    // Unchecked cast of the parsed data; an empty or null list leaves the
                    // RecyclerView without an adapter and shows no message.
                    ArrayList<BoardData> boardDataArrayList = (ArrayList<BoardData>)appData.getData();
                    if(boardDataArrayList != null && boardDataArrayList.size() > 0) {
                        setAdapter(boardDataArrayList);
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
     * Called by the board list on a tap. A null board or a flow value other than 0 or 1 does
     * nothing.
     */
    public void boardSelected(BoardData boardData) {
        if(boardData != null) {
            if(navigationFlow == 1) {
                Intent data = new Intent();
                // The caller reads the chosen id from the "selectedBoardId" extra of the result
                // intent.
                data.putExtra("selectedBoardId", boardData.getBoardId());
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if(navigationFlow == 0) {
                // Flow 0 does not finish, so pressing back on the grade screen returns here.
                Bundle bundle = new Bundle();
                bundle.putInt("flow_type", 0);
                bundle.putInt("selectedBoardId", boardData.getBoardId());
                openActivity(SelectGradeActivity.class, bundle);
            }
        }
    }
}
