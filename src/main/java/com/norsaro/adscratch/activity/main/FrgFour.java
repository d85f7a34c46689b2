/*
 * Builds the "Me" tab: a settings list whose entries depend on whether an account is logged in, a
 * profile list for the logged-in account, and a login banner shown instead of the profile list
 * when nobody is logged in. doBusiness fills both lists and sets their adapters, and after a short
 * delay it swaps the loading view for the right layout. Item clicks open other screens, edit
 * profile fields or start sharing, and the results come back through onActivityResult or picker
 * callbacks. Each profile edit runs a server request in an AsyncTask; on success it updates the
 * shared account, patches the matching profile row through updateInfoList, refreshes mAdpHead and
 * saves the account as XML in preferences.
 */
package com.norsaro.adscratch.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.qqtheme.framework.picker.DatePicker;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.ActAboutUs;
import com.norsaro.adscratch.activity.ActDownload;
import com.norsaro.adscratch.activity.ActFeedBack;
import com.norsaro.adscratch.activity.ActLogin;
import com.norsaro.adscratch.activity.ActModifyPwd;
import com.norsaro.adscratch.activity.ActPublishHelp;
import com.norsaro.adscratch.activity.ActSetData;
import com.norsaro.adscratch.activity.ActUserQRCode;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.base.CommonAdapter;
import com.norsaro.adscratch.base.ViewHolder;
import com.norsaro.adscratch.common.entity.EntFunction;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.tool.ToolLog;
import com.norsaro.adscratch.common.tool.ToolPhone;
import com.norsaro.adscratch.common.tool.ToolPreferences;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.tool.ToolXml;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.common.view.CommonLayoutLoading;
import com.norsaro.adscratch.common.view.dialog.ActionSheetDialog;
import com.norsaro.adscratch.common.view.dialog.ActionSheetShareDialog;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.CacheUtil;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页第四个Tab页, 我Fragment
 */
