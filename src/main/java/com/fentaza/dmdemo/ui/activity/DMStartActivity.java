/*
 * Runs the launch sequence: a privacy dialog on a first run, then a camera and storage permission
 * request, then bundled error codes are loaded and an update check and a config request are
 * started. Remote configuration is applied in stages: a config-check response decides whether to
 * download a new domain config, then the CMS JSON is fetched (or read from bundled assets) and
 * decides whether the user goes to a web page or is logged in. The startStaus field is read by the
 * update check, the CMS callbacks and a 3-second timer to decide whether navigation may still
 * happen, and status 2 (update pending) blocks all of them until the update dialog is answered.
 * Privacy answers and login outcomes arrive as RxBus events registered in registerRxBus, which
 * request permissions, retry as visitor or finish the activity.
 */
package com.fentaza.dmdemo.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.HttpUtils;
import com.fentaza.dm.http.HttpUtils2;
import com.fentaza.dm.http.JsonErrorException;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.CheckConfigResp;
import com.fentaza.dm.http.bean.CheckVersionResp;
import com.fentaza.dm.http.bean.CmsConfig;
import com.fentaza.dm.http.bean.ConfigResp;
import com.fentaza.dm.http.bean.CustomConfig;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.fentaza.dmdemo.ui.view.PrivacyDialog;
import com.fentaza.dmdemo.ui.view.UpdateDialog;
import com.fentaza.dmdemo.utils.CustomSpUtils;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hooks into DMBaseActivity through getResourceID, initCheck, initViews and registerRxBus, and
 * receives permission results as an EasyPermissions.PermissionCallbacks.
 */
