/*
 * Runs the login and spreads its answer over the SDK's shared state. login calls /user/login. On
 * success it saves the token, sets the account type, stores credentials for non-guests, fills
 * DMManager, empties positions and pendings, sets the account figures and colors, opens the quote
 * connection and posts Login_suc. Every failure posts Login_Fail. logout sends a socket command
 * and clears nothing here.
 */
package com.fentaza.dm.manager;

import android.content.Context;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.http.bean.LoginResp;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.QuoteClient;

public class DMLoginManager {
    private static final DMLoginManager instance = new DMLoginManager();
    // visitor, demo, real
    public String accountType = "visitor";
    public AccountProperties accountProperties;
    public String actionAfterLogin = "";

    public static DMLoginManager getInstance() {
        return instance;
    }

    public boolean hasGuest() {
        return "visitor".equalsIgnoreCase(accountType);
    }

    // posts Login_suc or Login_Fail; no name is a guest login, whatever the type
    public void login(Context context, final String prefix, final String name, final String password, String askedType) {
        // A null or empty name forces visitor: login(ctx, p, "", "x", "real") sends type visitor.
        final String type = name == null || name.isEmpty() ? "visitor" : askedType;
        DMHttpService.login(prefix, name, password, type, new HttpCallBack<LoginResp>() {
            @Override
            public void onSuccess(LoginResp resp) {
                // A success with no token is handled by calling this callback's own onFailure, so
                // listeners get Login_Fail with this message.
                if (resp == null || resp.getToken() == null) {
                    onFailure("-1", "empty login answer");
                    return;
                }
                // Saved first, so any HTTP call made after this point carries the new token.
                SpUtils.getInstance().setToken(resp.getToken());
                // The server's type wins, and the type that was sent is the fallback when the
                // answer has none.
                accountType = resp.getAccountType() == null ? type : resp.getAccountType();
                boolean guest = hasGuest();
                // The check uses the resolved type, so a named login that the server answers as
                // visitor is not saved either.
                if (!guest) SpUtils.getInstance().saveLogin(prefix, name, password, type);
                accountProperties = resp.getAccountProperties();
                DMManager m = DMManager.getInstance();
                m.userLoginInfo = resp.getUserLoginInfo();
                m.productionInfo = resp.getProductionInfo();
                // The lists are cleared and refilled in place rather than replaced, so code
                // holding these list objects sees the new contents.
                m.groupSymbolList.clear();
                if (resp.getGroupSymbolList() != null) m.groupSymbolList.addAll(resp.getGroupSymbolList());
                m.selfSymbols.clear();
                if (resp.getSelfSymbols() != null) m.selfSymbols.addAll(resp.getSelfSymbols());
                // Empties positions and pendings so nothing from an earlier account remains;
                // setPositions recomputes the assets, and setAccount below recomputes them again
                // with the new balance.
                DMPositionManager.getInstance().setPositions(null);
                DMPendingManager.getInstance().setPendings(null);
                DMAssetsManager.getInstance().setAccount(resp.getAccount());
                // Guests keep the locally saved color choice (1 by default), while other accounts
                // take the server's colorType.
                DMConfig.COLOR_STATUS = guest ? SpUtils.getInstance().getColorType() : resp.getColorType();
                QuoteClient.getInstance().connect();
                RxBus.getInstance().post("Login_suc", "");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logger.e("login failed " + errorCode + " " + errorMsg);
                RxBus.getInstance().post("Login_Fail", errorMsg);
            }
        });
    }

    // the server answers UserLogoutRet
    public void logout() {
        // Only sends the command; accountType, the token and the lists stay as they are.
        QuoteClient.getInstance().send("{\"cmd\":\"Logout\"}");
    }
}
