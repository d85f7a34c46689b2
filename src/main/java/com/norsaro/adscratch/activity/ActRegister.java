/*
 * Registration form with account (phone), password and code fields. The code field has a countdown
 * button that is given the account field. Tapping register checks the network, then validateInput,
 * disables the button, hides the keyboard and starts a background task. That task sends an XML
 * registration request with the account in both its first and third arguments. On success a posted
 * runnable returns the phone number to the caller with result code 1 and closes the screen, and
 * ActLogin puts it into its account field. On failure the button is enabled again. An eye icon
 * switches the password between masked and plain.
 */
package com.norsaro.adscratch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Selection;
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

public class ActRegister extends BaseActivity implements View.OnClickListener
{
    /**
     * ActLogin starts both this screen and the find-back screen with this code and reads the
     * "phone" extra for it.
     */
    public static final int REQUEST_CODE = 9;

    private EditText m_etAccount;
    private EditText m_etPassword;
    private ImageView m_ivShowPassword;
    private EditText m_etCode;
    private TimeButton m_btnGainCode;
    private Button m_btnRegister;

    @Override
    protected int bindLayout()
    {
        return R.layout.act_register;
    }

    @Override
    protected void initViews()
    {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("注册");

        m_etAccount = (EditText) findViewById(R.id.et_account);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        m_ivShowPassword = (ImageView) findViewById(R.id.iv_show_password);
        m_btnRegister = (Button) findViewById(R.id.btn_register);
        m_etCode = (EditText) findViewById(R.id.et_code);
        m_btnGainCode = (TimeButton) findViewById(R.id.btn_gain_code);
        // Countdown lasts 60 000 ms, with separate labels before and during the countdown.
        m_btnGainCode.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLength(60 * 1000L);
        m_btnGainCode.setDataSourcePhoneView(m_etAccount);
    }

    @Override
    protected void initEvents()
    {
        m_btnRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!mToolNetWork.isConnected())
                {
                    mToolNetWork.validateNetWork();
                }
                else
                {
                    if (validateInput())
                    {
                        disableView(m_btnRegister);
                        mOperation.closeBoard();
                        register();
                    }
                }
            }
        });
        m_ivShowPassword.setOnClickListener(new View.OnClickListener()
        {
            // Per-listener state: 0 means the password is masked (the starting look), 1 means it
            // is shown; each tap switches to the other value.
            int nAction = 0;

            @Override
            public void onClick(View v)
            {
                if (nAction == 0)
                {
                    m_etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    m_ivShowPassword.setImageResource(R.drawable.icon_show_d);
                    nAction = 1;
                }
                else if (nAction == 1)
                {
                    m_etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_ivShowPassword.setImageResource(R.drawable.icon_show_u);
                    nAction = 0;
                }

                // Puts the cursor back at the end of the password after its display method
                // changes.
                Selection.setSelection(m_etPassword.getText(), m_etPassword.getText().length());
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Runs only the account check, which shows a toast on bad input; the returned result is
        // ignored.
        validateAccount();
    }

    @Override
    protected void doBusiness()
    {

    }

    @Override
    protected void restartApp()
    {

    }

    @Override
    protected boolean ensureGlobal()
    {
        return true;
    }

    /**
     * The account check comes first; then the password must not be blank and must have at least 6
     * characters after trimming, so "  12345 " trims to 5 and is rejected.
     */
    private boolean validateInput()
    {
        boolean result = false;

        if (validateAccount())
        {
            if (!ToolString.isNoBlankAndNoNull(m_etPassword.getText().toString()))
            {
                ToolToast.showShort("请输入密码");
            }
            else if (m_etPassword.getText().toString().trim().length() < 6)
            {
                ToolToast.showShort("密码长度过短");
            }
            else
            {
                result = true;
            }
        }

        return result;
    }

    private boolean validateAccount()
    {
        boolean result = false;
        String strAccount = m_etAccount.getText().toString();

        // The account is rejected when it contains emoji or when invalidInputCheck reports it;
        // both cases show the same toast.
        if (ToolValidateInput.containsEmoji(strAccount)
                || ToolValidateInput.invalidInputCheck(strAccount))
        {
            ToolToast.showShort("只能输入数字字母");
        }
        else
        {
            result = true;
        }

        return result;
    }

    private void register()
    {
        // Trimmed values are captured for the request, and the account also serves as the third
        // request argument.
        final String account = m_etAccount.getText().toString().trim();
        final String password = m_etPassword.getText().toString().trim();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange<Void>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                ToolAlert.loading(getContext(), "正在注册, 请稍后...", false);
            }

            @Override
            protected DataExchange<Void> doInBackground(Void... voids)
            {
                String strXML = HttpUtil.request(mXMLGenerator.UserRegister(account, password, account));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange<Void> dataExchange)
            {
                super.onPostExecute(dataExchange);

                ToolAlert.closeLoading();

                if (dataExchange.isSuccess())
                {
                    ToolToast.showShort("注册成功");
                    mOperation.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            Intent intent = new Intent();
                            // The returned phone is read again from the field untrimmed, not from
                            // the trimmed account sent to the server.
                            intent.putExtra("phone", m_etAccount.getText().toString());
                            setResult(1, intent);
                            finish();
                        }
                    });
                }
                else
                {
                    // The button is enabled again only on failure; on success the screen closes
                    // instead.
                    enableView(m_btnRegister);
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    /**
     * Reads the phone and the button's generated code, but the background step only builds a new
     * DataExchange without a request, so onPostExecute shows a toast only if that default object
     * reports failure.
     */
    private void gainValidateCode()
    {
        String strPhone = m_etAccount.getText().toString().trim();
        String code = m_btnGainCode.getGenerateCode();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange<Void>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                ToolToast.showShort(getResources().getString(R.string.send_validate_code));
            }

            @Override
            protected DataExchange<Void> doInBackground(Void... voids)
            {
                return new DataExchange<>();
            }

            @Override
            protected void onPostExecute(DataExchange<Void> dataExchange)
            {
                super.onPostExecute(dataExchange);

                if (!dataExchange.isSuccess())
                {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }
}
