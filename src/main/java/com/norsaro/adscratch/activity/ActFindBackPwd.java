/*
 * Resets the password of a phone-number account, reusing the register layout with new hints and
 * button text. The gain-code TimeButton holds a locally generated code. While the account field
 * holds a valid mobile number, the button's listener starts a countdown and sends that code to the
 * server; otherwise the activity's own onClick only re-validates the account. Submitting checks
 * the network and validateInput, which compares the typed code with the button's code, then
 * disables the button and hides the keyboard. submit then checks in the background that the
 * account exists, changes the password, and on success returns the phone number to the caller.
 */
package com.norsaro.adscratch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolString;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.tool.ToolValidateInput;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.common.view.TimeButton;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

public class ActFindBackPwd extends BaseActivity implements View.OnClickListener {

    private EditText m_etAccount, m_etPassword, m_etCode;
    private Button m_btnSubmit;
    private ImageView m_ivShowPassword;
    private TimeButton m_btnGainCode;

    @Override
    protected int bindLayout() {
        return R.layout.act_register;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("密码找回");
        m_etAccount = (EditText) findViewById(R.id.et_account);
        m_etAccount.setHint("您要找回密码的账号");
        m_etPassword = (EditText) findViewById(R.id.et_password);
        m_etPassword.setHint("您的新密码");
        m_ivShowPassword = (ImageView) findViewById(R.id.iv_show_password);
        m_btnSubmit = (Button) findViewById(R.id.btn_register);
        m_btnSubmit.setText("确定");

        m_etCode = (EditText) findViewById(R.id.et_code);
        m_btnGainCode = (TimeButton) findViewById(R.id.btn_gain_code);
        // Sets the label texts shown before and during the countdown, and passes 60 * 1000 = 60000
        // as the countdown length.
        m_btnGainCode.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLength(60 * 1000);
        // Lets the TimeButton read the account field, which holds the phone number.
        m_btnGainCode.setDataSourcePhoneView(m_etAccount);
    }

