package com.norsaro.adscratch.xml;

/**
 * The outcome of one server call: its status, the error text to show, and the data read from the
 * reply. A fresh one, with no reply set, counts as a success.
 */
public class DataExchange<T> {
    private boolean m_blSuccess = true;
    private String m_strErrorInfo;
    private T m_backData;

    /**
     * Status "0" is a success. A reply without Status never came (no network, server down, junk).
     */
    public void setErrorMsg(CAtXMLItem cAtXMLItem) {
        String status = cAtXMLItem.GetProp("Status");
        m_blSuccess = "0".equals(status);
        m_strErrorInfo = status == null ? "网络连接失败, 请稍后重试" : cAtXMLItem.GetProp("ErrorInfo");
    }

    public boolean isSuccess() {
        return m_blSuccess;
    }

    public String getErrorInfo() {
        return m_strErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        m_strErrorInfo = errorInfo;
    }

    public T getBackData() {
        return m_backData;
    }

    public void setBackData(T backData) {
        m_backData = backData;
    }
}
