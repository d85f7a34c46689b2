/*
 * Password change form for the logged-in account. validate checks the three fields locally,
 * including that the current password matches the one held on AppManager's account. Only then does
 * modifyPwd send the account, old password and new password as an XML request in a background
 * task. On success the in-memory account takes the new password. A posted runnable then saves the
 * account as XML under LAST_LOGIN_ACCOUNT, so the next automatic login uses the new password, and
 * closes the screen. On failure the server's error text is shown.
 */
package com.norsaro.adscratch.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolPreferences;
import com.norsaro.adscratch.common.tool.ToolString;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.tool.ToolXml;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

public class ActModifyPwd extends BaseActivity
{
    private EditText m_etCurrentPwd;
    private EditText m_etNewPwd;
    private EditText m_etEnsureNewPwd;
    private Button m_btnOK;

    @Override
    protected int bindLayout()
    {
        return R.layout.act_modify_password;
    }

    @Override
    protected void initViews()
    {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("修改密码");

        m_etCurrentPwd = (EditText) findViewById(R.id.et_current_password);
        m_etNewPwd = (EditText) findViewById(R.id.et_new_password);
        m_etEnsureNewPwd = (EditText) findViewById(R.id.et_ensure_new_password);
        m_btnOK = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initEvents()
    {
        m_btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (validate())
                {
                    modifyPwd();
                }
            }
        });
    }

    @Override
    protected void doBusiness()
    {

    }

    private void modifyPwd()
    {
        // Requires a logged-in account; the same object is changed after success, so AppManager
        // sees the new password at once.
        final EntAccount account = AppManager.getAccount();
        final String oldPwd = m_etCurrentPwd.getText().toString().trim();
        // The new password is taken from the confirmation field; validate has already required it
        // to equal the new-password field.
        final String newPwd = m_etEnsureNewPwd.getText().toString().trim();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange<Void>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                ToolAlert.loading(getContext(), R.string.data_submitting, false);
            }

            @Override
            protected DataExchange<Void> doInBackground(Void... voids)
            {
                String strXML = HttpUtil.request(mXMLGenerator.ModifyPassword(account.getAccount(), oldPwd, newPwd));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange<Void> dataExchange)
            {
                super.onPostExecute(dataExchange);

                // The dialog is closed before either branch so it never stays over a toast.
                ToolAlert.closeLoading();

                if (dataExchange.isSuccess())
                {
                    ToolToast.showShort("修改成功");

                    // Updated before saving so the XML written below and any later validate call
                    // compare against the new password.
                    account.setPassword(newPwd);

                    mOperation.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            ToolPreferences.putString(getContext(), "LAST_LOGIN_ACCOUNT", ToolXml.toXml(account));
                            finish();
                        }
                    });
                }
                else
                {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    private boolean validate()
    {
        boolean result = false;
        // The stored password is the reference for the "current password" check; this needs
        // AppManager to hold an account.
        String pwd = AppManager.getAccount().getPassword();

        // Checks run in order and stop at the first failure, each with its own toast: any trimmed
        // field blank, new or confirm shorter than 6, current not equal to the stored password,
        // new not equal to confirm, new equal to current. Example: stored "abc123", fields
        // "abc123", "abc123", "abc123" pass the first four checks and fail the last.
        if (!ToolString.isNoBlankAndNoNull(m_etCurrentPwd.getText().toString().trim())
                || !ToolString.isNoBlankAndNoNull(m_etNewPwd.getText().toString().trim())
                || !ToolString.isNoBlankAndNoNull(m_etEnsureNewPwd.getText().toString().trim()))
        {
            ToolToast.showShort("新密码不能为空");
        }
        else if (m_etNewPwd.getText().toString().trim().length() < 6 || m_etEnsureNewPwd.getText().toString().trim().length() < 6)
        {
            ToolToast.showShort("新密码长度过短");
        }
        else if (!m_etCurrentPwd.getText().toString().trim().equals(pwd))
        {
            ToolToast.showShort("原密码错误");
        }
        else if (!m_etNewPwd.getText().toString().trim().equals(m_etEnsureNewPwd.getText().toString().trim()))
        {
            ToolToast.showShort("两次密码输入不一致");
        }
        else if (m_etNewPwd.getText().toString().trim().equals(m_etCurrentPwd.getText().toString().trim()))
        {
            ToolToast.showShort("新密码不能和原密码一样");
        }
        else
        {
            result = true;
        }

        return result;
    }
}
