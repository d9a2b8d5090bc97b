/*
 * Runs a chat screen where the user names a food and a server answers with a question, a name to
 * confirm, or a nutrition result. Typed text, a tapped similar food or a follow-up from a result
 * card each go out as a network request. Each reply becomes ChatMessage entries appended to
 * messages, the list the adapter renders, and the view then scrolls to the newest entry. The chat
 * request carries kind and the sessionId kept from earlier replies, while the analysis request
 * carries only kind and a food name. Confirming a card ends the screen and returns the food's
 * name, category and nutrition data.
 */
package com.solvario.pfeed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.AIChatMsgAdapter;
import com.solvario.pfeed.model.AIFoodChatData;
import com.solvario.pfeed.model.ChatMessage;
import com.solvario.pfeed.model.SimilarFood;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.AIFoodChatRsp;
import com.solvario.pfeed.net.request.AIFoodAnalyzeRequest;
import com.solvario.pfeed.net.request.AIFoodChatRequest;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AI食材助手
 */
public class AIFoodChatActivity extends PetBaseActivity implements View.OnClickListener, AIChatMsgAdapter.ChatActionListener {

    /**
     * Message list, input box and send button; all three are looked up in initView before initData
     * or initListener use them.
     */
    private RecyclerView recyclerView;
    private EditText inputEdit;
    private Button sendButton;

