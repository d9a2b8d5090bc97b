/*
 * Renders a chat between the user and an AI helper as a RecyclerView list, one row per
 * ChatMessage. Each row layout holds both a user bubble and an AI bubble, and binding shows one
 * and hides the other according to the message role. An AI message with food data becomes one of
 * two cards. A confirm card lists similar foods and has continue and cancel buttons. A result card
 * shows food attributes in two columns and has a confirm button. Every tap is handed to the
 * ChatActionListener given at construction, along with the message or the picked SimilarFood;
 * nothing here changes the message list itself.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.AIFoodChatData;
import com.solvario.pfeed.model.AiFeedFoodAttr;
import com.solvario.pfeed.model.ChatMessage;
import com.solvario.pfeed.model.SimilarFood;

import java.util.List;

public class AIChatMsgAdapter extends RecyclerView.Adapter<AIChatMsgAdapter.ChatMsgViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so the adapter always reads its current
     * contents.
     */
    private List<ChatMessage> messages;
    private ChatActionListener listener;

    /**
     * Receives every button and item tap from the cards; each callback is skipped when the
     * listener is null.
     */
    public interface ChatActionListener {
        void onConfirmClick(ChatMessage msg);
        void onContinueInputClick(ChatMessage msg);
        void onCancelClick(ChatMessage msg);
        void onSimilarFoodClick(SimilarFood food);
    }

    public AIChatMsgAdapter(Context context, List<ChatMessage> messages, ChatActionListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public ChatMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ai_chat_msg_item, parent, false);
        return new ChatMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatMsgViewHolder holder, int position) {
        ChatMessage msg = messages.get(position);
        // Only the exact role "user" gets the user bubble; any other role, null included, is drawn
        // as an AI message.
        if ("user".equals(msg.role)) {
            // Both containers get their visibility set in each branch because holders are recycled
            // and may still be showing the other kind of message.
            holder.container.setVisibility(View.GONE);
            holder.userContainer.setVisibility(View.VISIBLE);
            holder.userText.setText(msg.content);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.userContainer.setVisibility(View.GONE);
            // Cleared on every AI bind so cards added for an earlier message on this recycled
            // holder do not pile up.
            holder.contentContainer.removeAllViews();

            // 展示确认卡片（相似食材列表）
            if ("confirm".equals(msg.message_type) && msg.food_data != null) {
                // Confirm cards keep the message text above the card, while food_result cards hide
                // it because the card uses the content as its title.
                holder.aiText.setVisibility(View.VISIBLE);
                holder.aiText.setText(msg.content != null ? msg.content : "");
                addFoodConfirmView(holder.contentContainer, msg);
            } else if ("food_result".equals(msg.message_type) && msg.food_data != null) {
                holder.aiText.setVisibility(View.GONE);
                addFoodResultView(holder.contentContainer, msg);
            } else {
                // Plain text path, also taken when message_type is confirm or food_result but
                // food_data is null; a null content shows as empty text.
                holder.aiText.setVisibility(View.VISIBLE);
                holder.aiText.setText(msg.content != null ? msg.content : "");
            }
        }
    }

    /**
     * Builds the card for a confirm message: a fixed title, the food message as description, one
     * tappable line per similar food, and two buttons that report back the whole message.
     */
    private void addFoodConfirmView(LinearLayout container, ChatMessage msg) {
        final AIFoodChatData food = msg.food_data;
        // Inflated with no parent, so the root layout attributes from the XML are not applied and
        // the card takes the container's default params when added.
        View confirmView = LayoutInflater.from(context).inflate(R.layout.ai_food_confirm_view, null);

        TextView confirmTitle = (TextView) confirmView.findViewById(R.id.confirm_title);
        TextView confirmDesc = (TextView) confirmView.findViewById(R.id.confirm_desc);
        LinearLayout similarFoodsContainer = (LinearLayout) confirmView.findViewById(R.id.similar_foods_container);
        Button continueCustomBtn = (Button) confirmView.findViewById(R.id.continue_custom_btn);
        Button cancelBtn = (Button) confirmView.findViewById(R.id.cancel_btn);

        confirmTitle.setText("找到了以下相似食材");
        confirmDesc.setText(food.message != null ? food.message : "");

        // 填充相似食材列表
        if (food.similar_foods != null && food.similar_foods.size() > 0) {
            // A null or empty similar_foods list leaves the container empty; each line is a plain
            // TextView built in code with a fixed colour, 14sp text and 10px top and bottom
            // padding.
            for (final SimilarFood similarFood : food.similar_foods) {
                TextView foodItem = new TextView(context);
                foodItem.setText(similarFood.title);
                foodItem.setTextColor(0xFF00B7D6);
                foodItem.setTextSize(14);
                foodItem.setPadding(0, 10, 0, 10);
                foodItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the tapped SimilarFood itself, not the message it came from.
                            listener.onSimilarFoodClick(similarFood);
                        }
                    }
                });
                similarFoodsContainer.addView(foodItem);
            }
        }

        // 设置按钮文字
        String foodName = food.extracted_food_name != null ? food.extracted_food_name : "";
        // A null extracted_food_name gives a label with nothing between the brackets.
        continueCustomBtn.setText("继续录入「" + foodName + "」");
        continueCustomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinueInputClick(msg);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(msg);
                }
            }
        });

        container.addView(confirmView);
    }

    /**
     * Builds the card for a food_result message: the message content as title, the attributes laid
     * out two per row, and a confirm button that reports the message.
     */
    private void addFoodResultView(LinearLayout container, ChatMessage msg) {
        final AIFoodChatData food = msg.food_data;
        View resultView = LayoutInflater.from(context).inflate(R.layout.ai_food_result_view, null);

        TextView foodTitle = (TextView) resultView.findViewById(R.id.food_title);
        LinearLayout attrsContainer = (LinearLayout) resultView.findViewById(R.id.attrs_container);
        Button confirmBtn = (Button) resultView.findViewById(R.id.confirm_btn);

        foodTitle.setText(msg.content);

        // 填充食材属性列表（双列）
        if (food.attrs != null && food.attrs.size() > 0) {
            List<AiFeedFoodAttr> attrs = food.attrs;
            // Steps by two so each inflated row holds attrs i and i+1; with 3 attributes the rows
            // hold (0,1) and then (2, empty).
            for (int i = 0; i < attrs.size(); i += 2) {
                View attrRow = LayoutInflater.from(context).inflate(R.layout.ai_food_attr_item, null);
                TextView leftName = (TextView) attrRow.findViewById(R.id.left_name);
                TextView leftVolume = (TextView) attrRow.findViewById(R.id.left_volume);
                View leftDot = attrRow.findViewById(R.id.left_dot);
                TextView rightName = (TextView) attrRow.findViewById(R.id.right_name);
                TextView rightVolume = (TextView) attrRow.findViewById(R.id.right_volume);
                View rightDot = attrRow.findViewById(R.id.right_dot);

                // 左列
                AiFeedFoodAttr left = attrs.get(i);
                leftName.setText(left.name);
                // Volume and unit are joined with no separator.
                leftVolume.setText(left.volume + left.unit);
                leftDot.setBackgroundResource(reliabilityDrawable(left.reliability));

                // 右列
                if (i + 1 < attrs.size()) {
                    AiFeedFoodAttr right = attrs.get(i + 1);
                    rightName.setText(right.name);
                    rightVolume.setText(right.volume + right.unit);
                    rightDot.setBackgroundResource(reliabilityDrawable(right.reliability));
                } else {
                    // 单数属性，右列隐藏
                    rightName.setVisibility(View.INVISIBLE);
                    // INVISIBLE rather than GONE keeps the right column's space, so the lone left
                    // item stays aligned with the rows above.
                    rightVolume.setVisibility(View.INVISIBLE);
                    rightDot.setVisibility(View.INVISIBLE);
                }

                attrsContainer.addView(attrRow);
            }
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(msg);
                }
            }
        });

        container.addView(resultView);
    }

    /**
     * Maps a reliability score to a dot colour by falling thresholds: 5 or more is green, 4 is
     * blue, 2 or 3 is orange, and anything below 2, zero and negatives included, is grey.
     */
    private int reliabilityDrawable(int reliability) {
        if (reliability >= 5) return R.drawable.reliability_dot_green;
        if (reliability >= 4) return R.drawable.reliability_dot_blue;
        if (reliability >= 2) return R.drawable.reliability_dot_orange;
        return R.drawable.reliability_dot_grey;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return messages != null ? messages.size() : 0;
    }

    /**
     * Holds both halves of the row layout; binding chooses which half is visible for each message.
     */
    static class ChatMsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView avatar;
        TextView aiText;
        LinearLayout contentContainer;

        LinearLayout userContainer;
        ImageView userAvatar;
        TextView userText;

        ChatMsgViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ai_msg_container);
            avatar = (ImageView) view.findViewById(R.id.ai_avatar);
            aiText = (TextView) view.findViewById(R.id.ai_msg_text);
            contentContainer = (LinearLayout) view.findViewById(R.id.ai_msg_content_container);

            userContainer = (LinearLayout) view.findViewById(R.id.user_msg_container);
            userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
            userText = (TextView) view.findViewById(R.id.user_msg_text);
        }
    }
}
