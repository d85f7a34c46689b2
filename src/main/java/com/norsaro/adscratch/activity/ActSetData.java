/*
 * Edits one text value for a caller. The property name and current value arrive as intent extras,
 * and on OK the checked text goes back under EXTRA_RESULT with RESULT_OK.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.tool.ToolString;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.tool.ToolValidateInput;
import com.norsaro.adscratch.common.view.CommonHeaderBar;

/**
 * 修改数据
 */
public class ActSetData extends BaseActivity {

	public static final String EXTRA_PROP = "prop";
	public static final String EXTRA_VALUE = "value";
	public static final String EXTRA_RESULT = "result";


	private TextView m_tvProp;
	private EditText m_etValue;
	private Button m_btnOK;

	@Override
	protected int bindLayout() {
		return R.layout.act_set_data;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("");

		m_tvProp = (TextView) findViewById(R.id.tv_prop);
		m_etValue = (EditText) findViewById(R.id.et_value);
		m_btnOK = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initEvents() {
		m_btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) { // 通过验证
					// The result is put on the intent that started this screen, so the caller gets
					// its original extras back along with EXTRA_RESULT.
					Intent intent = getIntent();
					intent.putExtra(EXTRA_RESULT, m_etValue.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void doBusiness() {
		m_tvProp.setText(getIntent().getStringExtra(EXTRA_PROP));
		m_etValue.setText(getIntent().getStringExtra(EXTRA_VALUE));
		// Puts the cursor after the last character, so typing continues the existing text. For
		// example, a value of "abc" leaves the cursor at position 3.
		Selection.setSelection(m_etValue.getText(), m_etValue.getText().length());
	}

	// 验证
	private boolean validate() {
		// Checks empty text first, then characters that ToolValidateInput rejects. Each failure
		// shows its own toast and keeps the screen open.
		boolean bValidated = false;
		if (ToolString.isEmpty(m_etValue.getText().toString())) {
			ToolToast.showShort("请输入内容");
		}
		else if (ToolValidateInput.invalidInputCheck(m_etValue.getText().toString())) {
			ToolToast.showShort("不能输入特殊字符");
		}
		else {
			bValidated = true;
		}
		return bValidated;
	}
}