    /**
     * Renders messages and reports confirm, continue, cancel and similar-food taps back to this
     * activity, which is passed in as its listener.
     */
    private AIChatMsgAdapter adapter;
    /**
     * Chat history shared with the adapter. Entries are only ever appended, and each add is
     * followed by a notify call so the list redraws.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    /**
     * Comes from the launching intent's "kind" extra (0 when absent) or from saved state, and is
     * sent with both the chat and the analysis request.
     */
    private int kind = 0;
    /**
     * Empty until a chat reply carries a non-empty session_id; each later chat request sends the
     * last one kept.
     */
    private String sessionId = "";
    /**
     * True while a request started here is pending; sendUserInput returns early in that time.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the kind written in onSaveInstanceState is used instead of the intent
        // extra.
        if (savedInstanceState != null) {
            kind = savedInstanceState.getInt("kind");
        } else {
            kind = getIntent().getIntExtra("kind", 0);
        }
        setContentViewWithActionBar(R.layout.activity_ai_food_chat, true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("kind", kind);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.chat_recycler_view);
        inputEdit = (EditText) findView(R.id.input_edit);
        sendButton = (Button) findView(R.id.send_btn);
    }

    @Override
    protected void initData() {
        setActionBarTitle("AI食材助手");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter holds this same list object, so every add below and later is what it
        // displays.
        adapter = new AIChatMsgAdapter(this, messages, this);
        recyclerView.setAdapter(adapter);

        // Hint message
        ChatMessage hint = new ChatMessage();
        hint.role = "ai";
        hint.message_type = "text";
        hint.content = "你可以输入想要创建的食材名称？";
        // The hint becomes the first row, so the list is never empty after initData.
        messages.add(hint);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        sendButton.setOnClickListener(this);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action takes the same path as the send button; returning
                // true consumes it, and any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendUserInput();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_btn) {
            sendUserInput();
        }
    }

    // === ChatActionListener ===

    @Override
    public void onConfirmClick(ChatMessage msg) {
        AIFoodChatData data = msg.food_data;
        // No result is returned without nutrition data, since that is what the caller receives.
        if (data == null || data.nutrition_data == null) {
            ToastUtils.showToast(this, "数据异常");
            return;
        }

        Intent intent = new Intent();
        String name = "";
        // The returned name is matched_title when it is non-empty, else extracted_food_name, else
        // empty. For example, matched_title "" with extracted_food_name "egg" returns "egg".
        if (data.matched_title != null && !data.matched_title.isEmpty()) {
            name = data.matched_title;
        } else if (data.extracted_food_name != null) {
            name = data.extracted_food_name;
        }
        intent.putExtra("food_name", name);
        intent.putExtra("category_id", data.category_id);
        intent.putExtra("nutrition_data", data.nutrition_data);
        // The caller gets RESULT_OK plus food_name, category_id and nutrition_data, and finish
        // closes the chat straight after.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onContinueInputClick(ChatMessage msg) {
        AIFoodChatData data = msg.food_data;
        if (data == null) return;

        // Only the extracted name is used here; a card without one does nothing.
        String name = data.extracted_food_name != null ? data.extracted_food_name : "";
        if (TextUtils.isEmpty(name)) return;

        // The follow-up is echoed as a user message before the analysis request, so the chat shows
        // what was asked.
        ChatMessage userMsg = new ChatMessage();
        userMsg.role = "user";
        userMsg.message_type = "text";
        userMsg.content = "继续录入「" + name + "」";
        messages.add(userMsg);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();

        // The name is analysed directly instead of going through the chat flow, so no session id
        // goes with it.
        requestFoodAnalysis(name);
    }

    @Override
    public void onCancelClick(ChatMessage msg) {
        finish();
    }

    @Override
    public void onSimilarFoodClick(SimilarFood similar) {
        if (similar == null) return;
        // The similar food's title is sent as a new chat message, but no user bubble is added for
        // it.
        sendChatRequest(similar.title);
    }

    // === Internal ===

    private void sendUserInput() {
        if (loading) return;
        // Input is trimmed, so whitespace-only text counts as empty and only shows a toast.
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入内容哦！");
            return;
        }
        // The box is cleared before the request, so it is already empty while the reply is
        // awaited.
        inputEdit.setText("");

        ChatMessage userMsg = new ChatMessage();
        userMsg.role = "user";
        userMsg.message_type = "text";
        userMsg.content = content;
        messages.add(userMsg);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();

        sendChatRequest(content);
    }

    private void sendChatRequest(final String content) {
        // loading and the progress dialog are set here and undone first in the callback, so every
        // outcome, failure included, lets the user send again.
        loading = true;
        showProgressWithMessage("分析中...");

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                loading = false;
                // A usable reply goes to handleChatReply. A server-side failure shows its message,
                // or a fallback, both as a toast and as an AI bubble. A network failure adds a
                // fixed notice. A successful reply whose data is null adds nothing.
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        AIFoodChatRsp chatRsp = (AIFoodChatRsp) response.getData(AIFoodChatRequest.class);
                        if (chatRsp != null) {
                            handleChatReply(chatRsp);
                        }
                    } else {
                        ToastUtils.showResponseError(AIFoodChatActivity.this, response);
                        addAiTextMessage(response.message != null ? response.message : "请求失败，请重试");
                    }
                } else {
                    ToastUtils.showToast(AIFoodChatActivity.this, "网络异常，请稍后再试");
                    addAiTextMessage("网络异常，请稍后再试");
                }
            }
        }, new AIFoodChatRequest(kind, content, sessionId));
    }

    private void requestFoodAnalysis(final String foodName) {
        loading = true;
        showProgressWithMessage("分析中...");

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                loading = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        // Whatever the reply contains, it is shown as a food result card under the
                        // name the user asked for, not a name taken from the reply.
                        AIFoodChatRsp data = (AIFoodChatRsp) response.getData(AIFoodAnalyzeRequest.class);
                        if (data != null) {
                            addFoodResultMessage(foodName, data);
                        }
                    } else {
                        ToastUtils.showResponseError(AIFoodChatActivity.this, response);
                        addAiTextMessage(response.message != null ? response.message : "请求失败，请重试");
                    }
                } else {
                    ToastUtils.showToast(AIFoodChatActivity.this, "网络异常，请稍后再试");
                    addAiTextMessage("网络异常，请稍后再试");
                }
            }
        }, new AIFoodAnalyzeRequest(kind, foodName));
    }

    private void handleChatReply(AIFoodChatData data) {
        // Update session
        if (data.session_id != null && data.session_id.length() > 0) {
            sessionId = data.session_id;
        }

        // A null action becomes "", which falls through to the food-result branch below.
        String action = data.action != null ? data.action : "";

        ChatMessage msg;
        // Both confirm actions produce a confirm card carrying the whole reply, which
        // onConfirmClick later reads.
        if ("confirm".equals(action) || "confirm_food_name".equals(action)) {
            msg = new ChatMessage();
            msg.role = "ai";
            msg.content = data.message != null ? data.message : "";
            msg.food_data = data;
            msg.message_type = "confirm";
        } else if ("ask_food_name".equals(action)) {
            msg = new ChatMessage();
            msg.role = "ai";
            msg.message_type = "text";
            msg.content = data.message != null ? data.message : "";
        } else {
            // Food result
            String foodName = "";
            // Here the extracted name wins over matched_title, the reverse of onConfirmClick. With
            // extracted "rice" and matched "white rice", the heading reads rice, while confirming
            // returns white rice.
            if (data.extracted_food_name != null && !data.extracted_food_name.isEmpty()) {
                foodName = data.extracted_food_name;
            } else if (data.matched_title != null && !data.matched_title.isEmpty()) {
                foodName = data.matched_title;
            }
            // Source detail first
            if (data.source_detail != null && !data.source_detail.isEmpty()) {
                ChatMessage detailMsg = new ChatMessage();
                detailMsg.role = "ai";
                detailMsg.message_type = "text";
                detailMsg.content = data.source_detail;
                messages.add(detailMsg);
                adapter.notifyItemInserted(messages.size() - 1);
            }

            msg = new ChatMessage();
            msg.role = "ai";
            msg.content = "已为你解析「" + foodName + "」的营养成分：";
            msg.food_data = data;
            msg.message_type = "food_result";
        }

        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    /**
     * Uses the same two-bubble layout as the food-result branch of handleChatReply, but the name
     * comes from the caller and may differ from what the reply extracted.
     */
    private void addFoodResultMessage(String foodName, AIFoodChatData data) {
        // Prepend source detail if available
        if (data.source_detail != null && !data.source_detail.isEmpty()) {
            ChatMessage detailMsg = new ChatMessage();
            detailMsg.role = "ai";
            detailMsg.message_type = "text";
            detailMsg.content = data.source_detail;
            messages.add(detailMsg);
            adapter.notifyItemInserted(messages.size() - 1);
        }

        ChatMessage msg = new ChatMessage();
        msg.role = "ai";
        msg.content = "已为你解析「" + foodName + "」的营养成分：";
        msg.food_data = data;
        msg.message_type = "food_result";
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    /**
     * Used for every failure notice; content is shown as given.
     */
    private void addAiTextMessage(String content) {
        ChatMessage msg = new ChatMessage();
        msg.role = "ai";
        msg.message_type = "text";
        msg.content = content;
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // The guard keeps scrollToPosition from receiving -1 on an empty list.
        if (messages.size() > 0) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }
}
