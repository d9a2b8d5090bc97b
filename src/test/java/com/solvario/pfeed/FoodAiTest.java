/*
 * Opens a custom-food form, switches it into the AI chat screen and sends one message without a
 * food name and then one with a name. It accepts the suggestion and passes the chat's result back
 * to the form by hand, then checks the form's title field.
 */
package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solvario.pfeed.activity.AIFoodChatActivity;
import com.solvario.pfeed.activity.CustomFoodCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AI food assistant, opened from a new custom food's "AI模式" and answering into its form. */
@RunWith(RobolectricTestRunner.class)
public class FoodAiTest {

    @Test
    public void assistantFillsTheCustomFood() throws Exception {
        TestBackend.signUp("自制食材");
        // Both extras are 0, which opens the form as a new custom food.
        Intent open = new Intent().putExtra("kind", 0).putExtra("foodId", 0);
        CustomFoodCreateActivity create = Robolectric.buildActivity(CustomFoodCreateActivity.class, open).setup().get();
        TestBackend.settle();
        TestBackend.click(create.getWindow().getDecorView(), "AI模式");
        AIFoodChatActivity chat = TestBackend.follow(create);

        ((EditText) chat.findViewById(R.id.input_edit)).setText("一块肉");
        TestBackend.click(chat.getWindow().getDecorView(), "发送");
        // The first message names no food, so the reply must prompt for a name. The check searches
        // all visible text in the chat window.
        assertTrue(TestBackend.text(chat.getWindow().getDecorView()).contains("请告诉我食物的名称"));
        ((EditText) chat.findViewById(R.id.input_edit)).setText("鸡胸肉");
        TestBackend.click(chat.getWindow().getDecorView(), "发送");
        // This button's label is built from the name sent just before, so it exists only after the
        // second send.
        TestBackend.click(chat.getWindow().getDecorView(), "继续录入「鸡胸肉」");
        TestBackend.click(chat.getWindow().getDecorView(), "确认使用");

        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // Robolectric does not route results between screens here, so the chat's result code and
        // intent are handed to the form's receiveResult. The chat's own starting intent serves as
        // the request.
        shadowOf(create).receiveResult(chat.getIntent(), Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        TestBackend.settle();
        assertEquals("鸡胸肉", ((EditText) create.findViewById(R.id.title_input)).getText().toString());
    }
}
