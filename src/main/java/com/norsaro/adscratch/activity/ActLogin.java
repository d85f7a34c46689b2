/*
 * Login screen with two paths. When a stored account exists it keeps a splash overlay up, fills
 * the fields from that account and logs in on its own after one second. Otherwise it hides the
 * splash and waits for the user. Both paths run the same background task: it builds a login XML
 * request, sends it over HTTP and resolves the reply into an account. On success the typed
 * credentials are stored in AppManager and preferences, the main screen opens and this screen
 * ends. On failure the button is enabled again, the error is shown and the splash is removed. The
 * register and forgot-password screens are opened for a result, and a returned phone number is put
 * into the account field.
 */
package com.norsaro.adscratch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.main.ActMain;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolLog;
import com.norsaro.adscratch.common.tool.ToolPreferences;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.tool.ToolXml;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

public class ActLogin extends BaseActivity
{
    private EditText m_etAccount;
    private EditText m_etPassword;
    private Button m_btnLogin;
    private TextView m_tvForgetPassword;

    /**
     * Overlay that covers the form while an automatic login is in progress; noSplash hides it.
     */
    private LinearLayout mSplash;

    @Override
    protected void inFrontOfInitView()
    {
        super.inFrontOfInitView();
        mSplash = (LinearLayout) findViewById(R.id.splash);

        // A stored account decides the first look: with none the overlay is hidden at once,
        // otherwise the overlay stays and the system bar is made white and hidden until noSplash
        // restores it.
        if (AppManager.getAccount() == null)
        {
            mSplash.setVisibility(View.GONE);
        }
        else
        {
            initSystemBar(R.color.white);
            hideSystemBar();
        }
    }

    @Override
    protected int bindLayout()
    {
        return R.layout.act_login;
    }

    @Override
    protected void initViews()
    {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
        mHeader.setMidText(getString(R.string.app_name));
        mHeader.setRightButtonText("注册");

        m_etAccount = (EditText) findViewById(R.id.et_account);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        m_btnLogin = (Button) findViewById(R.id.btn_login);
        m_tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
    }

    @Override
    protected void initEvents()
    {
        m_btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no connection only the network prompt runs, so no login task is started.
                if (!mToolNetWork.isConnected())
                {
                    mToolNetWork.validateNetWork();
                }
                else
                {
                    if (validateInput())
                    {
                        // The button is disabled before the task starts so repeated taps cannot
                        // queue a second login; only the failure branch of login enables it again.
                        disableView(m_btnLogin);
                        mOperation.closeBoard();
                        login();
                    }
                }
            }
        });
        mHeader.setRightOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mOperation.startActivityForResult(ActRegister.class, ActRegister.REQUEST_CODE);
            }
        });
        m_tvForgetPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses the registration request code, so a result from this screen that carries
                // data also takes the REQUEST_CODE branch in onActivityResult and fills the
                // account field from its "phone" extra.
                mOperation.startActivityForResult(ActFindBackPwd.class, ActRegister.REQUEST_CODE);
            }
        });
    }

    @Override
    protected void doBusiness()
    {
        if (AppManager.getAccount() != null)
        {
            ToolLog.d("存在本地用户, 自动登录.");
            // Copies the stored credentials into the fields, because login reads its input only
            // from the fields; this relies on initViews having set them.
            m_etAccount.setText(AppManager.getAccount().getAccount());
            m_etPassword.setText(AppManager.getAccount().getPassword());

            if (!mToolNetWork.isConnected())
            {
                mToolNetWork.validateNetWork();
                // Offline, the overlay is removed right away so the filled form becomes visible.
                noSplash();
            }
            else
            {
                if (validateInput())
                {
                    disableView(m_btnLogin);
                    mOperation.closeBoard();
                    // The one-second delay keeps the splash on screen before the request starts.
                    mOperation.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            login();
                        }
                    }, 1000);
                }
            }
        }
        else
        {
            ToolLog.d("不存在本地用户, 手动登录.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case ActRegister.REQUEST_CODE:
                // The data is null when the other screen closes without setting a result intent,
                // so the fields stay as they were; otherwise the password is cleared and the
                // cursor goes to the end of the new account text.
                if (data != null)
                {
                    m_etAccount.setText(data.getStringExtra("phone"));
                    m_etPassword.setText("");
                    Selection.setSelection(m_etAccount.getText(), m_etAccount.getText().length());
                }
                break;

            default:
                break;
        }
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
     * Checks the account first, then the password, and shows a toast for the first empty field
     * only; text is not trimmed, so a value of only spaces passes.
     */
    private boolean validateInput()
    {
        boolean result = false;

        if (TextUtils.isEmpty(m_etAccount.getText().toString()))
        {
            ToolToast.showShort("请输入账号");
        }
        else if (TextUtils.isEmpty(m_etPassword.getText().toString()))
        {
            ToolToast.showShort("请输入密码");
        }
        else
        {
            result = true;
        }

        return result;
    }

    private void login()
    {
        // The field text is read here on the UI thread and captured as final, because
        // doInBackground must not touch views.
        final String strAccount = m_etAccount.getText().toString();
        final String strPassword = m_etPassword.getText().toString();

        putAsyncTask(new AsyncTask<Void, Void, DataExchange<EntAccount>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                // The loading dialog is shown only when no stored account exists; during an
                // automatic login the splash serves that role.
                if (AppManager.getAccount() == null)
                    ToolAlert.loading(getContext(), "登录中, 请稍后...", false);
            }

            @Override
            protected DataExchange<EntAccount> doInBackground(Void... voids)
            {
                String strXML = HttpUtil.request(mXMLGenerator.UserLogin(strAccount, strPassword));
                return mXMLResolver.ResolveUserLogin(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange<EntAccount> dataExchange)
            {
                super.onPostExecute(dataExchange);

                ToolAlert.closeLoading();

                if (dataExchange.isSuccess())
                {
                    EntAccount account = dataExchange.getBackData();
                    // When the reply succeeds but carries no account, nothing further happens here
                    // and the button stays disabled.
                    if (account != null)
                    {
                        // The reply's account gets the typed credentials so the XML saved under
                        // LAST_LOGIN_ACCOUNT can drive the next automatic login.
                        account.setAccount(strAccount);
                        account.setPassword(strPassword);
                        AppManager.setAccount(account);
                        ToolPreferences.putString(getContext(), "LAST_LOGIN_ACCOUNT", ToolXml.toXml(account));
                        loginSuccess();
                    }
                }
                else
                {
                    // A stored account means the splash may still be up, so it is removed after
                    // 500 ms to show the form with the error.
                    if (AppManager.getAccount() != null)
                        loginFailed();

                    enableView(m_btnLogin);
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    private void loginFailed()
    {
        mOperation.postDelayed(new Runnable(){
            @Override
            public void run()
            {
                noSplash();
            }
        }, 500);
    }

    private void loginSuccess()
    {
        mOperation.startActivityAlphaOut(ActMain.class);
        originalFinish();
    }

    private void noSplash()
    {
        // Reverses inFrontOfInitView: shows the system bar again, colours it green and hides the
        // overlay.
        showSystemBar();
        initSystemBar(R.color.title_bar_green);

        mSplash.setVisibility(View.GONE);
    }
}
