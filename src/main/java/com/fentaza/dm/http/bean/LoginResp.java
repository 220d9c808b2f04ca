/*
 * Holds the login answer, parsed by HttpUtils from the data of /user/login. DMLoginManager reads
 * it once. It saves the token and uses accountType and colorType to set the session's type and
 * colors. It passes account to DMAssetsManager and hands the symbol lists and the login and
 * production info to DMManager. A null token counts as a failed login.
 */
package com.fentaza.dm.http.bean;

import com.fentaza.dm.websocket.bean.AccountInfo;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.ProductionInfo;
import com.fentaza.dm.websocket.bean.UserLoginInfo;

import java.util.ArrayList;

public class LoginResp {
    private String token, accountType;
    private int colorType;
    private AccountProperties accountProperties;
    private UserLoginInfo userLoginInfo;
    private AccountInfo account;
    private ProductionInfo productionInfo;
    private ArrayList<GroupSymbol> groupSymbolList;
    private ArrayList<String> selfSymbols;

    public String getToken() { return token; }
    public String getAccountType() { return accountType; }
    public int getColorType() { return colorType; }
    public AccountProperties getAccountProperties() { return accountProperties; }
    public UserLoginInfo getUserLoginInfo() { return userLoginInfo; }
    public AccountInfo getAccount() { return account; }
    public ProductionInfo getProductionInfo() { return productionInfo; }
    public ArrayList<GroupSymbol> getGroupSymbolList() { return groupSymbolList; }
    public ArrayList<String> getSelfSymbols() { return selfSymbols; }
}