public class DMStartActivity extends DMBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Counts visitor-login retries after a Login_Fail event; with the check guestLoginTime < 3, at
     * most three retries run (at 0, 1 and 2) before the error toast is shown.
     */
    public int guestLoginTime = 0;
    //0:启动流程请求权限, 1:升级下载请求权限
    public int requestPermissionTag = 0;

    /**
     * Kept after updateVersion builds it so the permission path can call download() and
     * onActivityResult can call installApk() on the same dialog; stays null when no update was
     * offered.
     */
    UpdateDialog updateDialog;

    PrivacyDialog privacyDialog;

    //0:没有结果,1:接收到配置信息, 2需要升级
    public int startStaus = 0;

    /**
     * Both permissions are requested together; a denial still continues the launch, so neither is
     * required to proceed.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_start;
    }

    @Override
    public void initCheck() {
        //设置app状态
        MyApplication.APP_STATUS = 1;
    }

    @Override
    public void initViews() {
        // Launch starts here: the privacy dialog on a first run, otherwise the permission request
        // that leads into onPermissionGranted.
        checkFirstLauncher();
    }

    /**
     * Reached from requestPermission when permissions are already held and from both
     * EasyPermissions callbacks, so it runs whether or not the user grants them.
     * requestPermissionTag selects between the startup jobs (tag 0) and starting the update
     * download (tag 1, set by the update dialog's positive button).
     */
    private void onPermissionGranted() {
        //获取权限,请求系统配置
        if (requestPermissionTag == 0) {
            // Runs synchronously before the two requests are started.
            initErrorCode();
            // checkVersion and getUrlConfig run independently; if the update check answers with an
            // update, it sets startStaus to 2, which stops the CMS path and the timer from
            // navigating.
            checkVersion();
            getUrlConfig();
        } else if (updateDialog != null) {
            updateDialog.download();
        }

        // Fallback timer: after 3000 ms, if neither a CMS result nor an update offer has changed
        // startStaus from 0, goAction runs anyway. In the tag-1 path updateVersion has already set
        // startStaus to 2, so this timer normally does nothing there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //3秒钟没有收到数据则自动进入
                if (startStaus == 0) {
                    Logger.d("没有收到数据，3秒后自动进入");
                    // goAction may find no CMS config yet; it then falls back to the bundled
                    // cms_config.json.
                    goAction();
                }
            }
        }, 3 * 1000);
    }

    /**
     * Reads the asset err_code.json line by line into one string, dropping line breaks, and parses
     * it with Gson into HttpUtils.errCodeMap. Any failure, such as a missing asset or invalid
     * JSON, is only printed and leaves errCodeMap as it was.
     */
    private void initErrorCode() {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("err_code.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            Gson gson = new Gson();
            // Gson with a raw Map.class uses its default types, so JSON numbers become Double and
            // nested objects become maps.
            HttpUtils.errCodeMap = gson.fromJson(stringBuilder.toString(), Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the update endpoint whether a newer build exists, sending a fixed app number, channel,
     * system type, transaction id and version number 100. A failed request is ignored, leaving
     * navigation to the config path and the timer.
     */
    private void checkVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("appNo", DMConfig.APP_NO);
        map.put("chlNo", "dc7");
        map.put("systemType", "Android");
        map.put("transId", "9025");
        map.put("versionNo", String.valueOf(100));
        HttpUtils2.post(DMConfig.CHECK_UPDATE_URL, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    CheckVersionResp data = JsonUtils.fromJson(result, CheckVersionResp.class);
                    // An update is offered only when code is 0, forceStatus is not -1 and
                    // upAddress is non-empty and begins with http; for example forceStatus 0 with
                    // a valid address gives an optional update, forceStatus 1 a forced one.
                    if (data.getCode() == 0 && data.getData().getForceStatus() != -1 && !TextUtils.isEmpty(data.getData().getUpAddress()) && data.getData().getUpAddress().startsWith("http")) {
                        updateVersion(data.getData());
                    }
                } catch (JsonErrorException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });

    }

    /**
     * Sends the same parameters to the config-check endpoint, whose data carries a configDate and
     * a configUrl. Every branch that completes normally ends in parseCms, so the CMS step runs
     * whether or not a new domain config was downloaded.
     */
    private void getUrlConfig() {
        Map<String, String> map = new HashMap<>();
        map.put("appNo", DMConfig.APP_NO);
        map.put("chlNo", "dc7");
        map.put("systemType", "Android");
        map.put("transId", "9025");
        map.put("versionNo", String.valueOf(100));
        HttpUtils2.post(DMConfig.CHECK_CONFIG_URL, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i("获取配置信息" + result);
                try {
                    CheckConfigResp checkConfigResp = JsonUtils.fromJson(result, CheckConfigResp.class);
                    // A response counts as usable only with code 0, non-null data and a non-null
                    // configDate; anything else goes straight to parseCms.
                    if (checkConfigResp.getCode() == 0 && checkConfigResp.getData() != null
                            && checkConfigResp.getData().getConfigDate() != null
                    ) {
                        //有效的
                        //判断是否需要重新请求配置文件
                        //配置文件不同,才加载
                        if (
                                Long.parseLong(checkConfigResp.getData().getConfigDate()) > SpUtils.getInstance().getConfigDate()
                        ) {
                            //配置文件和上一次的文件不同
                            HttpUtils2.get(checkConfigResp.getData().getConfigUrl(), new HttpCallBack<String>() {
                                @Override
                                public void onSuccess(String config) {
                                    Logger.i("配置文件" + config);
                                    // configDate is stored only after the download succeeds, so a
                                    // failed download is tried again on the next launch. Example:
                                    // stored date 100 and server date 101 downloads the file and
                                    // stores 101; a server date of 100 skips the download.
                                    SpUtils.getInstance().setConfigDate(Long.parseLong(checkConfigResp.getData().getConfigDate()));
                                    //请求到配置文件
                                    parseConfig(config);
                                    //解析CMS文件
                                    parseCms();
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    parseCms();
                                }
                            });
                        } else {
                            //配置文件和上一次的文件相同
                            Logger.i("配置文件已经是最新");
                            parseCms();
                        }
                    } else {
                        parseCms();
                    }
                } catch (Exception e) {
                    // An exception here, including NumberFormatException from Long.parseLong on a
                    // non-numeric configDate, is only printed and parseCms is not called from this
                    // request; the 3-second timer then drives navigation.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                parseCms();
            }
        });
    }

    /**
     * Applies the downloaded domain config to static DMConfig fields and persists most of them
     * through SpUtils, skipping empty values so the current ones stay. An exception, such as a
     * missing section, stops processing at that point and the remaining fields keep their old
     * values.
     */
    private void parseConfig(String config) {
        try {
            ConfigResp data = JsonUtils.fromJson(config, ConfigResp.class);

            //请求域名配置
            String httpUrl = data.getHttp().getBaseUrl().getUrl();
            if (!TextUtils.isEmpty(httpUrl)) {
                DMConfig.HTTP_URL = httpUrl;
                //保存到本地
                SpUtils.getInstance().setHttpUrl(httpUrl);
            }

            //设置web域名1
            String webUrl = data.getHttp().getBusinessDomain().getUrl();
            if (!TextUtils.isEmpty(webUrl)) {
                DMConfig.WEB_URL = webUrl;
                // Each non-empty web domain is appended to WEB_ARR in the order 1, 2, 3; nothing
                // here clears the list, so entries added earlier stay ahead of these.
                DMConfig.WEB_ARR.addLast(webUrl);
                //保存到本地
                SpUtils.getInstance().setWebUrl(webUrl);
            }

            //设置web域名2
            String webUrl2 = data.getHttp().getBusinessDomain2().getUrl();
            if (!TextUtils.isEmpty(webUrl2)) {
                DMConfig.WEB_URL2 = webUrl2;
                DMConfig.WEB_ARR.addLast(webUrl2);
                SpUtils.getInstance().setWebUrl2(webUrl2);
            }

            //设置web域名3
            String webUrl3 = data.getHttp().getBusinessDomain3().getUrl();
            if (!TextUtils.isEmpty(webUrl3)) {
                DMConfig.WEB_URL3 = webUrl3;
                DMConfig.WEB_ARR.addLast(webUrl3);
                SpUtils.getInstance().setWebUrl3(webUrl3);
            }

            //设置默认为第一个的url
            DMConfig.WEB_URL = DMConfig.WEB_ARR.get(0);
            SpUtils.getInstance().setWebUrl(DMConfig.WEB_ARR.get(0));


            //请求socket域名配置
            String wsUrl = data.getHttp().getSocketUrl().getUrl();
            if (!TextUtils.isEmpty(wsUrl)) {
                DMConfig.WS_URL = wsUrl;
                SpUtils.getInstance().setWsUrl(wsUrl);
            }

            //设置CMS域名
            String cmsUrl = data.getCmsBean().getUrl();
            if (!TextUtils.isEmpty(cmsUrl)) {
                // CMS_URL is kept only in memory; parseCms, called right after parseConfig,
                // fetches from it.
                DMConfig.CMS_URL = cmsUrl;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 使用本地json文件
     */
    private void loadLocalCmsConfig() {
        // Placeholders in the bundled file are filled before parsing: [cms_domain] gets the host
        // set by parseCmsDomain and [channel] the fixed channel. When goAction calls this before
        // parseCms has run, CMS_DOMAIN holds whatever DMConfig had at that time.
        parseCmsJson(JsonUtils.loadLocalJson(this, "cms_config.json")
                .replace("[cms_domain]", DMConfig.CMS_DOMAIN)
                .replace("[channel]", "dc7"));
    }

    /**
     * 读取本地自定义配置
     */
    private void loadCustomUiConfig() {
        // Fallback for custom pages when the remote market JSON fails to load, fails to parse or
        // has no custom section; only [cms_domain] is substituted here.
        String uiConfig = JsonUtils.loadLocalJson(this, "custom_ui_config.json");
        try {
            uiConfig = uiConfig.replace("[cms_domain]", DMConfig.CMS_DOMAIN);
            CustomConfig data = JsonUtils.fromJson(uiConfig, CustomConfig.class);
            if (data.getCustom() != null) {
                CustomSpUtils.getInstance().addCustomPages(data.getCustom());
            }
        } catch (JsonErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the CMS JSON from DMConfig.CMS_URL after refreshing CMS_DOMAIN. On failure, unless
     * an update is pending (startStaus 2), it marks config as received and parses the bundled file
     * instead, which can then navigate.
     */
    private void parseCms() {
        parseCmsDomain();

        HttpUtils2.get(DMConfig.CMS_URL, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                parseCmsJson(data);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (startStaus != 2) {
                    startStaus = 1;
                    loadLocalCmsConfig();
                }
            }
        });
    }

    /**
     * 取出域名
     */
    private void parseCmsDomain() {
        // Replaces [channel] in CMS_URL only to derive the host; the replaced string is not
        // written back. When CMS_URL is empty, a default URL built with the fixed channel is used
        // and stored into CMS_URL. A malformed URL leaves CMS_DOMAIN unchanged.
        String cms_url;
        if (!TextUtils.isEmpty(DMConfig.CMS_URL)) {
            cms_url = DMConfig.CMS_URL.replace("[channel]", "dc7");
        } else {
            cms_url = "https://cms.example/android/au17a/appconfig/conf_" + "dc7" + ".json";
            DMConfig.CMS_URL = cms_url;
        }
        try {
            URI uri = new URI(cms_url);
            DMConfig.CMS_DOMAIN = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json文件
     */
    private void parseCmsJson(String data) {
        try {
            // The raw text is saved before parsing, so a body that then fails to parse is still
            // stored.
            SpUtils.getInstance().setCmsJson(data);

            CmsConfig config = JsonUtils.fromJson(data, CmsConfig.class);
            // Setting cmsConfigBean is what lets goAction navigate instead of loading the bundled
            // file.
            DMConfig.cmsConfigBean = config.getConfig();
            //尝试加载CUSTOM文件
            if (!TextUtils.isEmpty(config.getConfig().getMarket_json())) {
                // The market JSON is fetched asynchronously; navigation below does not wait for
                // it.
                parseCustomJson(config.getConfig().getMarket_json());
            }
            // isFinishing prevents navigating again after goAction has already finished the
            // activity, for example after opening the H5 page when approval_state is 2.
            if (startStaus != 2 && !isFinishing()) {//3秒后已经跳转的不再跳转
                startStaus = 1;
                goAction();
            }
        } catch (JsonErrorException e) {
            // A parse failure falls back to the bundled CMS file, which comes back into this
            // method with that content.
            loadLocalCmsConfig();
            e.printStackTrace();
        }

    }

    /**
     * Loads custom page settings from the market JSON URL; a request error, a parse error or a
     * missing custom section each fall back to loadCustomUiConfig.
     */
    private void parseCustomJson(String custom_json_url) {
        HttpUtils2.get(custom_json_url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String config) {
                try {
                    CustomConfig data = JsonUtils.fromJson(config, CustomConfig.class);
                    //设置自定义参数
                    if (data.getCustom() != null) {
                        CustomSpUtils.getInstance().addCustomPages(data.getCustom());
                    } else {
                        //尝试从本地获取
                        loadCustomUiConfig();
                    }
                } catch (JsonErrorException e) {
                    loadCustomUiConfig();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                loadCustomUiConfig();
            }
        });
    }

    /**
     * Setting startStaus to 2 first keeps the timer, the CMS callbacks and goAction from
     * navigating while the dialog is open. forceStatus 1 makes the dialog forced; any other
     * accepted value makes it optional.
     */
    private void updateVersion(CheckVersionResp.DataBean data) {
        startStaus = 2;
        boolean isForce = data.getForceStatus() == 1;
        updateDialog = new UpdateDialog.Builder(this)
                .setIsForce(isForce)
                .setDownloadUrl(data.getUpAddress())
                .setTitles(getString(R.string.new_version_title))
                .setContent(data.getVersionDes())
                .setOnNegativeButton(new UpdateDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        // Declining the update lifts the block (status 1) and resumes normal
                        // navigation.
                        startStaus = 1;
                        goAction();
                    }
                })
                .setPositiveButton(new UpdateDialog.OnPositiveListener() {
                    @Override
                    public void onPositve() {
                        //请求权限后下载升级包
                        requestPermissionTag = 1;
                        // Sets the first-launch flag, so the next start shows the privacy dialog
                        // again before asking for permissions.
                        CustomSpUtils.getInstance().setFirstLauncher(true);
                        // With tag 1 set, the permission path starts the download rather than the
                        // startup jobs.
                        requestPermission();
                    }
                })
                .build();
        updateDialog.show();
    }

    /**
     * Skips the system prompt when both permissions are already held; otherwise EasyPermissions
     * asks with a rationale and request code 1 and reports back through the callbacks at the end
     * of the class.
     */
    public void requestPermission() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            onPermissionGranted();
        } else {
            EasyPermissions.requestPermissions(this, "需要获取您的权限", 1, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 500 is handled only on API 26 and above, where installing an APK needs the
        // install-packages permission; the install runs only when canRequestPackageInstalls now
        // returns true.
        if (requestCode == 500 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                getPackageManager().canRequestPackageInstalls()) {
            if (updateDialog != null) {
                // 进行安装
                updateDialog.installApk();
            }
        }
    }

    /**
     * 跳转操作
     */
    private void goAction() {
        // Does nothing while an update is pending (status 2).
        if (startStaus != 2) {
            if (DMConfig.cmsConfigBean == null) {//还没有收到CMS配置时使用本地配置,parseCmsJson会再跳转
                // Returns without navigating; loadLocalCmsConfig leads to parseCmsJson, which sets
                // cmsConfigBean and calls goAction again.
                loadLocalCmsConfig();
                return;
            }
            String approve = DMConfig.cmsConfigBean.getApproval_state();
            Logger.d("--跳转--状态是" + approve);
            //approve为2时直接跳转网页,否则登录
            if ("2".equals(approve)) {
                LinkUtils.linkToWebPageActivity(this, DMConfig.cmsConfigBean.getH5_url(), false);
                finish();
            } else {
                login();
            }
        }
    }

    /**
     * 检测是否自动登录
     */
    private void login() {
        // Reads the saved account name and the password and login type stored for it. An empty
        // password or approval_state "0" forces a visitor login with no credentials; otherwise the
        // saved prefix and credentials are used. The outcome returns through the Login_suc or
        // Login_Fail RxBus events.
        String name = SpUtils.getInstance().getLoginName();
        String pass = SpUtils.getInstance().getLoginPassword(name);
        String loginType = SpUtils.getInstance().getLoginType(name);
        if (TextUtils.isEmpty(pass) || DMConfig.cmsConfigBean.getApproval_state().equals("0")) {
            DMLoginManager.getInstance().login(this, null, null, null, "visitor");
        } else {
            DMLoginManager.getInstance().login(this, SpUtils.getInstance().getPrefix(), name, pass, loginType);
        }
    }

    /**
     * 是否首次启动
     */
    private void checkFirstLauncher() {
        // When the flag is set, only the privacy dialog is shown and the launch waits for the
        // privacy RxBus event registered below.
        boolean is_first_launcher = CustomSpUtils.getInstance().getFirstLauncher();
        if (is_first_launcher) {
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setPrivacyView();
            privacyDialog.show();
        } else {
            requestPermission();
        }
    }


    @Override
    public void registerRxBus() {
        // Each subscription observes on the main thread and is handed to bindSubscription. Login
        // success opens the main screen chosen by channel and closes this activity.
        Disposable loginSucRxBus = RxBus.getInstance().register("Login_suc", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String message) throws Exception {
                        dismissLoadingDialog();
                        //跳转
                        LinkUtils.linkToMainActivityByChannel(DMStartActivity.this);
                        finish();
                    }
                });
        bindSubscription(loginSucRxBus);

        Disposable loginFailRxBus = RxBus.getInstance().register("Login_Fail", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String errorMsg) throws Exception {
                        // Any login failure, including one with saved credentials, retries as
                        // visitor; this class never resets the counter, so after three retries
                        // only the failure toast is shown.
                        if (guestLoginTime < 3) {
                            guestLoginTime++;
                            DMLoginManager.getInstance().login(DMStartActivity.this, null, null, null, "visitor");
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showShort(getString(R.string.net_error));
                        }
                    }
                });
        bindSubscription(loginFailRxBus);

        // The privacy answer: true continues to the permission request, false closes the activity.
        Disposable privacyRxBus = RxBus.getInstance().register("event_home_privacy_appect", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            requestPermission();
                        } else {
                            finish();
                        }

                    }
                });
        bindSubscription(privacyRxBus);

        // A non-null URL from the popup event is opened through an implicit VIEW intent.
        Disposable openPage = RxBus.getInstance().register("event_home_popup_open_page", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        if (url != null) {
                            startWebFromScheme(url);
                        }
                    }
                });
        bindSubscription(openPage);
    }

    /**
     * Lets the system pick a handler for the URL's scheme; if none exists,
     * ActivityNotFoundException is caught and printed and nothing opens.
     */
    private void startWebFromScheme(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限请求结果交给EasyPermissions处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @androidx.annotation.NonNull List<String> perms) {
        onPermissionGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @androidx.annotation.NonNull List<String> perms) {
        // A denial shows a toast but still proceeds through onPermissionGranted, so startup and
        // the update download continue without the permissions.
        ToastUtils.showShort("您禁用了权限，部分服务可能无法使用！");
        onPermissionGranted();
    }
}
