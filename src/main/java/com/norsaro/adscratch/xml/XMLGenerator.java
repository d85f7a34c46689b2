/*
 * Builds the XML request strings the app sends, and each request method builds one request. Each
 * method creates a fresh CAtXMLItem, sets m_strName to the request name, adds parameters with
 * SetParam and returns GetXML(). Because of this, no state carries over between calls and the
 * methods can be called in any order. Most methods first pass the item to CommonSetting, which
 * adds System and Version; UserDetails, IsExistAccount, SendValidateCode and GetUserInfo skip it.
 * Integer paging values become decimal strings through String.valueOf and are not range-checked,
 * so -1 is sent as "-1".
 */
package com.norsaro.adscratch.xml;

import android.text.TextUtils;

import com.norsaro.adscratch.config.SysEnv;

public class XMLGenerator {
    /**
     * Created eagerly when the class loads. With the private constructor this is the only
     * instance, and the class has no other fields, so the instance holds no request state.
     */
    private static final XMLGenerator instance = new XMLGenerator();

    private XMLGenerator() {
    }

    public static XMLGenerator getInstance() {
        return instance;
    }

    /**
     * Unlike UserLogin, registration also sends the device id and model number taken from SysEnv,
     * alongside the caller's account, password and display name.
     */
    public String UserRegister(String account, String password, String name) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_Register";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("Password", password);
        cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
        cAtXMLItem.SetParam("MachineType", SysEnv.MODEL_NUMBER);
        cAtXMLItem.SetParam("Name", name);
        return cAtXMLItem.GetXML();
    }

    public String UserLogin(String account, String password) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_Login";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("Password", password);
        return cAtXMLItem.GetXML();
    }

    /**
     * Sends only UserName under the GetUserDetails name, with none of the System or Version fields
     * that CommonSetting adds.
     */
    public String UserDetails(String account) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetUserDetails";
        cAtXMLItem.SetParam("UserName", account);
        return cAtXMLItem.GetXML();
    }

    /**
     * The account is sent under the key Phone rather than Account, and Type is fixed to "1". No
     * CommonSetting fields are added.
     */
    public String IsExistAccount(String account) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "FindOrUpdatePassword";
        cAtXMLItem.SetParam("Phone", account);
        cAtXMLItem.SetParam("Type", "1");
        return cAtXMLItem.GetXML();
    }

    /**
     * Both old and new passwords are sent. The new one goes under the key Password, the same key
     * UserLogin and UserRegister use, and the old one goes under OldPassword.
     */
    public String ModifyPassword(String account, String oldPwd, String newPwd) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_UpdateUserPwd";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("OldPassword", oldPwd);
        cAtXMLItem.SetParam("Password", newPwd);
        return cAtXMLItem.GetXML();
    }

    /**
     * The caller supplies both the phone number and the code to send, so the code is not produced
     * in this class. No CommonSetting fields are added.
     */
    public String SendValidateCode(String phoneNum, String validateCode) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "SendCaptcha";
        cAtXMLItem.SetParam("Phone", phoneNum);
        cAtXMLItem.SetParam("Code", validateCode);
        return cAtXMLItem.GetXML();
    }

    /**
     * The single account argument fills both Account and Phone, while AppName and Score are fixed
     * values.
     */
    public String FeedBack(String account, String content) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_AddFeedBack";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("AppName", "AdScratch");
        cAtXMLItem.SetParam("Score", "0");
        // Content goes through SetParamCDATA, unlike every other field here and unlike Content in
        // PublishComment, which uses plain SetParam.
        cAtXMLItem.SetParamCDATA("Content", content);
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("Phone", account);
        return cAtXMLItem.GetXML();
    }

    /**
     * Carries only the request name and the CommonSetting fields, so the app's own version travels
     * in Version.
     */
    public String GetVersion() {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetAppVersion";
        CommonSetting(cAtXMLItem);
        return cAtXMLItem.GetXML();
    }

    /**
     * Example: GetProjectList("acc", "t", 2, 20) sends Account "acc", PageIndex "2", PageSize "20"
     * and Type "t". strType is passed as given.
     */
    public String GetProjectList(String account, String strType, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetProjectListByType";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        cAtXMLItem.SetParam("Type", strType);
        return cAtXMLItem.GetXML();
    }

    public String SearchProject(String pname, String uname, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetProjectSelect";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        // TextUtils.isEmpty is true for both null and "", so an absent filter is left out rather
        // than sent empty. SearchProject(null, "bob", 1, 10) sends PageIndex "1", PageSize "10"
        // and UName "bob" only.
        if (!TextUtils.isEmpty(pname)) {
            cAtXMLItem.SetParam("PName", pname);
        }
        if (!TextUtils.isEmpty(uname)) {
            cAtXMLItem.SetParam("UName", uname);
        }
        return cAtXMLItem.GetXML();
    }

    /**
     * Sends only Account, with no CommonSetting fields.
     */
    public String GetUserInfo(String account) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetUserInfo";
        cAtXMLItem.SetParam("Account", account);
        return cAtXMLItem.GetXML();
    }

    /**
     * Builds the Scratch_GetProjectList request with IsRecommend fixed to "0" and paging from the
     * caller.
     */
    @Deprecated
    public String GetRecommendProjectList(String account, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetProjectList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        cAtXMLItem.SetParam("IsRecommend", "0");
        return cAtXMLItem.GetXML();
    }

    /**
     * UpdateAvatar, UpdateName, UpdateBirthday and UpdateTeam all build Scratch_UpdateUser with
     * Account plus exactly one changed field, so each call carries a single property.
     */
    public String UpdateAvatar(String userName, String imgUrl) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_UpdateUser";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("HeadImg", imgUrl);
        return cAtXMLItem.GetXML();
    }

    public String UpdateName(String userName, String name) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_UpdateUser";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("Name", name);
        return cAtXMLItem.GetXML();
    }

    public String UpdateBirthday(String userName, String birthday) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_UpdateUser";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("Birthday", birthday);
        return cAtXMLItem.GetXML();
    }

    public String UpdateTeam(String userName, String team) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_UpdateUser";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("Team", team);
        return cAtXMLItem.GetXML();
    }

    public String GetCommentList(String projectId, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetCommentList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("ProjectId", projectId);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }

    /**
     * Content here uses plain SetParam, and the ip string is sent as the caller passes it.
     */
    public String PublishComment(String userName, String projectID, String title, String content, String ip) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_PublishComment";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("ProjectId", projectID);
        cAtXMLItem.SetParam("Title", title);
        cAtXMLItem.SetParam("Content", content);
        cAtXMLItem.SetParam("IP", ip);
        return cAtXMLItem.GetXML();
    }

    /**
     * Type is chosen by the caller. GetMyConcernedList and MyFansList build this same request with
     * Type fixed to "1" and "0" respectively.
     */
    public String GetConcernList(String userName, String type, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetConcernList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("Type", type);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }

    @Deprecated
    public String GetMyConcernedList(String userName, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetConcernList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("Type", "1");
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }

    @Deprecated
    public String MyFansList(String userName, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetConcernList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Account", userName);
        cAtXMLItem.SetParam("Type", "0");//0:粉丝；1：关注
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }

    /**
     * ConcernUser and CancelConcernUser send identical parameters and differ only in request name.
     * Argument order matters, because Sponsor and Recipient are separate keys.
     */
    public String ConcernUser(String sponsor, String recipient) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_ConcernUser";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Sponsor", sponsor);
        cAtXMLItem.SetParam("Recipient", recipient);
        return cAtXMLItem.GetXML();
    }

    public String CancelConcernUser(String sponsor, String recipient) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_CancelConcernUser";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Sponsor", sponsor);
        cAtXMLItem.SetParam("Recipient", recipient);
        return cAtXMLItem.GetXML();
    }

    public String GetUserList(String keyWord, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetUserList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("Keyword", keyWord);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }

    public String GetProjectDetails(String projectId, String sponsor) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetProjectDetails";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("ProjectId", projectId);
        cAtXMLItem.SetParam("Sponsor", sponsor);
        return cAtXMLItem.GetXML();
    }

    /**
     * Adds the shared fields: System fixed to "2" and Version from SysEnv.APP_VERSION_NAME.
     * Callers invoke it right after setting m_strName and before their own SetParam calls.
     */
    private void CommonSetting(CAtXMLItem cAtXMLItem) {
        cAtXMLItem.SetParam("System", "2");
        cAtXMLItem.SetParam("Version", SysEnv.APP_VERSION_NAME);
    }

    /**
     * Category is fixed to "scratch", so only paging is under the caller's control.
     */
    public String GetDigestList(int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetBlogArticleList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        cAtXMLItem.SetParam("Category", "scratch");
        return cAtXMLItem.GetXML();
    }

    /**
     * Uses the same Category key as GetDigestList but fixes it to "1", and adds the caller's
     * account.
     */
    public String GetVirtualFundLogList(String account, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "Scratch_GetVirtualFundLogList";
        CommonSetting(cAtXMLItem);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("PageSize", String.valueOf(pageSize));
        cAtXMLItem.SetParam("Category", "1");
        cAtXMLItem.SetParam("Account", account);
        return cAtXMLItem.GetXML();
    }
}
