/*
 * Turns XML reply strings into DataExchange results. Each Resolve method parses the string with
 * CAdXMLMgr.ParseXmlString and builds a DataExchange whose status and message come from
 * setErrorMsg on the parsed root. It then attaches back data: a single root property, one entity
 * read from root properties, or a list of entities built from the items under DataList. Except for
 * ResolveUserLogin, data is attached only when isSuccess is true. The class holds nothing but its
 * eager singleton, so the methods are independent of each other and of call order.
 */
package com.norsaro.adscratch.xml;

import com.norsaro.adscratch.common.entity.EntUpdate;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.entity.EntComment;
import com.norsaro.adscratch.entity.EntDigest;
import com.norsaro.adscratch.entity.EntProject;
import com.norsaro.adscratch.entity.EntWealthRecord;

import java.util.ArrayList;
import java.util.List;

public class XMLResolver {

    private static final XMLResolver instance = new XMLResolver();

    private XMLResolver() {
    }

    public static XMLResolver getInstance() {
        return instance;
    }

    /**
     * Shared first step for every resolver. setErrorMsg fills status and message from the parsed
     * root, and callers that attach payload test isSuccess on the result first, except
     * ResolveUserLogin.
     */
    private <T> DataExchange<T> getDataExchange(CAtXMLItem cAtXMLItem) {
        DataExchange<T> dataExg = new DataExchange<T>();
        dataExg.setErrorMsg(cAtXMLItem);
        return dataExg;
    }

    /**
     * List replies keep their rows under the DataList property. Each returned item is one row,
     * read with GetProp and GetPropInt by the list resolvers.
     */
    private List<CAtXMLItem> getItemList(CAtXMLItem cAtXMLItem) {
        return cAtXMLItem.GetPropList("DataList");
    }

    /**
     * Returns status and message only, and no back data is ever set.
     */
    public DataExchange ResolveBase(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        return getDataExchange(cAtXMLItem);
    }

