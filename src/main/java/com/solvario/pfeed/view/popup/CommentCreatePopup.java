/*
 * Collects the text of a new comment or a reply in a dialog and passes it, with the current reply
 * id, to a CommentSubmitListener. setReplyTarget chooses between the reply title and the
 * new-comment title. clearContent, showKeyboard and hideKeyboard work on the text field, so they
 * need onCreate to have run first.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.ToastUtils;

public class CommentCreatePopup extends TranslucentDialog {
	private EditText contentEdit;
	private CommentSubmitListener submitListener;
	/**
	 * 0 means no reply target; the value is passed to onSubmit unchanged.
	 */
	private int replyId = 0;
	private TextView titleView;
	private Context context;

	public interface CommentSubmitListener {
		void onSubmit(String content, int replyId);
	}

	public CommentCreatePopup(Context context) {
		super(context);
		this.context = context;
	}

	public void clearContent() {
		contentEdit.setText("");
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	public void setReplyTarget(int replyId, String replyTitle) {
		this.replyId = replyId;
		// If this is called before onCreate, the id is still kept but the title stays as the
		// layout defines it.
		if (titleView == null) {
			return;
		}
		if (replyId != 0 && !TextUtils.isEmpty(replyTitle)) {
			titleView.setText("回复: " + replyTitle);
		} else {
			titleView.setText("发布评论");
		}
	}

	public void setSubmitListener(CommentSubmitListener listener) {
		this.submitListener = listener;
	}

	public void showKeyboard() {
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The second argument, 2, is the value of InputMethodManager.HIDE_NOT_ALWAYS.
		imm.toggleSoftInput(0, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_create_popup);
		contentEdit = (EditText) findViewById(R.id.content);
		titleView = (TextView) findViewById(R.id.title);
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				// Only an empty string is rejected, so whitespace-only text is still submitted.
				// The dialog is neither dismissed nor cleared here; the listener's owner has to do
				// that.
				if (content.length() == 0) {
					ToastUtils.showToast(context, "评论内容不能为空哦！");
					return;
				}
				if (submitListener != null) {
					submitListener.onSubmit(content, replyId);
				}
			}
		});
	}
}
