// Stand-in for the SandPay SDK's cashier answer (extra "orderInfo"); no registry serves it.
package payinfo;

import java.io.Serializable;

/**
 * A serializable holder of thirteen strings, each with a plain getter and setter that store or
 * return the field as given, with no checks; a field stays null until it is set.
 */
public class OrderInfo implements Serializable {

    private String wxAppId;
    private String miniProgramUserName;
    private String pathUrl;
    private String tokenId;
    private String miniProgramType;
    private String unionPayTn;
    private String sandTn;
    private String copyText;
    private String h5TokenId;
    private String dcpRetCode;
    private String dcpRetMsg;
    private String merOrderNo;
    private String orderAmt;

    public String getWxAppId() { return wxAppId; }
    public void setWxAppId(String wxAppId) { this.wxAppId = wxAppId; }
    public String getMiniProgramUserName() { return miniProgramUserName; }
    public void setMiniProgramUserName(String miniProgramUserName) { this.miniProgramUserName = miniProgramUserName; }
    public String getPathUrl() { return pathUrl; }
    public void setPathUrl(String pathUrl) { this.pathUrl = pathUrl; }
    public String getTokenId() { return tokenId; }
    public void setTokenId(String tokenId) { this.tokenId = tokenId; }
    public String getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(String miniProgramType) { this.miniProgramType = miniProgramType; }
    public String getUnionPayTn() { return unionPayTn; }
    public void setUnionPayTn(String unionPayTn) { this.unionPayTn = unionPayTn; }
    public String getSandTn() { return sandTn; }
    public void setSandTn(String sandTn) { this.sandTn = sandTn; }
    public String getCopyText() { return copyText; }
    public void setCopyText(String copyText) { this.copyText = copyText; }
    public String getH5TokenId() { return h5TokenId; }
    public void setH5TokenId(String h5TokenId) { this.h5TokenId = h5TokenId; }
    public String getDcpRetCode() { return dcpRetCode; }
    public void setDcpRetCode(String dcpRetCode) { this.dcpRetCode = dcpRetCode; }
    public String getDcpRetMsg() { return dcpRetMsg; }
    public void setDcpRetMsg(String dcpRetMsg) { this.dcpRetMsg = dcpRetMsg; }
    public String getMerOrderNo() { return merOrderNo; }
    public void setMerOrderNo(String merOrderNo) { this.merOrderNo = merOrderNo; }
    public String getOrderAmt() { return orderAmt; }
    public void setOrderAmt(String orderAmt) { this.orderAmt = orderAmt; }
}