public class FrgFour extends BaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request codes for the name and team editors; onActivityResult tells them apart from the
     * camera, crop and gallery codes 17, 18 and 19.
     */
    public static final int RQ_MODIFY_NAME = 0;
    public static final int RQ_MODIFY_TEAM = 1;

    private ListView m_lvSetting;
    private ListView m_lvInfo;
    private CommonLayoutLoading mLoading;
    private RelativeLayout m_rlHeadLayout;

    /**
     * Rows of the settings list, built once by initSettingFunctionList; each row's icon is a
     * drawable id that onItemClick switches on.
     */
    private List<EntFunction> m_listSettingFunction;

    /**
     * Rows of the profile list; each row's icon field holds a string resource id, which
     * onItemClick and updateInfoList use as the key for that row.
     */
    private List<EntFunction> m_listInfoFunction;

    /**
     * Kept so the async update tasks can call notifyDataSetChanged after updateInfoList changes
     * m_listInfoFunction.
     */
    private CommonAdapter mAdpHead;

    /**
     * The same file is the camera output, the crop input and output, and the file uploaded, so the
     * 17 → 18 → upload chain depends on it not being replaced in between.
     */
    private File mTempFile;      // 拍照/选取相册 临时文件
    /**
     * Built in doBusiness and used by share2weixin; mTencent is likewise used by onClickShare.
     */
    private IWXAPI mWXApi;
    private Tencent mTencent;

    /**
     * 获取本页面资源文件
     *
     * @return 本页面布局文件的r值
     */
    @Override
    public int bindLayout() {
        return R.layout.frg_four;
    }

    /**
     * 初始化页面上的控件
     *
     * @param view baseFragment中缓存下来的控件
     */
    @Override
    public void initView(View view) {
        // The header shows only a centre title, set on the next line.
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.MIDTV);
        mHeader.setMidText("我");
        m_lvSetting = (ListView) view.findViewById(R.id.lv_list);
        m_lvInfo = (ListView) view.findViewById(R.id.lv_list_head);
        mLoading = (CommonLayoutLoading) view.findViewById(R.id.loading);
        m_rlHeadLayout = (RelativeLayout) view.findViewById(R.id.rl_not_login_layout);
    }

    /**
     * 绑定控件事件
     */
    @Override
    public void initEvents() {
        // Both lists share this fragment as their listener; onItemClick tells them apart by the
        // parent's view id.
        m_lvInfo.setOnItemClickListener(this);
        m_lvSetting.setOnItemClickListener(this);
        m_rlHeadLayout.setOnClickListener(this);
    }

    /**
     * 初始化业务数据及列表
     */
    @SuppressWarnings("unchecked")
    @Override
    public void doBusiness(Activity context) {
        // 微信初始化
        mWXApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WEIXIN_APP_ID", true);
        // The client is registered under the same app id it was created with before any request is
        // sent through it.
        mWXApi.registerApp("YOUR_WEIXIN_APP_ID");

        // QQ初始化
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext().getApplicationContext());

        // Created here, before initInfoFunctionList clears and fills it, so the profile adapter
        // always gets a list object, which stays empty when no account is logged in.
        m_listInfoFunction = new ArrayList<EntFunction>();
        mTempFile = CacheUtil.getInstance().getTempFile();
        // Must run before the adapter below is built, because it assigns m_listSettingFunction.
        initSettingFunctionList();
        m_lvSetting.setAdapter(new CommonAdapter<EntFunction>(getContext(), m_listSettingFunction, R.layout.item_function) {
            @Override
            public void convert(ViewHolder helper, EntFunction item) {
                helper.setImageViewImageResource(R.id.iv_icon, item.getIcon());
                helper.setTextViewText(R.id.tv_text, item.getTitle());
                // The last row hides its divider line; for a list of 5 rows, position 4 hides it
                // and positions 0 to 3 show it.
                if (getCount() - 1 == helper.getPosition()) {
                    helper.hideView(R.id.v_line);
                } else {
                    helper.showView(R.id.v_line);
                }
            }
        });
        // Profile rows are only built for a logged-in account, since initInfoFunctionList reads
        // fields from it.
        if (AppManager.getAccount() != null) {
            initInfoFunctionList();
        }
        // The adapter is kept in mAdpHead because the update tasks change rows in place and then
        // refresh this list.
        m_lvInfo.setAdapter(mAdpHead = new CommonAdapter<EntFunction>(getContext(), m_listInfoFunction
                , R.layout.item_user_info) {
            @Override
            public void convert(ViewHolder helper, EntFunction item) {
                helper.setTextViewText(R.id.tv_label, item.getTitle());
                // A row with image content shows the avatar loaded from its address, with the
                // default head drawable for the loading, empty and failed states; any other row
                // shows its text value.
                if (item.getImgContent() == null) {
                    helper.hideView(R.id.iv_image);
                    helper.showView(R.id.tv_value);
                    helper.setTextViewText(R.id.tv_value, item.getContent());
                } else {
                    helper.hideView(R.id.tv_value);
                    helper.showView(R.id.iv_image);
                    helper.setImageViewByHttpImage(R.id.iv_image, item.getImgContent()
                            , ToolImageLoader.getFadeOptions(R.drawable.ic_default_head, R.drawable.ic_default_head
                                    , R.drawable.ic_default_head));
                }
                // The account row is the one field the user cannot edit, so its arrow is made
                // invisible while keeping its space in the layout.
                if (item.getIcon() == R.string.lbl_account) {
                    helper.inVisibleView(R.id.iv_arrow_r);
                } else {
                    helper.showView(R.id.iv_arrow_r);
                }
            }
        });
        // After 500 ms the loading view is removed, and the login state at that moment decides
        // whether the profile list or the login banner is shown.
        mOperation.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading.setVisibility(View.GONE);
                m_lvSetting.setVisibility(View.VISIBLE);
                if (AppManager.getAccount() == null) {
                    m_lvInfo.setVisibility(View.GONE);
                    m_rlHeadLayout.setVisibility(View.VISIBLE);
                } else {
                    m_lvInfo.setVisibility(View.VISIBLE);
                    m_rlHeadLayout.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name and team results only need non-null data and ignore resultCode; the photo codes
        // act only on RESULT_OK.
        switch (requestCode) {
            case RQ_MODIFY_NAME:
                if (data != null) {
                    doUpdateName(data.getStringExtra(ActSetData.EXTRA_RESULT));
                }
                break;
            case RQ_MODIFY_TEAM:
                if (data != null) {
                    doUpdateTeam(data.getStringExtra(ActSetData.EXTRA_RESULT));
                }
                break;
            // A photo taken into mTempFile is sent to a 350×350 crop that writes back into
            // mTempFile and returns with code 18.
            case 17: // 拍照返回
                if (resultCode == Activity.RESULT_OK) {
                    ToolPhone.cropImageUri(this, 18
                            , mTempFile, 350, 350);
                }
                break;
            // After the crop, mTempFile holds the final image, which doUploadAvatar uploads.
            case 18: // 裁剪返回
                if (resultCode == Activity.RESULT_OK) {
                    doUploadAvatar(mTempFile);
                }
                break;
            // The gallery returns a content Uri, which is cropped into mTempFile with code 18, so
            // it ends up on the same upload path as a camera photo.
            case 19: // 相册返回
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    ToolPhone.cropImageUri(this, 18
                            , uri, mTempFile, 350, 350);
                }
                break;
        }
    }

    /**
     * 条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The settings list picks its action by the row's drawable id rather than by position,
        // because the rows present change with login state.
        if (parent.getId() == R.id.lv_list) {
            EntFunction function = m_listSettingFunction.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable(BaseActivity.EXTRA_TITLE, function.getTitle());
            // The QR code and download screens get the row title as their screen title through the
            // bundle; the other screens are started without it.
            switch (function.getIcon()) {
                case R.drawable.ic_qrcode:
                    mOperation.startActivity(ActUserQRCode.class, bundle);
                    break;
                case R.drawable.ic_download:
                    mOperation.startActivity(ActDownload.class, bundle);
                    break;
                case R.drawable.ic_modify_pwd:
                    mOperation.startActivity(ActModifyPwd.class);
                    break;
                case R.drawable.ic_publish:
                    mOperation.startActivity(ActPublishHelp.class);
                    break;
                case R.drawable.ic_share:
                    doShare();
                    break;
                case R.drawable.ic_about_us:
                    mOperation.startActivity(ActAboutUs.class);
                    break;
                case R.drawable.ic_feedback:
                    mOperation.startActivity(ActFeedBack.class);
                    break;
                case R.drawable.ic_logout:
                    doLogout();
                    break;
            }
        } else if (parent.getId() == R.id.lv_list_head) {
            // Profile rows are matched by the string id stored in their icon field; the account
            // row has no case, so tapping it does nothing.
            EntFunction function = m_listInfoFunction.get(position);
            switch (function.getIcon()) {
                case R.string.lbl_user_avatar:
                    chooseUploadType();
                    break;
                case R.string.lbl_name:
                    Bundle bundle = new Bundle();
                    bundle.putString(ActSetData.EXTRA_PROP, getString(R.string.lbl_name));
                    bundle.putString(ActSetData.EXTRA_VALUE, function.getContent());
                    mOperation.startActivityForResultVFrg(ActSetData.class, RQ_MODIFY_NAME, bundle);
                    break;
                case R.string.lbl_birthday:
                    // The picker covers 1990 up to the current year, taken when the row is tapped.
                    DatePicker picker = new DatePicker(getActivity(), 0);
                    picker.setRange(1990, Calendar.getInstance().get(Calendar.YEAR));
                    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String sYear, String sMonth, String sDay) {
                            // The parts are joined with dashes as given, so "1995", "6", "1" would
                            // be sent as "1995-6-1".
                            doUpdateBirthday(sYear + "-" + sMonth + "-" + sDay);
                        }
                    });
                    picker.show();
                    break;
                case R.string.lbl_team:
                    // Reuses the bundle variable declared in the name case, which is in scope
                    // because the cases share one switch block.
                    bundle = new Bundle();
                    bundle.putString(ActSetData.EXTRA_PROP, getString(R.string.lbl_team));
                    bundle.putString(ActSetData.EXTRA_VALUE, function.getContent());
                    mOperation.startActivityForResultVFrg(ActSetData.class, RQ_MODIFY_TEAM, bundle);
                    break;
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view 当前触发的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The login banner is only visible when no account is logged in, and it opens the
            // login screen.
            case R.id.rl_not_login_layout:
                mOperation.startActivity(ActLogin.class);
                break;
        }
    }

    /**
     * 初始化功能列表信息
     */
    private void initSettingFunctionList() {
        m_listSettingFunction = new ArrayList<EntFunction>();
        // The login state is read once, so the list matches the state when the tab was built: 8
        // rows when logged in, and 5 (download, publish, share, about, feedback) when not.
        boolean bLogin = AppManager.getAccount() != null;

        EntFunction entFunction;

        if (bLogin) {
            entFunction = new EntFunction(R.drawable.ic_qrcode, "我的二维码");
            m_listSettingFunction.add(entFunction);
        }

        entFunction = new EntFunction(R.drawable.ic_download, "软件下载");
        m_listSettingFunction.add(entFunction);

        if (bLogin) {
            entFunction = new EntFunction(R.drawable.ic_modify_pwd, "修改密码");
            m_listSettingFunction.add(entFunction);
        }

        entFunction = new EntFunction(R.drawable.ic_publish, "发布作品");
        m_listSettingFunction.add(entFunction);

        entFunction = new EntFunction(R.drawable.ic_share, "我要分享");
        m_listSettingFunction.add(entFunction);

        entFunction = new EntFunction(R.drawable.ic_about_us, "关于我们");
        m_listSettingFunction.add(entFunction);

        entFunction = new EntFunction(R.drawable.ic_feedback, "意见反馈");
        m_listSettingFunction.add(entFunction);

        if (bLogin) {
            entFunction = new EntFunction(R.drawable.ic_logout, "切换账号");
            m_listSettingFunction.add(entFunction);
        }
    }

    /**
     * 初始化个人信息
     */
    private void initInfoFunctionList() {
        EntAccount accountInfo = AppManager.getAccount();
        EntFunction entFunction;

        // 初始化个人信息
        m_listInfoFunction.clear();
        // The avatar row passes null content and the avatar address as image content, which sends
        // it down the image branch of the profile adapter.
        entFunction = new EntFunction(R.string.lbl_user_avatar, getString(R.string.lbl_user_avatar)
                , null, accountInfo.getAvatar());
        m_listInfoFunction.add(entFunction);

        entFunction = new EntFunction(R.string.lbl_account, getString(R.string.lbl_account)
                , accountInfo.getAccount());
        m_listInfoFunction.add(entFunction);

        entFunction = new EntFunction(R.string.lbl_name, getString(R.string.lbl_name)
                , accountInfo.getName());
        m_listInfoFunction.add(entFunction);

        entFunction = new EntFunction(R.string.lbl_birthday, getString(R.string.lbl_birthday)
                , accountInfo.getBirthday());
        m_listInfoFunction.add(entFunction);

        entFunction = new EntFunction(R.string.lbl_team, getString(R.string.lbl_team)
                , accountInfo.getTeam());
        m_listInfoFunction.add(entFunction);
    }

    /**
     * 修改昵称
     *
     * @param strName 昵称
     */
    public void doUpdateName(final String strName) {
        // The account is read once, and the task both sends its account id and updates that same
        // object on success.
        final EntAccount account = AppManager.getAccount();
        new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), getString(R.string.data_submitting));
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // The request XML is built from the account id and the new name; ResolveBase turns
                // the reply into success or an error message.
                String strXML = HttpUtil.request(mXMLGenerator.UpdateName(account.getAccount(), strName));

                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                // The local account and the row change only after the server confirms, so a failed
                // request leaves the shown name unchanged and shows the server's error text.
                if (dataExchange.isSuccess()) {
                    account.setName(strName);
                    updateInfoList(R.string.lbl_name, strName, false);
                    mAdpHead.notifyDataSetChanged();
                    // The updated account is saved as XML under the same key that resetLocalConfig
                    // removes.
                    ToolPreferences.putString(getContext(), "LAST_LOGIN_ACCOUNT", ToolXml.toXml(account));
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }

    /**
     * 上传头像
     */
    public void doUploadAvatar(final File file) {
        final EntAccount account = AppManager.getAccount();
        // Stops before any network work when the crop produced no file.
        if (file == null || !file.exists()) {
            ToolToast.showShort("上传的空文件");
            return;
        }

        new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), "头像上传中, 请稍后...", false);
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Two server calls run in order in the background: the file upload, and then, only
                // if it succeeded, the avatar update using the address the upload returned.
                String strRes = HttpUtil.upload(file, "");
                DataExchange dataExchange = mXMLResolver.ResolveUploadFile(strRes);
                String strAvatar;
                if (dataExchange.isSuccess()) {
                    strAvatar = (String) dataExchange.getBackData();
                    String strXML = HttpUtil.request(mXMLGenerator.UpdateAvatar(account.getAccount(), strAvatar));
                    // This result replaces the upload result, so onPostExecute reads the avatar
                    // address from the update reply; if the upload failed, its own result reaches
                    // onPostExecute and its error is shown.
                    dataExchange = mXMLResolver.ResolveUpdateAvatar(strXML);
                }

                return dataExchange;
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    // Passing true to updateInfoList writes the address into the row's image
                    // content, which the profile adapter loads as the picture.
                    String strAvatar = (String) dataExchange.getBackData();
                    account.setAvatar(strAvatar);
                    updateInfoList(R.string.lbl_user_avatar, strAvatar, true);
                    mAdpHead.notifyDataSetChanged();
                    ToolPreferences.putString(getContext(), "LAST_LOGIN_ACCOUNT", ToolXml.toXml(account));
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }

    /**
     * 修改生日
     *
     * @param strBirthday 生日
     */
    public void doUpdateBirthday(final String strBirthday) {
        // Works like doUpdateName but sends the dashed date string made in the birthday picker
        // callback.
        final EntAccount account = AppManager.getAccount();
        new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), getString(R.string.data_submitting));
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // The birthday is sent exactly as it was built, with no further formatting.
                String strXML = HttpUtil.request(mXMLGenerator.UpdateBirthday(account.getAccount(), strBirthday));

                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    account.setBirthday(strBirthday);
                    updateInfoList(R.string.lbl_birthday, strBirthday, false);
                    mAdpHead.notifyDataSetChanged();
                    ToolPreferences.putString(getContext(), "LAST_LOGIN_ACCOUNT", ToolXml.toXml(account));
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }

    /**
     * 修改球队
     *
     * @param strTeam 球队
     */
    public void doUpdateTeam(final String strTeam) {
        // Works like doUpdateName for the team, with the value returned by the team editor.
        final EntAccount account = AppManager.getAccount();
        new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), getString(R.string.data_submitting));
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                String strXML = HttpUtil.request(mXMLGenerator.UpdateTeam(account.getAccount(), strTeam));

                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    account.setTeam(strTeam);
                    updateInfoList(R.string.lbl_team, strTeam, false);
                    mAdpHead.notifyDataSetChanged();
                    ToolPreferences.putString(getContext(), "LAST_LOGIN_ACCOUNT", ToolXml.toXml(account));
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }

    /**
     * 登出
     */
    private void doLogout() {
        // The logout only starts after the user confirms in the dialog.
        ToolAlert.showCenterAlertDialog(getContext(), null, "确定切换账号?", "确定", "取消"
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1500 ms timer with 1000 ms ticks holds the loading dialog for a short time;
                // onTick runs as soon as the timer starts, so the local state is cleared before
                // onFinish.
                new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ToolLog.d("注销中...");
                        ToolAlert.loading(getContext(), "注销中, 请稍后...", false);
                        resetLocalConfig();
                    }

                    @Override
                    public void onFinish() {
                        ToolAlert.closeLoading();
                        // The host activity is finished and the login screen is started, so the
                        // tab is rebuilt for the new account after login.
                        mOperation.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                                mOperation.startActivity(ActLogin.class);
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * 重置本地配置
     */
    private void resetLocalConfig() {
        // Clears the in-memory state through AppManager and deletes the saved account XML written
        // by the update tasks.
        AppManager.clear();
        ToolPreferences.remove(getContext(), "LAST_LOGIN_ACCOUNT");
    }

    /**
     * 选择新头像上传的方式
     */
    private void chooseUploadType() {
        // Both options use the same tap handler pattern and start their screens through
        // mOperation.postDelayed.
        ToolAlert.getBottomAlertDialogNoTouch(getContext(), "请选择头像上传方式")
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue
                        , new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        mOperation.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The camera writes into mTempFile and returns with code 17, which
                                // starts the crop.
                                ToolPhone.toCameraActivity(FrgFour.this, 17, mTempFile);
                            }
                        });
                    }
                })
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue
                        , new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        mOperation.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The gallery returns with code 19, and its Uri is then cropped
                                // into mTempFile.
                                ToolPhone.toImagePickerActivity(FrgFour.this, 19);
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * 更新用户信息列表中的内容显示
     *
     * @param nId         要更新条目的资源值
     * @param strNewValue 更新的新值
     * @param isImage     是否为图片内容
     */
    private void updateInfoList(int nId, String strNewValue, boolean isImage) {
        // Finds the first row whose icon field equals the given string id and changes only that
        // row; if nothing matches, the list is left unchanged.
        for (EntFunction function : m_listInfoFunction) {
            if (nId != function.getIcon()) {
                continue;
            }
            // Image values go to the image content and text values to the content, matching the
            // two branches of the profile adapter.
            if (isImage) {
                function.setImgContent(strNewValue);
            } else {
                function.setContent(strNewValue);
            }
            break;
        }
    }

    /**
     * 分享到微信
     *
     * @param flag ——WXSceneTimeline表示发送到朋友圈；
     *             ——WXSceneSession表示发送给朋友；
     *             ——WXSceneFavorite表示添加到微信收藏
     */
    private void share2weixin(int flag) {
        // Nothing is sent when the WeChat client is missing; a toast is shown instead.
        if (!mWXApi.isWXAppInstalled()) {
            ToolToast.showShort("您还未安装微信客户端");
        } else {
            // 初始化一个WXWebpageObject对象，填写分享的网页地址
            WXWebpageObject webpage = new WXWebpageObject();
            // Logged-in users share a page address that carries their account id, and the
            // description text changes to match.
            if (AppManager.getAccount() == null) {
                webpage.webpageUrl = "http://www.share-app.example/Scratch/share2";
            } else {
                webpage.webpageUrl = "http://www.share-app.example/Scratch/share?account="
                        + AppManager.getAccount().getAccount();
            }

            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = getString(R.string.share_title);
            if (AppManager.getAccount() == null) {
                msg.description = getResources().getString(R.string.share_desc);
            } else {
                msg.description = getResources().getString(R.string.share_desc2);
            }

            // 分享缩略图
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo);
            msg.setThumbImage(thumb);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds is used as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The scene is taken as passed by doShare, which uses 1 for one WeChat icon and 0 for
            // the other.
            req.scene = flag;

            // 调用api接口，发送数据到微信
            mWXApi.sendReq(req);
        }
    }

    /**
     * 点击分享
     *
     * @param flag 分享标志
     */
    private void onClickShare(int flag) {
        // Builds the QQ share bundle with the same logged-in / logged-out split of target address
        // and summary as share2weixin, plus a fixed remote image address for the thumbnail.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.share_title));
        if (AppManager.getAccount() == null) {
            params.putString("targetUrl", "http://www.share-app.example/Scratch/share2");
            params.putString("summary", getString(R.string.share_desc));
        } else {
            params.putString("targetUrl", "http://www.share-app.example/Scratch/share?account="
                    + AppManager.getAccount().getAccount());
            params.putString("summary", getString(R.string.share_desc2));
        }
        params.putString("imageUrl", "http://www.share-app.example/Scratch/Images/ic_share_logo.png");
        params.putString("appName", getString(R.string.app_name));
        // flag 1 adds the QQ zone option to the share; flag 0 leaves it as a plain QQ share.
        if (flag == 1) {
            // 分享到QQ空间
            params.putInt("cflag", 1);
        }
        // Every result of the share, whether done, failed or cancelled, is ignored, so the user
        // gets no message from this screen.
        mTencent.shareToQQ(getActivity(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // nothing to do
            }

            @Override
            public void onError(UiError uiError) {
                // nothing to do
            }

            @Override
            public void onCancel() {
                // nothing to do
            }
        });
    }

    /**
     * 分享
     */
    private void doShare() {
        // The share sheet reports the tapped icon's drawable id, and the switch below turns it
        // into a channel and flag.
        ActionSheetShareDialog builder = new ActionSheetShareDialog(getContext()).builder();
        builder.setOnItemClickListener(new ActionSheetShareDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int nRes) {
                // The two QQ icons go to onClickShare with 0 or 1 and the two WeChat icons go to
                // share2weixin with 1 or 0; any other id does nothing.
                switch (nRes) {
                    case R.drawable.icon_qq:
                        onClickShare(0);
                        break;
                    case R.drawable.icon_qzone:
                        onClickShare(1);
                        break;
                    case R.drawable.icon_wechat_f:
                        share2weixin(1);
                        break;
                    case R.drawable.icon_wechat_n:
                        share2weixin(0);
                        break;
                }
            }
        }).show();
    }
}
