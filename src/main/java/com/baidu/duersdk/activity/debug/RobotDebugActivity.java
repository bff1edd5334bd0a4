/*
 * Debug screen that shows and changes SDK settings, most of them kept through PreferenceUtil.
 * onCreate binds every view and sends all clicks to onClick, then shows the basic-info tab and
 * fills every label. Most onClick branches read a preference, save a new value, and then call the
 * matching set or init method, which reads the preference back and redraws its label. The
 * preference store is the state most handlers and labels share; the AppLogger flag and the
 * CheckPassageway channel list are the other sources read. One action copies databases, a
 * preferences file and icon files to external storage on a worker thread and reports back on the
 * main thread.
 */
package com.baidu.duersdk.activity.debug;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.activity.BaseActivity;
import com.baidu.duersdk.constant.QAConfig;
import com.baidu.duersdk.message.imcheck.CheckPassageway;
import com.baidu.duersdk.message.imcheck.Passageway;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.Tools;
import com.baidu.robot.uicomlib.chatwebview.webversion.WebVersionManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The activity is its own click listener, so every button registered in initTitleContent lands in
 * the single onClick, which chooses its branch by view id.
 */
public class RobotDebugActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleContent;
    /**
     * Holds the multi-line summary built by setDebugInfo; it is rebuilt on resume, when the
     * basic-info tab is chosen, and after the discovery or IM line settings change.
     */
    private TextView debugMsg;
    private TextView setimhttp_txt;
    private Button setimhttp;
    private TextView dropimmsg_txt;
    private Button dropimmsg_bt;
    private Button setdisonline;
    private TextView setdisonline_txt;
    private Button setfloathint;
    private TextView setfloathint_txt;
    private Button setimline;
    private TextView setimline_txt;
    private Button browDataBtn;
    private Button writelogBtn;
    private TextView writelogBtn_txt;

    private TextView applogeropen_txt;
    private Button applogeropen_bt;

    private EditText hostEditText_et;
    private Button hostSetting_bt;
    private Button hostSettingstart_bt;

    private EditText local_loEditText_et;
    private EditText local_laEditText_et;
    private Button local_lolaSetting_bt;
    private Button local_lolaSettingstart_bt;

    private EditText asyncMsgEditText_et;
    private Button asyncMsgSetting_bt;
    private Button asyncMsgSettingstart_bt;

    private Button export_duerdata_bt;

    private EditText chatWebOnline_et;
    private Button chatWebOnline_bt;
    private EditText chatWebDownload_et;
    private Button chatWebDownload_bt;

    /**
     * Tab buttons; setSwitchButtonColor draws the one for the visible section red and the other
     * two black.
     */
    private Button switch_basicinfo_bt;
    private Button switch_basicfunc_bt;
    private Button switch_hightfunc_bt;

    /**
     * The three tab sections; setViewType hides all three and then shows at most one.
     */
    private RelativeLayout basic_info;
    private RelativeLayout basic_func;
    private RelativeLayout hight_func;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleContent, because every findViewById there
        // searches this content view.
        setContentView(R.layout.ui_robot_layout_debug);
        initTitleContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the summary each time the screen comes to the front, so heap figures and the
        // channel list are current; the other labels are filled only in initTitleContent or after
        // a click.
        setDebugInfo();
    }

    /**
     * Binds views, registers listeners, picks the first tab and fills labels from stored state.
     * The order matters: setViewType needs the three sections, the tab buttons and debugMsg
     * already bound.
     */
    private void initTitleContent() {
        basic_info = (RelativeLayout) findViewById(R.id.layout_basicinfo);
        basic_func = (RelativeLayout) findViewById(R.id.layout_basicfunc);
        hight_func = (RelativeLayout) findViewById(R.id.layout_hightinfo);
        switch_basicinfo_bt = (Button) findViewById(R.id.id_basicinfo_bt);
        switch_basicfunc_bt = (Button) findViewById(R.id.id_basicfunc_bt);
        switch_hightfunc_bt = (Button) findViewById(R.id.id_hightfunc_bt);
        switch_basicinfo_bt.setOnClickListener(this);
        switch_basicfunc_bt.setOnClickListener(this);
        switch_hightfunc_bt.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.action_bar_back);
        titleContent = (TextView) findViewById(R.id.action_bar_title);
        debugMsg = (TextView) findViewById(R.id.debug_mgs);
        setimhttp = (Button) findViewById(R.id.set_imhttp);
        setimhttp_txt = (TextView) findViewById(R.id.id_set_imhttp_txt);
        dropimmsg_txt = (TextView) findViewById(R.id.id_dropimmsg_txt);
        dropimmsg_bt = (Button) findViewById(R.id.set_dropimmsg_bt);
        dropimmsg_bt.setOnClickListener(this);
        setdisonline = (Button) findViewById(R.id.set_disonline);
        setdisonline_txt = (TextView) findViewById(R.id.id_set_disonline_txt);
        setfloathint = (Button) findViewById(R.id.set_floathint);
        setfloathint_txt = (TextView) findViewById(R.id.id_set_floathint_txt);
        setimline = (Button) findViewById(R.id.set_imline);
        setimline_txt = (TextView) findViewById(R.id.id_set_imline_txt);
        browDataBtn = (Button) findViewById(R.id.browdata_btn);
        writelogBtn = (Button) findViewById(R.id.auto_writelog);
        writelogBtn_txt = (TextView) findViewById(R.id.id_auto_writelog_txt);
        applogeropen_txt = (TextView) findViewById(R.id.id_applogeropen_txt);
        applogeropen_bt = (Button) findViewById(R.id.id_applogeropen_bt);
        applogeropen_bt.setOnClickListener(this);
        hostEditText_et = (EditText) findViewById(R.id.id_hostEditText_et);
        hostSetting_bt = (Button) findViewById(R.id.id_hostSetting_bt);
        hostSettingstart_bt = (Button) findViewById(R.id.id_hostSettingstart_bt);

        local_loEditText_et = (EditText) findViewById(R.id.id_loEditText_et);
        local_laEditText_et = (EditText) findViewById(R.id.id_laEditText_et);
        local_lolaSetting_bt = (Button) findViewById(R.id.id_lolaSetting_bt);
        local_lolaSettingstart_bt = (Button) findViewById(R.id.id_lolaSettingstart_bt);

        asyncMsgEditText_et = (EditText) findViewById(R.id.id_asyncMsgEditText_et);
        asyncMsgSetting_bt = (Button) findViewById(R.id.id_asyncMsgSetting_bt);
        asyncMsgSettingstart_bt = (Button) findViewById(R.id.id_asyncMsgSettingstart_bt);
        asyncMsgSetting_bt.setOnClickListener(this);
        asyncMsgSettingstart_bt.setOnClickListener(this);

        export_duerdata_bt = (Button) findViewById(R.id.id_exportduerdata_bt);

        chatWebOnline_et = (EditText) findViewById(R.id.id_chatwebonline_et);
        chatWebOnline_bt = (Button) findViewById(R.id.id_chatwebonline_bt);
        chatWebDownload_et = (EditText) findViewById(R.id.id_chatwebdownload_et);
        chatWebDownload_bt = (Button) findViewById(R.id.id_chatwebdownload_bt);

        // For the basic-info tab this also calls setDebugInfo, which writes into debugMsg, so
        // debugMsg must be bound before this call.
        setViewType(ViewType.VIEW_BASICINFO);

        browDataBtn.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        setimhttp.setOnClickListener(this);
        setdisonline.setOnClickListener(this);
        setfloathint.setOnClickListener(this);
        setimline.setOnClickListener(this);
        writelogBtn.setOnClickListener(this);
        hostSetting_bt.setOnClickListener(this);
        hostSettingstart_bt.setOnClickListener(this);
        local_lolaSetting_bt.setOnClickListener(this);
        local_lolaSettingstart_bt.setOnClickListener(this);
        export_duerdata_bt.setOnClickListener(this);
        chatWebOnline_bt.setOnClickListener(this);
        chatWebDownload_bt.setOnClickListener(this);
        titleContent.setText("debug");

        // Each init call below reads its own preference into a label. initDisCen and
        // showIsDebugOnline also call setDebugInfo again.
        setDebugInfo();
        showIsDebugOnline();
        initWriteLog();
        setApplogerInfo();
        initDisCen();
        setHttpIm();
        setFloatHint();
        setHostInfo();
        setLongiLatitude();
        setAsyncMsgInfo();
        setDropImCheckInfo();
        setChatWebInfo();
    }

    /**
     * Integer constants passed to setViewType. A value outside 0 to 2 matches no case, so all
     * three sections stay hidden and all tab buttons stay black.
     */
    class ViewType {
        public static final int VIEW_BASICINFO = 0;
        public static final int VIEW_BASICFUNC = 1;
        public static final int VIEW_HIGHTFUNC = 2;
    }

    /**
     * Finds the type of the channel whose position in the passageway list equals CheckPassageway's
     * current index. With three channels and current index 1, the second channel's type is used; a
     * null list or an index matching no position leaves the type empty.
     */
    private void setHttpIm() {
        String curNetChannelType = "";
        LinkedList<Passageway> netWayList = CheckPassageway.getInstance().getPassageways();
        for (int idx = 0; netWayList != null && idx < netWayList.size(); idx++) {
            Passageway passageway = netWayList.get(idx);
            if (idx == CheckPassageway.getInstance().getCurIndex()) {
                curNetChannelType = passageway.getType();
            }
        }
        // A mode never saved reads as 0. Modes 1 and 2 show fixed text, and any other stored value
        // matches no case and leaves the label as it was.
        int httpImMode = PreferenceUtil.getInt(getActivity(), "prekey_curimhttpmode", 0);
        switch (httpImMode) {
            case 0:
                setimhttp_txt.setText("随信道择优结果(" + curNetChannelType + ")");
                break;
            case 1:
                setimhttp_txt.setText("HTTP");
                break;
            case 2:
                setimhttp_txt.setText("IM");
                break;
        }
    }

    /**
     * Shows the stored floating-hint flag as an on or off label, defaulting to off.
     */
    private void setFloatHint() {
        boolean isOpen = PreferenceUtil.getBoolean(getActivity(), "prkey_floathint", false);
        if (isOpen) {
            setfloathint_txt.setText("已开启");
        } else {
            setfloathint_txt.setText("已关闭");
        }
    }

    /**
     * Hides every section and blackens every tab button first, so at most one section is visible
     * and at most one button is red afterwards.
     */
    private void setViewType(int viewType) {
        basic_func.setVisibility(View.GONE);
        basic_info.setVisibility(View.GONE);
        hight_func.setVisibility(View.GONE);
        setSwitchButtonColor(switch_basicinfo_bt, false);
        setSwitchButtonColor(switch_basicfunc_bt, false);
        setSwitchButtonColor(switch_hightfunc_bt, false);

        switch (viewType) {
            case ViewType.VIEW_BASICINFO:
                basic_info.setVisibility(View.VISIBLE);
                setSwitchButtonColor(switch_basicinfo_bt, true);
                // Only this tab refreshes the summary when chosen; the other two tabs only change
                // visibility and colour.
                setDebugInfo();
                break;
            case ViewType.VIEW_BASICFUNC:
                basic_func.setVisibility(View.VISIBLE);
                setSwitchButtonColor(switch_basicfunc_bt, true);
                break;
            case ViewType.VIEW_HIGHTFUNC:
                hight_func.setVisibility(View.VISIBLE);
                setSwitchButtonColor(switch_hightfunc_bt, true);
                break;
        }
    }

    private void setSwitchButtonColor(Button button, boolean isHighlight) {
        if (isHighlight) {
            button.setTextColor(Color.RED);
        } else {
            button.setTextColor(Color.BLACK);
        }
    }

    /**
     * Builds the summary text from the discovery, request-mode and forced-drop preferences, the
     * CheckPassageway channel list and native heap figures, then replaces debugMsg's text in one
     * call.
     */
    private void setDebugInfo() {
        boolean isDisOnline = PreferenceUtil.getBoolean(getActivity(),
                "prekey_discoveryonline", true);
        String showMsg = "";
        String imhttpMode = "";

        double longitude = 0;
        double latitude = 0;

        boolean isOpenFloatHint = PreferenceUtil.getBoolean(getActivity(), "prkey_floathint", false);

        String curNetChannelListStr = "";
        String curNetChannel = "";
        String curNetChannelType = "";

        LinkedList<Passageway> netWayList = CheckPassageway.getInstance().getPassageways();
        for (int idx = 0; netWayList != null && idx < netWayList.size(); idx++) {
            Passageway passageway = netWayList.get(idx);
            String temNetChannel = "  信道" + idx + ":" + passageway.getType() + "-" + passageway.getHost() + "-" + passageway.getQueryPath();
            // Entries are joined by newlines with none after the last. With two channels the list
            // reads entry 0, newline, entry 1.
            curNetChannelListStr += temNetChannel + (idx == netWayList.size() - 1 ? "" : "\n");
            if (idx == CheckPassageway.getInstance().getCurIndex()) {
                // The current entry keeps a trailing newline. If no position matches the current
                // index, curNetChannel stays empty and its section shows only its heading.
                curNetChannel = temNetChannel + "\n";
                curNetChannelType = passageway.getType();
            }
        }

        // Same mode mapping as setHttpIm, but any other value leaves imhttpMode empty, so the line
        // shows only its label.
        int httpImMode = PreferenceUtil.getInt(getActivity(), "prekey_curimhttpmode", 0);
        switch (httpImMode) {
            case 0:
                imhttpMode = "当前请求方式：随信道择优结果(" + curNetChannelType + ")";
                break;
            case 1:
                imhttpMode = "当前请求方式：HTTP";
                break;
            case 2:
                imhttpMode = "当前请求方式：IM";
                break;
        }
        boolean isForceDrop = PreferenceUtil.getBoolean(getActivity(), "prkey_forcedropimchekc", false);
        String sysInfo = "";
        // Both heap figures are in kilobytes by integer division, so 1536 free bytes show as 1.
        sysInfo += "堆栈大小\t：" + Debug.getNativeHeapFreeSize()/1024 + "kb/" + Debug.getNativeHeapSize()/1024 + "kb（空闲/全部）" + "\n";
        sysInfo += "系统版本\t：" + Build.VERSION.RELEASE;

        // The pattern does not zero-pad hour, minute or second: a time of 09:05:03 prints as
        // 9:5:3. The formatter uses the device's default locale and time zone.
        SimpleDateFormat  format  =   new SimpleDateFormat( "yyyy-MM-dd H:m:s");
        String buildTime = format.format(Tools.getBuildTime(this));
        showMsg += "----------基本信息----------" + "\n";
        showMsg += "PlugVers \t：" + DuerSDKImpl.getSdkConfig().getAppVersion() + "\n";
        showMsg += "打包时间 \t：" + buildTime + "\n";
        showMsg += "ImOnline \t：" + QAConfig.getIsImdebug(getActivity()) + " (1:测试，0/不存在:线上消息)" + "\n";
        showMsg += "通信方式  \t：" + imhttpMode + "\n";
        showMsg += "IM  探测  \t：" + (isForceDrop ? "强制废弃" : "默认接受") + "\n";
        // The discovery flag defaults to true here, matching initDisCen and the toggle in onClick.
        showMsg += "发现中心 \t：" + (isDisOnline ? "线上xiaodu" : "线下156") + "\n";
        showMsg += "当前全部信道：\t" + "\n" + curNetChannelListStr + "\n";
        showMsg += "当前最优：\t" + "\n" + curNetChannel + "\n";
        showMsg += "----------系统信息----------" + "\n";
        // The system section follows its heading; sysInfo ends without a newline, so the text ends
        // on the version line.
        debugMsg.setText(showMsg + sysInfo);
    }

    /**
     * Shows the stored forced-drop flag, defaulting to the accept label when never saved.
     */
    private void setDropImCheckInfo() {
        boolean isForceDrop = PreferenceUtil.getBoolean(getActivity(), "prkey_forcedropimchekc", false);
        if (isForceDrop) {
            dropimmsg_txt.setText("强制废弃");
        } else {
            dropimmsg_txt.setText("默认接受");
        }
    }

    /**
     * A fresh install reads true and shows the online label. The summary is rebuilt too, because
     * it also shows the discovery setting.
     */
    private void initDisCen() {
        boolean isDisOnline = PreferenceUtil.getBoolean(getActivity(),
                "prekey_discoveryonline", true);
        if (isDisOnline) {
            setdisonline_txt.setText("线上（xiaodu）");
        } else {
            setdisonline_txt.setText("线下（156）");
        }
        setDebugInfo();
    }

    /**
     * Reads the write-log flag for display only; setAutoWriteLog is the method that flips it.
     */
    private void initWriteLog() {
        boolean isWrite = PreferenceUtil.getBoolean(getActivity(), "PreferencesKeys_iswritelog", false);
        if (isWrite) {
            writelogBtn_txt.setText("（已开启）");
        } else {
            writelogBtn_txt.setText("（已关闭）");
        }
    }

    /**
     * Reads AppLogger's in-memory flag, not a preference, so the label reflects the state of the
     * logger at the time this runs.
     */
    private void setApplogerInfo() {
        boolean isOpen = AppLogger.getDEBUG();
        applogeropen_txt.setText(isOpen ? "已经打开" : "未打开");
    }

    /**
     * Inverts the stored flag, draws the label from the inverted local value, then saves it. The
     * label is not read back from the preference.
     */
    private void setAutoWriteLog() {
        boolean isWrite = PreferenceUtil.getBoolean(getActivity(), "PreferencesKeys_iswritelog", false);
        isWrite = !isWrite;
        if (isWrite) {
            writelogBtn_txt.setText("（已开启）");
        } else {
            writelogBtn_txt.setText("（已关闭）");
        }
        PreferenceUtil.saveBoolean(getActivity(), "PreferencesKeys_iswritelog", isWrite);
    }

    /**
     * The on or off state is written onto the toggle button itself. The host field is refilled
     * only when a host is stored, so an empty stored value leaves whatever the field already
     * holds.
     */
    private void setHostInfo() {
        boolean isOpenDebug = PreferenceUtil.getBoolean(getActivity(), "PreferencesKeys_isdebughost",
                false);
        if (isOpenDebug) {
            hostSettingstart_bt.setText("已经开启");
        } else {
            hostSettingstart_bt.setText("未开启");
        }

        String host = PreferenceUtil.getString(getActivity(), "PreferencesKeys_debughost", "");
        if (!TextUtils.isEmpty(host)) {
            hostEditText_et.setText(host);
        }
    }

    /**
     * Same pattern as setHostInfo for the location override. Each coordinate field is refilled
     * separately, only when its own stored string is not empty.
     */
    private void setLongiLatitude() {
        boolean isOpenDebug = PreferenceUtil.getBoolean(getActivity(), "PreferencesKeys_isdebugllt",
                false);
        if (isOpenDebug) {
            local_lolaSettingstart_bt.setText("已经开启");
        } else {
            local_lolaSettingstart_bt.setText("未开启");
        }

        String longitude = PreferenceUtil.getString(getActivity(), "PreferencesKeys_debuglonti", "");
        String latitude = PreferenceUtil.getString(getActivity(), "PreferencesKeys_debuglati", "");
        if (!TextUtils.isEmpty(longitude)) {
            local_loEditText_et.setText(longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            local_laEditText_et.setText(latitude);
        }
    }

    /**
     * Unlike setHostInfo, this always sets the field, so an empty stored host clears it.
     */
    private void setAsyncMsgInfo() {
        // 异步消息地址...
        String asyncHost = PreferenceUtil.getString(getActivity(), "prkey_asynchost",
                "");
        asyncMsgEditText_et.setText(asyncHost);
        boolean isAsyncOpen = PreferenceUtil.getBoolean(getActivity(), "prkey_asynchostenable", false);
        if (isAsyncOpen) {
            asyncMsgSettingstart_bt.setText("已开启");
        } else {
            asyncMsgSettingstart_bt.setText("未开启");
        }
    }

    /**
     * Only the download URL is restored; the web URL field has no stored value and is left as it
     * is.
     */
    private void setChatWebInfo() {
        // chatweb下载地址...
        String chatWebDownloadUrl = PreferenceUtil.getString(getActivity(), "prkey_chatwebdownloadurl",
                "");
        chatWebDownload_et.setText(chatWebDownloadUrl);
    }

    @Override
    public void onClick(View view) {
        // An if-else chain on the view id: exactly one branch runs per click, and an unmatched id
        // does nothing.
        int viewId = view.getId();
        if (viewId == R.id.id_basicinfo_bt) {
            setViewType(ViewType.VIEW_BASICINFO);

        } else if (viewId == R.id.id_basicfunc_bt) {
            setViewType(ViewType.VIEW_BASICFUNC);

        } else if (viewId == R.id.id_hightfunc_bt) {
            setViewType(ViewType.VIEW_HIGHTFUNC);

        } else if (viewId == R.id.set_imhttp) {
            // Cycles 0 to 1, 1 to 2 and 2 to 0, but a result of 2 is turned back into 0 with a
            // toast. Pressing from 0 stores 1, and pressing from 1 stores 0. A stored value
            // outside 0 to 2 matches no branch and is saved unchanged.
            int imdebug = PreferenceUtil.getInt(getActivity(), "prekey_curimhttpmode", 0);
            if (imdebug == 0) {
                imdebug = 1;
            } else if (imdebug == 1) {
                imdebug = 2;
            } else if (imdebug == 2) {
                imdebug = 0;
            }
            if (imdebug == 2) {
                Toast.makeText(getActivity(), "未登录不能使用IM通道", Toast.LENGTH_SHORT).show();
                imdebug = 0;
            }
            // Saved before setHttpIm, which reads the preference back to draw the label.
            PreferenceUtil.saveInt(getActivity(), "prekey_curimhttpmode", imdebug);
            setHttpIm();

        } else if (viewId == R.id.set_dropimmsg_bt) {
            boolean isForceDrop = PreferenceUtil.getBoolean(getActivity(), "prkey_forcedropimchekc", false);
            // Inverts the forced-drop flag; when it was never saved the default false makes the
            // first press store true.
            PreferenceUtil.saveBoolean(getActivity(), "prkey_forcedropimchekc", !isForceDrop);
            setDropImCheckInfo();
        } else if (viewId == R.id.set_disonline) {
            boolean isDisOnline = PreferenceUtil.getBoolean(getActivity(),
                    "prekey_discoveryonline", true);
            // The default true means the first press on a fresh install stores false.
            PreferenceUtil.saveBoolean(getActivity(), "prekey_discoveryonline", !isDisOnline);
            initDisCen();
        } else if (viewId == R.id.set_imline) {
            // An empty value counts as "0": "" or "0" becomes "1", "1" becomes "2", and "2"
            // becomes "0". Any other string matches no branch and is saved as is.
            String imdebug = PreferenceUtil.getString(getActivity(), "prkey_imdebug", "");
            if (TextUtils.isEmpty(imdebug) || imdebug.equals("0")) {
                imdebug = "1";
            } else if (TextUtils.isEmpty(imdebug) || imdebug.equals("1")) {
                imdebug = "2";
            } else if (TextUtils.isEmpty(imdebug) || imdebug.equals("2")) {
                imdebug = "0";
            }
            PreferenceUtil.saveString(getActivity(), "prkey_imdebug", imdebug);
            // Redraws the IM line label and, through showIsDebugOnline, the summary as well.
            showIsDebugOnline();
        } else if (viewId == R.id.set_floathint) {
            boolean isOpen = PreferenceUtil.getBoolean(getActivity(), "prkey_floathint", false);
            PreferenceUtil.saveBoolean(getActivity(), "prkey_floathint", !isOpen);
            setFloatHint();
        } else if (viewId == R.id.action_bar_back) {
            finish();
        } else if (viewId == R.id.browdata_btn) {
            browseDataDirectory();

        } else if (viewId == R.id.auto_writelog) {
            setAutoWriteLog();
        } else if (viewId == R.id.id_applogeropen_bt) {
            // Flips only AppLogger's in-memory flag; this branch writes no preference for it.
            boolean isOpen = AppLogger.getDEBUG();
            AppLogger.setDEBUG(!isOpen);
            setApplogerInfo();
        } else if (viewId == R.id.id_hostSetting_bt) {
            // An empty field does nothing and shows no toast.
            if (null != hostEditText_et && !TextUtils.isEmpty(hostEditText_et.getText().toString())) {
                // The prefix check and the save use the trimmed text. Text made only of spaces
                // passes the empty check above and then fails this prefix check.
                final String inputHost = hostEditText_et.getText().toString().trim();
                if (!inputHost.startsWith("http://") && !inputHost.startsWith("https://")) {
                    showToast("host 以http，https开头，请重新输入");
                    return;
                }
                // Saving the host does not enable it; the separate debug-host flag is switched by
                // the next button.
                PreferenceUtil.saveString(getActivity(), "PreferencesKeys_debughost",
                        inputHost);
                showToast("host保存成功，开启状态并且登录才会生效！");
            }

        } else if (viewId == R.id.id_hostSettingstart_bt) {
            // Flips the debug-host flag with a toast for each direction, then redraws the button
            // text and host field.
            boolean isOpenDebug = PreferenceUtil.getBoolean(getActivity(), "PreferencesKeys_isdebughost",
                    false);
            if (isOpenDebug) {
                PreferenceUtil.saveBoolean(getActivity(), "PreferencesKeys_isdebughost", false);
                showToast("host 关闭");
            } else {
                PreferenceUtil.saveBoolean(getActivity(), "PreferencesKeys_isdebughost", true);
                showToast("host 开启成功");
            }
            setHostInfo();
        } else if (viewId == R.id.id_lolaSetting_bt) {
            // Both coordinates are saved only when both fields are non-empty. If either is empty,
            // nothing is saved and no toast appears. The values are stored as the raw field text.
            if (null != local_loEditText_et && !TextUtils.isEmpty(local_loEditText_et.getText().toString())) {
                if (null != local_laEditText_et && !TextUtils.isEmpty(local_laEditText_et.getText().toString())) {
                    PreferenceUtil.saveString(getActivity(), "PreferencesKeys_debuglonti",
                            local_loEditText_et.getText().toString());
                    PreferenceUtil.saveString(getActivity(), "PreferencesKeys_debuglati",
                            local_laEditText_et.getText().toString());
                    showToast("经纬度保存成功，开启才会生效！");
                }

            }

        } else if (viewId == R.id.id_lolaSettingstart_bt) {
            // Flips the location flag like the host toggle, but without a toast; setLongiLatitude
            // then updates the button text.
            boolean isOpenDebug = PreferenceUtil.getBoolean(getActivity(), "PreferencesKeys_isdebugllt",
                    false);
            if (isOpenDebug) {
                PreferenceUtil.saveBoolean(getActivity(), "PreferencesKeys_isdebugllt", false);
            } else {
                PreferenceUtil.saveBoolean(getActivity(), "PreferencesKeys_isdebugllt", true);
            }
            setLongiLatitude();

        } else if (viewId == R.id.id_asyncMsgSetting_bt) {
            // The prefix test for "http" also accepts "https". The untrimmed text is saved, and
            // setAsyncMsgInfo then reads it back into the field. The enable flag is not changed
            // here.
            if (asyncMsgEditText_et.getText() != null && !TextUtils.isEmpty(asyncMsgEditText_et.getText().toString()) && asyncMsgEditText_et.getText().toString().startsWith("http")) {
                String asyncHost = asyncMsgEditText_et.getText().toString();
                PreferenceUtil.saveString(getActivity(), "prkey_asynchost", asyncHost);
                setAsyncMsgInfo();
                Toast.makeText(this, "保存url地址成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请输入正确的url地址", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.id_asyncMsgSettingstart_bt) {
            // Flips the async enable flag; the stored host is kept either way.
            boolean isAsyncOpen = PreferenceUtil.getBoolean(getActivity(), "prkey_asynchostenable", false);
            PreferenceUtil.saveBoolean(getActivity(), "prkey_asynchostenable", !isAsyncOpen);
            setAsyncMsgInfo();
        } else if (viewId == R.id.id_exportduerdata_bt) {
            // The progress bar is shown on the main thread before the worker starts; the worker
            // posts back to dismiss it.
            showProgressBar();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String result = "复制完成，请在sdcard/duerfile/目录下查看";
                    try {
                        // The app data root is the parent of the files directory. A slash is added
                        // when missing so later paths join directly, as in root +
                        // "databases/duersdk.db".
                        String dataPath = getFilesDir().getParentFile().getAbsolutePath();
                        if (!dataPath.endsWith("/")) {
                            dataPath += "/";
                        }
                        // 删除原来的文件
                        ArrayList<File> allFileArr = getFileList(getDestDreatoryPath());
                        // Deletes files left by an earlier export in the destination folder before
                        // anything is copied.
                        for (int idx = 0; idx < allFileArr.size(); idx++) {
                            File aFile = allFileArr.get(idx);
                            if (aFile.isFile() && aFile.exists()) {
                                aFile.delete();
                            }
                        }
                        for (int idx = 0; idx < allFileArr.size(); idx++) {
                            File aFile = allFileArr.get(idx);
                            if (aFile.isDirectory() && aFile.exists()) {
                                aFile.delete();
                            }
                        }

                        // 数据库文件
                        String name = "duersdk.db";
                        String dbpath = dataPath + "databases/" + name;
                        String destPath = getDestDreatoryPath() + name;
                        FileUtil.copyFile(dbpath, destPath);
                        // The second database name and the preferences file name both depend on
                        // whether getBoxVersion returns an empty string.
                        name = "com.baidu.robot_robotstatics.db";
                        if(TextUtils.isEmpty(DuerSDKImpl.getSdkConfig().getBoxVersion()))
                            name = "RobotStatics.db";
                        dbpath = dataPath + "databases/" + name;
                        destPath = getDestDreatoryPath() + name;
                        FileUtil.copyFile(dbpath, destPath);

                        // shared_pref文件
                        name = "com.baidu.robot_com.baidu.searchbox_preferences.xml";
                        if(TextUtils.isEmpty(DuerSDKImpl.getSdkConfig().getBoxVersion()))
                            name = "com.baidu.duersdk.xml";
                        String prfpath = dataPath + "shared_prefs/" + name;
                        String destPath2 = getDestDreatoryPath() + name;
                        FileUtil.copyFile(prfpath, destPath2);

                        // tabhint文件
                        String tabhintDir = dataPath + "files/nav_icons/";
                        // getFileList recurses, so icons in subfolders are copied as well.
                        ArrayList<File> allFileArr1 = getFileList(tabhintDir);
                        for (int idx = 0; idx < allFileArr1.size(); idx++) {
                            String sourFilePath = allFileArr1.get(idx).getAbsolutePath();
                            // The destination keeps the path below the files directory. A source
                            // at root + "files/nav_icons/a/b.png" goes to the destination folder +
                            // "nav_icons/a/b.png".
                            String desFilePath = allFileArr1.get(idx).getAbsolutePath()
                                    .replace(dataPath + "files/", "");
                            desFilePath = getDestDreatoryPath() + desFilePath;
                            FileUtil.copyFile(sourFilePath, desFilePath);
                        }
                    } catch (Exception e) {
                        // Any exception stops the remaining copies; files already copied stay in
                        // the destination.
                        e.printStackTrace();
                        result = "复制失败";
                    }
                    // This runs after the try block, so the toast is shown and the progress bar is
                    // dismissed even when a copy throws; the toast then says the copy failed.
                    // Posting to the button's view moves both calls back to the main thread.
                    final String toast = result;
                    export_duerdata_bt.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RobotDebugActivity.this, toast, Toast.LENGTH_LONG).show();
                            dismissProgressBar();
                        }
                    });
                }
            }).start();

        } else if (viewId == R.id.id_chatwebonline_bt) {
            // Only a non-empty value that does not start with "http" is rejected. An empty field
            // passes and means going back to the local address.
            if(!TextUtils.isEmpty(chatWebOnline_et.getText().toString())
            &&!chatWebOnline_et.getText().toString().startsWith("http")) {
                Toast.makeText(this, "请输入正确的web url地址", Toast.LENGTH_SHORT).show();
                return;
            }
            String webOnlineUrl = chatWebOnline_et.getText().toString();
            if (!TextUtils.isEmpty(webOnlineUrl)) {
                Toast.makeText(this, "设置web url地址成功", Toast.LENGTH_SHORT).show();
            }else{
                webOnlineUrl = "";
                Toast.makeText(this, "设置回本地地址成功", Toast.LENGTH_SHORT).show();
            }
            // The URL, or an empty string for the local case, travels as an extra on the
            // broadcast. This branch does not save it to preferences.
            Intent mIntent = new Intent("RELOADACTION");
            mIntent.putExtra("RELOADACTION_WEBURL_KEY",webOnlineUrl);
            sendBroadcast(mIntent);

        } else if (viewId == R.id.id_chatwebdownload_bt) {
            // The URL is saved before the download starts, so setChatWebInfo will show it on the
            // next launch whatever the download's outcome.
            if (chatWebDownload_et.getText() != null && !TextUtils.isEmpty(chatWebDownload_et.getText().toString()) && chatWebDownload_et.getText().toString().startsWith("http")) {
                String webDownloadUrl = chatWebDownload_et.getText().toString();
                PreferenceUtil.saveString(getActivity(), "prkey_chatwebdownloadurl", webDownloadUrl);
                try {
                    // On the callback, the web URL field is cleared and the reload broadcast is
                    // sent without a URL extra. The isNeedUpdate value is not used here.
                    WebVersionManager.getInstance().downloadFile(getActivity(), webDownloadUrl, false, null, true, new WebVersionManager.OnCheckLocalListener() {
                        @Override
                        public void OnCheckLocal(boolean isNeedUpdate) {
                            chatWebOnline_et.setText("");
                            Toast.makeText(RobotDebugActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent("RELOADACTION");
                            sendBroadcast(mIntent);
                            Toast.makeText(RobotDebugActivity.this, "加载zip包中的地址成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This toast is shown only after downloadFile returns; a failed start says so above.
                Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请输入正确的下载 url地址", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens FileExplorerActivity with the app data root, the parent of the files directory, as the
     * intent's data URI, plus a title extra.
     */
    private void browseDataDirectory(){
        Intent intent = new Intent();
        intent.setData(Uri.parse(getActivity().getFilesDir().getParent()));
        intent.putExtra("explorer_title", "fileExplore");
        intent.setClass(getActivity(), FileExplorerActivity.class);
        startActivity(intent);
    }

    /**
     * 展示当前IM线上/线下设置
     */
    private void showIsDebugOnline() {
        // An empty value or "0" is labelled online, and any other value offline. The stored value
        // is put in front of the suffix, so an empty value shows only the suffix.
        String imdebug = PreferenceUtil.getString(getActivity(), "prkey_imdebug", "");
        if (TextUtils.isEmpty(imdebug) || imdebug.equals("0")) {
            setimline_txt.setText(imdebug + "（线上）");

        } else {
            setimline_txt.setText(imdebug + "（线下）");
        }
        // Also rebuilds the summary text.
        setDebugInfo();
    }

    /**
     * 弹出提示
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the external storage path plus "/duerfile/", ending in a slash so file names can be
     * appended. The folder is created when missing, and the result of mkdirs is not checked. Each
     * call checks again.
     */
    public String getDestDreatoryPath() {
        String path = Environment.getExternalStorageDirectory() + "/duerfile/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Collects regular files under a path, depth first. A path that is a file returns just that
     * file, and an empty or missing path returns an empty list. Directories themselves are never
     * added. A folder holding a.txt and sub/b.txt yields both files, in the order listFiles
     * returns them.
     */
    private ArrayList<File> getFileList(String aDir) {
        ArrayList<File> resultArr = new ArrayList<File>();
        if (TextUtils.isEmpty(aDir)) {
            return resultArr;
        }
        File dirFile = new File(aDir);
        if (dirFile.exists()) {
            if (dirFile.isFile()) {
                resultArr.add(dirFile);
            } else if (dirFile.isDirectory()) {
                File[] allSubFile = dirFile.listFiles();
                // A null from listFiles, for example for a directory that cannot be read, is
                // treated as an empty directory.
                for (int idx = 0; allSubFile != null && idx < allSubFile.length; idx++) {
                    File aSubFile = allSubFile[idx];
                    if (aSubFile.isFile()) {
                        resultArr.add(aSubFile);
                    } else if (aSubFile.isDirectory()) {
                        resultArr.addAll(getFileList(aSubFile.getAbsolutePath()));
                    }
                }
            }
        }

        return resultArr;
    }

}
