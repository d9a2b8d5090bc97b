/*
 * Lets the user report a target by picking one of five fixed reason tags and adding an optional
 * note, then sends both in one AppUserReportRequest. showReport builds the dialog with the
 * target's name, id and source type and shows it. onCreate sets the title, fills the tag layout
 * and wires the buttons. submitReport keeps a submitting flag so further taps send nothing while a
 * request is pending. Success clears the note and closes the dialog; failure shows a toast and
 * leaves it open.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.AppUserReportRequest;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class UserReportPopup extends TranslucentDialog {
    private Context context;

    private String targetName;
    private String targetId;
    private int sourceType;

    private TextView titleView;
    private TagFlowLayout tagLayout;
    private EditText inputView;
    /**
     * Index into reportKinds that is sent with the report. It starts at 0, so the first kind is
     * sent if no tag was tapped; after that, the last tapped position is sent.
     */
    private int selectedIndex = 0;
    private String[] reportKinds = new String[]{"广告骚扰", "虚假信息", "语言攻击", "政治敏感", "其他"};
    /**
     * True from the moment a request is sent until its callback runs, whatever the outcome.
     */
    private boolean submitting = false;

    public UserReportPopup(Context context) {
        super(context);
        this.context = context;
    }

    public UserReportPopup(Context context, String name, String target_id, int source_type) {
        super(context);
        this.context = context;

        targetName = name;
        targetId = target_id;
        sourceType = source_type;
    }

    public static void showReport(Context context, String targetName, String targetId, int sourceType) {
        UserReportPopup popup = new UserReportPopup(context, targetName, targetId, sourceType);
        popup.show();
    }

    private void submitReport(){
        // The login check comes before the flag is set, so returning here never leaves submitting
        // stuck at true.
        if(User.needLogin(context)) return;
        if(submitting) return;
        submitting = true;
        String content = inputView.getText().toString();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse res, DataFrom from) {
                // Cleared first, so both success and failure allow a new submit.
                submitting = false;
                if(code == ResultCode.codeSuccess) {
                    if (res.success) {
                        ToastUtils.showToast(context, "您的投诉已提交，我们将在1-3个工作日内处理");
                        inputView.setText("");
                        dismiss();
                    } else ToastUtils.showResponseError(context, res);
                }
                else ToastUtils.showToast(context, "网络异常，请稍后再试");
            }
        }, new AppUserReportRequest(selectedIndex, targetId, sourceType, content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_report_popup);

        titleView = (TextView) findViewById(R.id.title);
        tagLayout = (TagFlowLayout) findViewById(R.id.kind_flowlayout);
        inputView = (EditText) findViewById(R.id.note_input);

        titleView.setText("举报@" + targetName);

        tagLayout.setAdapter(new TagAdapter<String>(reportKinds) {

            @Override
            public View getView(FlowLayout parent, int position, String kind) {
                TextView tv = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.user_report_kind_flow_layout_item,
                                tagLayout, false);
                tv.setText(kind);
                return tv;
            }
        });
        // Only one tag can be selected at a time, matching the single selectedIndex.
        tagLayout.setMaxSelectCount(1);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectedIndex = position;
                return true;
            }
        });

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before submitting, even when submitReport then returns
                // early.
                KeyboardUtils.hideKeyboard(context, inputView);
                submitReport();
            }
        });

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