    /**
     * On success the back data is the root's HeadImg string; on failure it stays unset.
     */
    public DataExchange ResolveUpdateAvatar(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            dataExchange.setBackData(cAtXMLItem.GetProp("HeadImg"));
        }
        return dataExchange;
    }

    /**
     * On success the back data is the root's Time string.
     */
    public DataExchange ResolvePublishComment(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            dataExchange.setBackData(cAtXMLItem.GetProp("Time"));
        }
        return dataExchange;
    }

    /**
     * Num becomes the version code, Version the version name and Url the url of an EntUpdate, all
     * read as strings from the root item.
     */
    public DataExchange ResolveGetVersion(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            EntUpdate entUpdate = new EntUpdate();
            entUpdate.setVersionCode(cAtXMLItem.GetProp("Num"));
            entUpdate.setVersionName(cAtXMLItem.GetProp("Version"));
            entUpdate.setUrl(cAtXMLItem.GetProp("Url"));
            dataExchange.setBackData(entUpdate);
        }
        return dataExchange;
    }

    /**
     * Unlike the other resolvers, this one fills and attaches the EntAccount without checking
     * isSuccess. A failed reply therefore still yields an entity, and callers must test isSuccess
     * themselves.
     */
    public DataExchange ResolveUserLogin(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        EntAccount entAccount = new EntAccount();
        entAccount.setName(cAtXMLItem.GetProp("Name"));
        entAccount.setAvatar(cAtXMLItem.GetProp("HeadImg"));
        entAccount.setFansCount(cAtXMLItem.GetProp("FansSum"));
        entAccount.setProjectCount(cAtXMLItem.GetProp("ProjectSum"));
        entAccount.setTeam(cAtXMLItem.GetProp("Team"));
        entAccount.setBirthday(cAtXMLItem.GetProp("Birthday"));
        // Gold-bean balance and experience are read with GetPropInt, while name, counts, team and
        // birthday stay strings.
        entAccount.setGoldBeanBalance(cAtXMLItem.GetPropInt("GoldBeanBalance"));
        entAccount.setCurrentExp(cAtXMLItem.GetPropInt("Experience"));
        // Level-up experience is the sum of current and remaining experience: Experience 120 and
        // NextExperience 80 give 200.
        entAccount.setLevelUpExp(cAtXMLItem.GetPropInt("Experience")
                + cAtXMLItem.GetPropInt("NextExperience"));
        entAccount.setCurrentLevelName(cAtXMLItem.GetProp("GradeName"));
        dataExchange.setBackData(entAccount);
        return dataExchange;
    }

    //作品列表
    public DataExchange ResolveProjectList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntProject> projectList = new ArrayList<EntProject>();

            List<CAtXMLItem> lstItems = getItemList(cAtXMLItem);
            // Builds one EntProject per DataList item, in the order GetPropList returns them.
            // Counts such as LikeSum stay strings, while Level and GameFlag are read as ints.
            for (CAtXMLItem table : lstItems) {
                EntProject project = new EntProject();
                project.setId(table.GetProp("ID"));
                project.setAccount(table.GetProp("Account"));
                project.setName(table.GetProp("Name"));
                project.setDesc(table.GetProp("Desc"));
                project.setCover(table.GetProp("ImgUrl"));
                project.setFilePath(table.GetProp("FilePath"));
                project.setFileUrl(table.GetProp("FileUrl"));
                project.setVersion(table.GetProp("Version"));
                project.setUpdateTime(table.GetProp("UpdateTime"));
                project.setRunUrl(table.GetProp("RunUrl"));
                project.setLikeSum(table.GetProp("LikeSum"));
                project.setCommentSum(table.GetProp("CommentSum"));
                // The reply key is BrowseSum, while the setter is setBrowserSum.
                project.setBrowserSum(table.GetProp("BrowseSum"));
                project.setDownSum(table.GetProp("DownSum"));
                project.setTeam(table.GetProp("Team"));
                project.setLevel(table.GetPropInt("Level"));
                project.setGameFlag(table.GetPropInt("GameFlag"));
                project.setLastCommentTime(table.GetProp("LastCommentTime"));
                projectList.add(project);
            }
            dataExchange.setBackData(projectList);
        }
        return dataExchange;
    }

    public DataExchange ResolveUploadFile(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            dataExchange.setBackData(cAtXMLItem.GetProp("Path"));
        }
        return dataExchange;
    }

    public DataExchange ResolveCommentList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntComment> commentList = new ArrayList<EntComment>();
            List<CAtXMLItem> lstItems = getItemList(cAtXMLItem);
            // Each DataList row becomes one EntComment with user, ip, title, content and creation
            // time, all as strings.
            for (CAtXMLItem table : lstItems) {
                EntComment comment = new EntComment();
                comment.setUser(table.GetProp("User"));
                comment.setIp(table.GetProp("Ip"));
                comment.setTitle(table.GetProp("Title"));
                comment.setContent(table.GetProp("Content"));
                comment.setCreateTime(table.GetProp("CreateTime"));
                commentList.add(comment);
            }
            dataExchange.setBackData(commentList);
        }
        return dataExchange;
    }

    public DataExchange ResolveUserList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntAccount> accountList = new ArrayList<EntAccount>();
            List<CAtXMLItem> lstItems = getItemList(cAtXMLItem);
            // Reads five fields per row: Account, Name, HeadImg, Sex and Phone. That set differs
            // from what ResolveUserLogin fills, which includes no Account, Sex or Phone.
            for (CAtXMLItem table : lstItems) {
                EntAccount account = new EntAccount();
                account.setAccount(table.GetProp("Account"));
                account.setName(table.GetProp("Name"));
                account.setAvatar(table.GetProp("HeadImg"));
                account.setSex(table.GetProp("Sex"));
                account.setPhone(table.GetProp("Phone"));
                accountList.add(account);
            }
            dataExchange.setBackData(accountList);
        }
        return dataExchange;
    }

    /**
     * Reads from the root item, not DataList. Compared with list rows it adds UserName, IsConcern
     * and CName, and it leaves out ImgUrl and GameFlag.
     */
    public DataExchange ResolveProjectDetail(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            EntProject project = new EntProject();
            project.setId(cAtXMLItem.GetProp("ID"));
            project.setAccount(cAtXMLItem.GetProp("Account"));
            project.setAuthorName(cAtXMLItem.GetProp("UserName"));
            project.setName(cAtXMLItem.GetProp("Name"));
            project.setDesc(cAtXMLItem.GetProp("Desc"));
            project.setFilePath(cAtXMLItem.GetProp("FilePath"));
            project.setFileUrl(cAtXMLItem.GetProp("FileUrl"));
            project.setVersion(cAtXMLItem.GetProp("Version"));
            project.setUpdateTime(cAtXMLItem.GetProp("UpdateTime"));
            project.setRunUrl(cAtXMLItem.GetProp("RunUrl"));
            project.setLikeSum(cAtXMLItem.GetProp("LikeSum"));
            project.setCommentSum(cAtXMLItem.GetProp("CommentSum"));
            project.setBrowserSum(cAtXMLItem.GetProp("BrowseSum"));
            project.setDownSum(cAtXMLItem.GetProp("DownSum"));
            project.setLevel(cAtXMLItem.GetPropInt("Level"));
            project.setLastCommentTime(cAtXMLItem.GetProp("LastCommentTime"));
            project.setConcernedFlag(cAtXMLItem.GetProp("IsConcern"));
            project.setcName(cAtXMLItem.GetProp("CName"));
            project.setTeam(cAtXMLItem.GetProp("Team"));

            dataExchange.setBackData(project);
        }
        return dataExchange;
    }

    public DataExchange ResolveDigestList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntDigest> digestList = new ArrayList<EntDigest>();

            List<CAtXMLItem> lstItems = getItemList(cAtXMLItem);
            // User maps to the digest's author and CreateTime to its time.
            for (CAtXMLItem table : lstItems) {
                EntDigest digest = new EntDigest();
                digest.setAuthor(table.GetProp("User"));
                digest.setTitle(table.GetProp("Title"));
                digest.setUrl(table.GetProp("Url"));
                digest.setTime(table.GetProp("CreateTime"));
                digestList.add(digest);
            }
            dataExchange.setBackData(digestList);
        }
        return dataExchange;
    }

    public DataExchange ResolveGetVirtualFundLogList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntWealthRecord> wealthRecordList = new ArrayList<EntWealthRecord>();

            List<CAtXMLItem> lstItems = getItemList(cAtXMLItem);
            // Amount is read as an int, while Name, Status, Type, Title, Remark and CreateTime
            // stay strings.
            for (CAtXMLItem table : lstItems) {
                EntWealthRecord entWealthRecord = new EntWealthRecord();
                entWealthRecord.setName(table.GetProp("Name"));
                entWealthRecord.setStatus(table.GetProp("Status"));
                entWealthRecord.setType(table.GetProp("Type"));
                entWealthRecord.setAmount(table.GetPropInt("Amount"));
                entWealthRecord.setTitle(table.GetProp("Title"));
                entWealthRecord.setRemark(table.GetProp("Remark"));
                entWealthRecord.setTime(table.GetProp("CreateTime"));
                wealthRecordList.add(entWealthRecord);
            }
            dataExchange.setBackData(wealthRecordList);
        }
        return dataExchange;
    }
}