    @Override
    protected void initEvents() {
        m_btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, validateNetWork runs instead and nothing is validated or sent.
                if (!mToolNetWork.isConnected()) {
                    mToolNetWork.validateNetWork();
                } else if (validateInput()) {
                    // The button stays disabled until a failure in submit's onPostExecute
                    // re-enables it; on success the activity finishes instead.
                    disableView(m_btnSubmit);
                    mOperation.closeBoard();
                    submit();
                }
            }
        });
        m_ivShowPassword.setOnClickListener(new View.OnClickListener() {
            // nAction 0 means the password is masked: the first tap shows plain text with
            // icon_show_d, and the next tap restores the mask with icon_show_u.
            int nAction = 0;

            @Override
            public void onClick(View v) {
                if (nAction == 0) {
                    m_etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    m_ivShowPassword.setImageResource(R.drawable.icon_show_d);
                    nAction = 1;
                } else if (nAction == 1) {
                    m_etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_ivShowPassword.setImageResource(R.drawable.icon_show_u);
                    nAction = 0;
                }
                // Moves the cursor back to the end of the password after the transformation method
                // changes.
                Selection.setSelection(m_etPassword.getText(), m_etPassword.getText().length());
            }
        });
        // Starts with the activity as listener, so tapping before a valid number is typed only
        // runs validateAccount and shows its toast.
        m_btnGainCode.setOnClickListener(this);
        m_etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strInput = m_etAccount.getText().toString();
                if (ToolValidateInput.isMobile(strInput)) {
                    // The instanceof checks make each swap happen once per change: when the field
                    // becomes a number isMobile accepts, the sending listener is installed;
                    // deleting a digit so it no longer passes puts the activity back.
                    if (m_btnGainCode.getOnclickListener() instanceof ActFindBackPwd) {
                        m_btnGainCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The countdown is started before gainValidateCode reads the
                                // button's code and sends it.
                                m_btnGainCode.start();
                                gainValidateCode();
                            }
                        });
                    }
                } else {//恢复之前的监听器
                    if (!(m_btnGainCode.getOnclickListener() instanceof ActFindBackPwd)) {
                        m_btnGainCode.setOnClickListener(ActFindBackPwd.this);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Reached only while the gain-code button still has the activity as its listener, so it
        // just reports why the account is not accepted.
        validateAccount();
    }

    @Override
    protected void doBusiness() {
    }

    /**
     * Overrides the base hooks: restartApp does nothing here and ensureGlobal reports true.
     */
    @Override
    protected void restartApp() {
    }

    @Override
    protected boolean ensureGlobal() {
        return true;
    }

    private boolean validateInput() {
        boolean isValidate = false;
        // Checks in order: account, non-empty code, non-blank password, trimmed password of at
        // least 6 characters, then an exact code match. Only the first failure shows a toast; for
        // example " abc12 " trims to 5 characters and is rejected as too short.
        if (validateAccount()) {
            if (!ToolString.isNoBlankAndNoNull(m_etCode.getText().toString())) {
                ToolToast.showShort("验证码不能为空");
            } else if (!ToolString.isNoBlankAndNoNull(m_etPassword.getText().toString())) {
                ToolToast.showShort("请输入密码");
            } else if (m_etPassword.getText().toString().trim().length() < 6) {
                ToolToast.showShort("密码长度过短");
            } else if (!m_etCode.getText().toString().equals(m_btnGainCode.getGenerateCode())) {
                ToolToast.showShort("验证码无效或已过期!");
            } else {
                isValidate = true;
            }
        }
        return isValidate;
    }

    private boolean validateAccount() {
        boolean isValidate = false;
        if (!ToolString.isNoBlankAndNoNull(m_etAccount.getText().toString())) {
            ToolToast.showShort("手机号不能为空");
        } else if (!ToolValidateInput.isMobile(m_etAccount.getText().toString())) {
            ToolToast.showShort("手机号不合法");
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    private void submit() {
        // The account and password are trimmed and captured on the main thread, before the
        // background task starts.
        final String account = m_etAccount.getText().toString().trim();
        final String password = m_etPassword.getText().toString().trim();
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), "数据提交中, 请稍后...", false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                String strXML = HttpUtil.request(mXMLGenerator.IsExistAccount(account));
                // Two requests run in sequence in one background call; ModifyPassword is sent only
                // when the existence check reports success, otherwise its error text is replaced
                // with the not-registered message.
                DataExchange dataExg = mXMLResolver.ResolveBase(strXML);
                if (dataExg.isSuccess()) {
                    // The old password argument is sent as an empty string.
                    strXML = HttpUtil.request(mXMLGenerator.ModifyPassword(account, "", password));
                    dataExg = mXMLResolver.ResolveBase(strXML);
                } else {
                    dataExg.setErrorInfo("该手机号码尚未注册");
                }
                return dataExg;
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    ToolToast.showShort("密码找回成功, 请用新密码登录!");
                    // The result code 1 carries the untrimmed account text under "phone", and
                    // finish runs after mOperation's delay.
                    mOperation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("phone", m_etAccount.getText().toString());
                            setResult(1, intent);
                            finish();
                        }
                    });
                } else {
                    enableView(m_btnSubmit);
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    private void gainValidateCode() {
        final String account = m_etAccount.getText().toString().trim();
        // Read after start() in the gain-code listener, so the server gets the code the button
        // currently holds.
        final String code = m_btnGainCode.getGenerateCode();
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The "code sent" toast appears before the request runs, and a second toast
                // appears only when sending fails.
                ToolToast.showShort(getResources().getString(R.string.send_validate_code));
            }

            @Override
            protected DataExchange doInBackground(Void... voids) {
                String strXML = HttpUtil.request(mXMLGenerator.SendValidateCode(account, code));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                if (!dataExchange.isSuccess()) {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

}
