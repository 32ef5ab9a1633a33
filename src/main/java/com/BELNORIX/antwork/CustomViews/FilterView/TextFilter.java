/*
 * A text-entry filter view that connects an EditText, a cancel icon and the keyboard search action
 * to FilterView. Typing shows or hides the cancel icon and notifies optional listeners. Empty text
 * can start filtering when shouldFilterOnClear is set. The search action starts filtering when the
 * text differs from lastSelectedObject and shouldFilterOnSubmit is set. The text serves as both
 * filter data and display text, added to request params under requestParamName or to a label
 * array. Views are looked up in onFinishInflate, so getText, setText and setHint need inflation to
 * have finished.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextFilter extends FilterView<String> implements FilterView.IFilter<String> {
	private EditText editText;
	private ImageView imgCancel;
	private ImageView imgIcon;
	private String name;
	private String defaultValue;
	private String placeHolder;
	private OnTextFoundListener onTextFoundListener;
	private OnTextClearedListener onTextClearedListener;

	/**
	 * Each constructor registers this view as its own filter interface.
	 */
	public TextFilter(Context context) {
		super(context);
		setFilterInterface(this);
	}

	public TextFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilterInterface(this);
	}

	public TextFilter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setFilterInterface(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// text goes into editText
		editText = (EditText) findViewById(R.id.editText);
		editText.addTextChangedListener(getTextWatcher());
		// cancel image clears the text
		imgCancel = (ImageView) findViewById(R.id.imgCancel);
		imgCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onCancelClicked();
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Comparing with lastSelectedObject skips filtering again when the same text
					// is submitted twice; true is returned for any search action, handled or not.
					if (!getFilterData().equals(lastSelectedObject)) {
						lastSelectedObject = getFilterData();
						// filter Data
						if (shouldFilterOnSubmit)
							onFilterData();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void clearData() {
		// clear contents of edit text
		editText.setText("");
	}

	@Override
	public String getFilterData() {
		return getText();
	}

	@Override
	public String getFilterTextDisplay() {
		return getText();
	}

	@Override
	public void addToParams(JSONObject jsonObject) throws JSONException {
		jsonObject.put(requestParamName, getFilterData());
	}

	@Override
	public void addAsFilterLabel(JSONArray jsonArray) throws JSONException {
		JSONObject temp = new JSONObject();
		// Each label is a one-entry object mapping getLabel() to the current text, appended to the
		// array.
		temp.put(getLabel(), getFilterData());
		jsonArray.put(temp);
	}

	private TextWatcher getTextWatcher() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This reads the editor's current text rather than s, and empty text counts as a
				// clear.
				if (!AntworkAppHelper.isStringNullOrEmpty(editText.getText().toString())) {
					imgCancel.setVisibility(VISIBLE);
					if (onTextFoundListener != null) {
						onTextFoundListener.onTextChanged(s, start, before, count);
					}
				} else {
					imgCancel.setVisibility(GONE);
					if (onTextClearedListener != null) {
						onTextClearedListener.call();
					}
					// A tap on the cancel icon runs setText("") through clearData and so also
					// reaches this branch.
					if (shouldFilterOnClear)
						onFilterData();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// do nothing
			}
		};
	}

	private void onCancelClicked() {
		clearData();
	}

	public String getText() {
		return getEditText().getText().toString();
	}

	public EditText getEditText() {
		return editText;
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * The hint is stored in placeHolder as well as shown on the editor.
	 */
	public void setHint(String text) {
		placeHolder = text;
		editText.setHint(placeHolder);
	}

	public void setOnTextFoundListener(OnTextFoundListener listener) {
		onTextFoundListener = listener;
	}

	public void setOnTextClearedListener(OnTextClearedListener listener) {
		onTextClearedListener = listener;
	}
}
