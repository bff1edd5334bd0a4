/*
 * Drives a bottom tab strip with an optional trailing "hint" tab. It builds tab data through
 * TabDataController, binds that data to the TabHintView through one adapter, and forwards outward
 * actions through the relay. displayTabView turns a TabCommand and the UI flags kept in
 * HintStateContorller into a numbered state. setState stores that state and at once runs
 * showHintPage, which appends, replaces or removes the last entry of the shared mTabDataList and
 * tells the view and the relay what to show. Click handlers map view tags back to list entries and
 * relay the result.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.duersdk.R;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.Tools;
import android.os.AsyncTask;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.main.drawer.child.BottomBelowView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.NormalClickInfo;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.SubCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintClickInfo;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen.AppOpen;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice.Choice;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext.FlowText;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.select.SelectData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.view.TabHintView;

import java.util.List;

import org.json.JSONObject;

public class TabViewController {

	/**
	 * Each constructor overwrites this static field, so it holds the most recently constructed
	 * controller; volatile makes the write visible to other threads.
	 */
	private volatile static TabViewController mViewController = null;
	private TabDataController mTabDataController = null;
	private HintDataController mHintDataController = null;
	private HintStateContorller mHintStateController = null;
	/**
	 * 获取上下文环境
	 */
	private Context mContext;
	/**
	 * 页面TAB的界面
	 */
	private TabHintView mTabHintView;
	/**
	 * 界面TAB的要的用到的ADAPTER
	 */
	private TabHintDefaultAdapter mTabAdapter;
	/**
	 * 布局加载器
	 */
	private LayoutInflater mInflater;

	/**
	 * Most outward effects go through relayIntent on this object (show/hide requests, sub-item
	 * clicks, URL opens); the only direct action in this class is the app launch for "openapp"
	 * items.
	 */
	private TabIntentBaseRelay mTabRelaySender;

	/**
	 * Serves as the handler's message code, and its value, 0, is also the argument passed to
	 * removeTabEnd in the delete states.
	 */
	private static final int RESET_TAB_VIEW_POSITION = 0x0;
	private static final int SDK_SET_TAB = 0x3;

	public boolean isUpdatingData = false;

	/**
	 * mContext and the relay must be assigned before init, because init fetches the inflater and
	 * builds tab data from mContext, and the adapter callbacks use the relay.
	 */
	public TabViewController(Context context, BottomBelowView bottomBelowView,
			TabIntentBaseRelay intentRelay) {
		mContext = context;
		mViewController = this;
		mTabRelaySender = intentRelay;
		init(bottomBelowView);
	}

	/**
	 * Same as the other constructor, but the tabs are built from the given JSON through
	 * buildTabLayout rather than by the default build.
	 */
	public TabViewController(Context context, BottomBelowView bottomBelowView,
			TabIntentBaseRelay intentRelay, JSONObject tabdata) {
		mContext = context;
		mViewController = this;
		mTabRelaySender = intentRelay;
		init(bottomBelowView, tabdata);
	}

	/**
	 * 入口函数，初始化各种控制器，初始化界面，初始化PAGER显示
	 */
	public void init(BottomBelowView bottomBelowView) {
		// The inflater is fetched only on the first init; later init calls reuse it.
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// The order matters: the view must exist before setAdapter, and the controllers must exist
		// before buildTabDatas uses mTabDataController.
		initView(bottomBelowView);
		initController();
		initConst();
		// Any exception from building or binding is printed and swallowed, so a failure before
		// setAdapter leaves the view without an adapter.
		try {
			mTabDataController.buildTabDatas(mContext);
			initTabAdapter(mTabDataController.mTabDataList);

			// The adapter may already exist from an earlier init, because initTabAdapter creates
			// it only once, so its cached pages are cleared before rebinding.
			if (null != mTabAdapter)
				mTabAdapter.clearCache();

			mTabHintView.setAdapter(mTabAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(BottomBelowView belowView, JSONObject tabData) {
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		initView(belowView);
		initController();
		initConst();
		// Unlike the other init, this path does not clear the adapter cache before binding.
		buildTabLayout(tabData);
	}

	/**
	 * 初始化TAB标签View
	 */
	private void initView(View bottomBelowView) {
		// The given view must contain a TabHintView under this id. Another view type there throws
		// ClassCastException, and a missing id leaves the field null for every later call.
		mTabHintView = (TabHintView) bottomBelowView
				.findViewById(R.id.id_tab_hint_view);
	}

	private void initConst() {

	}

	/**
	 * Each controller is created only while its field is null. Calling this again keeps the
	 * existing state, while calling it after destroy creates fresh, empty controllers.
	 */
	public void initController() {

		if (mTabDataController == null) {
			mTabDataController = new TabDataController();
		}
		if (mHintDataController == null) {
			mHintDataController = new HintDataController();
		}
		if (mHintStateController == null) {
			mHintStateController = new HintStateContorller();
		}
	}

	/**
	 * 初始化PAGER显示的ADAPTER
	 */
	public void initTabAdapter(List<TabCellData> tabCellDatas) {

		// The adapter is built once and keeps the list it got on the first call; on later calls
		// the argument is ignored.
		if (mTabAdapter == null) {
			mTabAdapter = new TabHintDefaultAdapter(mContext, tabCellDatas) {

				@Override
				public void onTabClickEvent(View view) {// Tab的点击事件
					// The tag must be the tab's Integer index. Taps on views with any other tag do
					// nothing here.
					if (view.getTag() instanceof Integer) { // 判断每个TAB是否已经点击过了
						int tabIndex = (Integer) view.getTag();
						// The index is clamped into the list. With 3 tabs, a tag of 5 becomes 2
						// and a tag of -1 becomes 0. An empty list clamps to -1, and get then
						// throws.
						if (tabIndex < 0) {
							tabIndex = 0;
						}
						if (tabIndex >= mTabDataController.mTabDataList.size()) {
							tabIndex = mTabDataController.mTabDataList.size() - 1;
						}
						TabCellData cellData = mTabDataController.mTabDataList
								.get(tabIndex);
						// The red dot is cleared once per tab, and the click time in milliseconds
						// is saved under "click_tab_name" followed by the tab name.
						if (cellData != null && cellData.isShouldShowRedDot()) {
							cellData.setShouldShowRedDot(false);
							PreferenceUtil.saveLong(mContext, "click_tab_name"
									+ cellData.getName(),
									System.currentTimeMillis());
						}
					}
				}

				@Override
				public void onSubItemClick(View view) {
					handleSubItemClick(view);
				}

				@Override
				public void onPageScrolledEvent(View view, int position,
						float positionOffset, int positionOffsetPixels) {

					// Page events are relayed with ActionType.NULL and no payload; position,
					// offset and state are not forwarded.
					mTabRelaySender.relayIntent(view, ActionType.NULL, null);
				}

				@Override
				public void onPageSelectedEvent(View view, int position) {
					mTabRelaySender.relayIntent(view, ActionType.NULL, null);
				}

				@Override
				public void onPageScrollStateChanged(View view, int state) {
					mTabRelaySender.relayIntent(view, ActionType.NULL, null);
				}
			};

		}
	}

	/**
	 * 根据传入的数据构建并刷新界面TAB标签
	 * 
	 * @param data
	 */
	public void buildTabLayout(JSONObject data) {
		try {
			// This runs on the caller's thread; rebuildTabLayout runs the same data step on a
			// background thread.
			mTabDataController.buildTabDatas(mContext, data);
			initTabAdapter(mTabDataController.mTabDataList);
			mTabHintView.setAdapter(mTabAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void rebuildTabLayout(final JSONObject data) {
		// doInBackground runs the data rebuild on a worker thread, and onPostExecute runs on the
		// main thread, where it only posts a reset to mHandler.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				try {
					// mTabDataController is read on the worker thread. If destroy has already run,
					// the resulting exception is caught and printed here.
					mTabDataController.buildTabDatas(mContext, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// After destroy mHandler is null, so a rebuild that finishes late posts no reset.
				if (mHandler != null) {
					// Pending resets are removed first, so several quick rebuilds collapse into
					// one view refresh.
					mHandler.removeMessages(RESET_TAB_VIEW_POSITION);
					mHandler.sendEmptyMessage(RESET_TAB_VIEW_POSITION);
				}

			}
		}.execute("");
	}

	/**
	 * 刷新界面TAB标签
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs this
		// controller, so that thread must have a looper, normally the main thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新数据
			case RESET_TAB_VIEW_POSITION:
				// Rebinding the same adapter after clearing its cache makes the view rebuild its
				// pages from the refreshed mTabDataList.
				if (mTabAdapter != null) {
					mTabAdapter.clearCache();
					mTabHintView.setAdapter(mTabAdapter);
				}
				mTabHintView.setVisibility(View.VISIBLE);
				// After the refresh, the first-entry command is replayed with tab index 0, so a
				// stored hint is appended again as the last tab.
				TabCommand cmd = new TabCommand();
				cmd.cmdType = TabCommand.TabCommandType.FST_IN_CMD;
				cmd.object = 0;
				displayTabView(cmd);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 统一的hint数据入口和hint view的点击统一刷新入口：根据命令类型和当前界面状态切换hint状态
	 * 
	 * @param cmd
	 */
	public void displayTabView(TabCommand cmd) {
		// The instanceof test also rejects a null cmdType. A null command does nothing.
		if (cmd != null && cmd.cmdType instanceof TabCommand.TabCommandType) {
			switch (cmd.cmdType) {
			// 首次进入，若有hint数据展示数据
			case FST_IN_CMD:
				if (cmd.object instanceof Integer) {
					// The first-level tab index is remembered so that the REBUILD and NO_TAB_UP
					// states can return to it when no hint data is stored.
					mHintStateController.setFstTabIndex((Integer) cmd.object);
				}
				// The hint flag comes from preferences. setHasHintData also resets curHintDataType
				// to NULL until the hint values are loaded again.
				boolean isHasHint = mHintDataController
						.getHasHintDataFromSp(mContext);
				mHintStateController.setHasHintData(isHasHint, HintType.NULL);
				if (mHintStateController.isHasHintData) {
					mHintStateController
							.setState(HintStateContorller.STATE_HINT_NO_TAB_UP);
				}
				break;

			// This matches first entry except for the target state. STATE_HINT_REBUILD appends the
			// hint tab without relaying SHOW_BELLOW_TABVIEW.
			case REBUILD_LAYOUT:
				boolean hasHint = mHintDataController
						.getHasHintDataFromSp(mContext);
				mHintStateController.setHasHintData(hasHint, HintType.NULL);
				if (mHintStateController.isHasHintData) {
					mHintStateController
							.setState(HintStateContorller.STATE_HINT_REBUILD);
				}
				break;

			// A click on a hint item always removes the hint tab in the collapsed variant,
			// whatever the current flags are.
			case HINT_ITEM_CLICK:
				mHintStateController
						.setState(HintStateContorller.STATE_HINT_DELETE_TAB_DOWN);
				break;

			// The message is saved first. If saving fails, the stored hint is cleared and the
			// state is chosen in this order: tab up gives REMAIN_TAB_UP, then a float gives
			// REMAIN_TAB_DOWN, and otherwise DELETE_TAB_DOWN. Each break leaves the whole switch.
			case RCV_MSG_TYPE: // 接收到hint的数据
				try {
					if (cmd.object instanceof DuerMessage) {
						DuerMessage message = (DuerMessage) cmd.object;
						if (null != message) {
							boolean isSuccess = mHintDataController
									.executeSaveHint(mContext, message);
							if (!isSuccess) {
								mHintDataController.clearHint(mContext);
								if (mHintStateController.isTabUp) {
									mHintStateController
											.setState(HintStateContorller.STATE_HINT_REMAIN_TAB_UP);
									break;
								} else if (mHintStateController.isHasFloat()) {
									mHintStateController
											.setState(HintStateContorller.STATE_HINT_REMAIN_TAB_DOWN);
									break;
								} else {
									mHintStateController
											.setState(HintStateContorller.STATE_HINT_DELETE_TAB_DOWN);
									break;
								}
							}
						}
					}
					// This call runs before the type checks below read curHintDataType, and its
					// return value is not used here.
					mHintDataController.getHintValueFromSP(mContext,
							mHintStateController);
					// The popup checks do not end the command, so the tab branch below still runs.
					// A POPUP message can therefore trigger two setState calls, each running
					// showHintPage.
					if (mHintStateController.curHintDataType == HintType.POPUP) { // 弹窗
						if (mHintStateController.isVoiceBusy
								|| mHintStateController.isAboveShow) { // 有顶上窗体
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_FST_TAB_DOWN);
						} else {
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_FST_TAB_UP);
						}
					}

					if (mHintStateController.curHintDataType == HintType.POPUP_IMAGE) { // 图片弹窗
						if (mHintStateController.isVoiceBusy) { // 指令控件显示
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_EXTRA_DOWN);
						} else {
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_EXTRA_UP);
						}
					}

					// If a hint tab is already shown, the UPDATE states replace the last list
					// entry; otherwise the SHOW states append a new one.
					if (mHintStateController.isHasHintView) { // 当前正在展示TAB标签
						// On the welcome page with a hint tab present, the message is saved but
						// the tab is not refreshed.
						if (mHintStateController.isWelcome()) {
							return;
						}
						// The flags are checked by priority: voice busy or a covering window, then
						// float, then text in the input, then the default up. Example: no voice,
						// no cover, float set and tab down gives FLOAT_UPDATE_TAB_DOWN.
						if (mHintStateController.isVoiceBusy
								|| mHintStateController.isAboveShow) { // 指令控件显示或有窗体盖住
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_UPDATE_TAB_DOWN); // 更新数据
						} else if (mHintStateController.isHasFloat()) {
							// 文本框上面有其他控件
							if (mHintStateController.isTabUp) {
								mHintStateController
										.setState(HintStateContorller.STATE_HINT_UPDATE_TAB_UP);
							} else {
								mHintStateController
										.setState(HintStateContorller.STATE_HINT_FLOAT_UPDATE_TAB_DOWN);
							}
						} else if (mHintStateController.isInputBusy) { // input框上面有文本
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_UPDATE_TAB_DOWN);
						} else {
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_UPDATE_TAB_UP);
						}
					} else { // 当前没有TAB标签，添加显示
						// On the welcome page, no hint tab is added once a message has been sent.
						if (mHintStateController.isWelcome()
								&& mHintStateController.isHasSendMsg()) {
							return;
						}
						// This uses the same priority order as the update branch, but picks the
						// SHOW states, which append the hint tab.
						if (mHintStateController.isVoiceBusy
								|| mHintStateController.isAboveShow) { // 指令控件显示或有窗体盖住
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_SHOW_TAB_DOWN);
						} else if (mHintStateController.isHasFloat()) { // 文本框上面有其他控件
							if (mHintStateController.isTabUp) {
								mHintStateController
										.setState(HintStateContorller.STATE_HINT_SHOW_TAB_UP);
							} else {
								mHintStateController
										.setState(HintStateContorller.STATE_HINT_FLOAT_SHOW_TAB_DOWN);
							}
						} else if (mHintStateController.isInputBusy) { // input框上面有文本
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_SHOW_TAB_DOWN);
						} else {
							mHintStateController
									.setState(HintStateContorller.STATE_HINT_SHOW_TAB_UP);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 处理TAB标签点击事件
	 * 
	 * @param from
	 */
	@SuppressWarnings("rawtypes")
	private void handleSubItemClick(View from) {
		// 普通菜单的点击
		if (from.getTag() instanceof NormalClickInfo) {
			// Both if blocks below test the same tag, so a NormalClickInfo tag takes this path and
			// a HintClickInfo tag takes the next.
			NormalClickInfo info = (NormalClickInfo) from.getTag();

			int tabIndex = info.tabIndex;
			int subIndex = info.subItemIndex;
			// Out-of-range tab indexes are clamped here, as in onTabClickEvent, not rejected.
			if (tabIndex < 0) {
				tabIndex = 0;
			}

			if (tabIndex >= mTabDataController.mTabDataList.size()) {
				tabIndex = mTabDataController.mTabDataList.size() - 1;
			}
			TabCellData tabCellData = mTabDataController.mTabDataList
					.get(tabIndex);

			if (tabCellData != null) {
				List subList = tabCellData.getSubItemlist();
				if (subList != null) {

					// The sub index is clamped the same way. An empty sub list gives -1, and get
					// then throws an exception that this method does not catch.
					if (subIndex < 0) {
						subIndex = 0;
					}
					if (subIndex >= subList.size()) {
						subIndex = subList.size() - 1;
					}

					if (subList.get(subIndex) instanceof SubCellData) {
						SubCellData subCellData = (SubCellData) subList
								.get(subIndex);
						if (subCellData != null) {
							String content = subCellData.getContent();
							// The sub item's dot is cleared once, and the value 0 is saved under
							// "click_sub_name" followed by the item content.
							if (subCellData.isShouldShowRedDot()) {
								subCellData.setShouldShowRedDot(false);
								PreferenceUtil
										.saveLong(
												mContext,
												"click_sub_name"
														+ subCellData
																.getContent(),
												0L);
							}
							// The clicked view and the item's content text are relayed as a normal
							// sub-item click.
							mTabRelaySender.relayIntent(from,
									ActionType.TAB_NORM_SUB_CLICK, content);
						}
					}
				}
			}
		}

		// hint窗口的点击处理
		if (from.getTag() != null && from.getTag() instanceof HintClickInfo) {
			HintItem item;
			String content = "";
			HintClickInfo info = (HintClickInfo) from.getTag();

			// Unlike normal clicks, an out-of-range tab index drops the click instead of being
			// clamped.
			if (info.tabIndex >= mTabDataController.mTabDataList.size()
					|| info.tabIndex < 0) { // 当前传递Index越界，返回处理
				return;
			}

			TabCellData cellData = mTabDataController.mTabDataList
					.get(info.tabIndex);
			if (cellData == null)
				return;

			List subitems = cellData.getSubItemlist();

			// The clamped index is written back into the tag's info object. checkListBound returns
			// 0 for an empty list, so get on an empty list still throws.
			info.subItemIndex = checkListBound(info.subItemIndex, subitems);
			Object subItem = subitems.get(info.subItemIndex);
			if (subItem == null) {
				return;
			}
			item = new HintItem();
			// For the FLOWTEXT, SELECT, CHOICE and FUNCTION cases, an item of the wrong class ends
			// the method silently, with nothing relayed.
			switch (info.hintType) {
			case FLOWTEXT:
				if (subItem instanceof FlowText) {
					item.hintVal = ((FlowText) subItem).getValue();
					item.hintId = ((FlowText) subItem).getId();
				} else
					return;

				break;
			case SELECT: // select
				if (subItem instanceof SelectData) {
					item.hintVal = ((SelectData) subItem).getValue();
					item.hintId = ((SelectData) subItem).getId();
				} else
					return;
				break;
			case CHOICE: // 选择
				if (subItem instanceof Choice) {
					item.hintVal = ((Choice) subItem).getValue();
					item.hintId = ((Choice) subItem).getId();
				} else
					return;
				break;
			case FUNCTION: // 功能部分，在这处理
				// "webview" relays OPEN_URL and returns, and "openapp" launches the package named
				// by url and returns. "sendmsg" fills the item. Any other type, or a failed JSON
				// build, leaves both item fields null but still reaches the relay below.
				if (subItem instanceof AppOpen) {
					String type = ((AppOpen) subItem).getType();
					String url = ((AppOpen) subItem).getUrl();
					if ("webview".equals(type)) {
						try {
							// 构建HTTP跳转scheme
							JSONObject openScheme = new JSONObject();
							openScheme.put("url", url);
							openScheme.put("browsertype", "");
							openScheme.put("isshare", false);
							openScheme.put("serverid", "");
							openScheme.put("submsgid", "");
							// The source passed here is the tab view, not the clicked item view,
							// and the payload is the JSON scheme, not a HintItem.
							mTabRelaySender.relayIntent(mTabHintView,
									ActionType.OPEN_URL, openScheme);
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if ("sendmsg".equals(type)) { // 输入框
						item.hintVal = ((AppOpen) subItem).getValue();
						item.hintId = ((AppOpen) subItem).getId();
					} else if ("openapp".equals(type)) {
						Tools.startPackageNameActivity(mContext, url);
						return;
					}
				} else
					return;
				break;
			// Any other hint type reads the item as a Choice; an item of another class makes the
			// cast throw.
			default: // 默认是都统一为Choice
				item.hintVal = ((Choice) subItem).getValue();
				item.hintId = ((Choice) subItem).getId();
				break;
			}

			// The hint-data flag is cleared and the data type reset to NULL before the click is
			// relayed.
			mHintStateController.setHasHintData(false, HintType.NULL);
			mTabRelaySender.relayIntent(from, ActionType.TAB_HINT_SUB_CLICK,
					item);
		}
	}

	/**
	 * Payload of TAB_HINT_SUB_CLICK: the chosen item's value and id, copied from whichever hint
	 * item class was clicked.
	 */
	public class HintItem {
		public String hintVal;
		public String hintId;
	}

	/**
	 * After this the data and state controllers are gone, so display, click and state handling
	 * must not run afterwards. A queued reset is dropped, and a rebuild still running sends none.
	 */
	public void destroy() {
		mTabDataController = null;
		mHintStateController = null;
		mHintDataController = null;
		// The queue is cleared before the reference is dropped, because afterwards nothing in this
		// class can reach it.
		mHandler.removeMessages(RESET_TAB_VIEW_POSITION);
		mHandler = null;

	}

	/**
	 * This returns null after destroy.
	 */
	public HintStateContorller getHintStateController() {
		return mHintStateController;
	}

	public TabDataController getTabDataController() {
		return mTabDataController;
	}

	/**
	 * HINT数据状态机控制器
	 */
	public class HintStateContorller {
		/**
		 * 本地是否保存有HINT数据
		 */
		private boolean isHasHintData = false;
		/**
		 * 是否有HINT-TAB页卡显示
		 */
		private boolean isHasHintView = false;
		/**
		 * 记录一级页面TAB的Index
		 */
		private int fstTabIndex = 0;
		/**
		 * 用来控制TAB的展开和收缩
		 */
		private boolean isTabUp = true;
		/**
		 * 判断是否是欢迎页面
		 */
		private boolean isWelcome = false;
		/**
		 * 判断文本框上面是否有其他控件
		 */
		private boolean isHasFloat = false;
		/**
		 * 指令控件是否显示
		 */
		private boolean isVoiceBusy = false;
		/**
		 * 输入框中是否有文字
		 */
		private boolean isInputBusy = false;

		/**
		 * 弹窗消息和选择推荐时是否有窗体盖住
		 */
		private boolean isAboveShow = false;
		/**
		 * 是否已发送过消息
		 */
		private boolean hasSendMsg = false;
		/**
		 * 标识当前的 HINT数据类型
		 */
		public HintType curHintDataType = HintType.NULL;
		/**
		 * 标识当前 HINT页卡显示的类型
		 */
		public HintType curHintViewType = HintType.NULL;
		/**
		 * showHintPage switches on these codes. Codes it has no case for, such as
		 * STATE_IDLE_TAB_UP and STATE_HINT_NO_TAB_DOWN, only change mCurState.
		 */
		public static final int STATE_IDLE_TAB_UP = 1000;
		public static final int STATE_IDLE_TAB_DOWN = 1010;
		public static final int STATE_HINT_SHOW_TAB_UP = 1002;
		public static final int STATE_HINT_SHOW_TAB_DOWN = 1012;
		public static final int STATE_HINT_DELETE_TAB_UP = 1003;
		public static final int STATE_HINT_DELETE_TAB_DOWN = 1013;

		public static final int STATE_HINT_UPDATE_TAB_UP = 1004;
		public static final int STATE_HINT_UPDATE_TAB_DOWN = 1014;
		public static final int STATE_HINT_REMAIN_TAB_UP = 1005;
		public static final int STATE_HINT_REMAIN_TAB_DOWN = 1015;
		public static final int STATE_HINT_NO_TAB_UP = 1006;
		public static final int STATE_HINT_NO_TAB_DOWN = 1016;
		public static final int STATE_HINT_EXTRA_UP = 1007;
		public static final int STATE_HINT_EXTRA_DOWN = 1017;
		public static final int STATE_HINT_FST_TAB_UP = 1008;
		public static final int STATE_HINT_FST_TAB_DOWN = 1018;
		public static final int STATE_HINT_FLOAT_SHOW_TAB_UP = 1009;
		public static final int STATE_HINT_FLOAT_SHOW_TAB_DOWN = 1019;
		public static final int STATE_HINT_FLOAT_UPDATE_TAB_UP = 1010;
		public static final int STATE_HINT_FLOAT_UPDATE_TAB_DOWN = 1020;
		public static final int STATE_HINT_REBUILD = 1021;

		/**
		 * The machine starts idle with the tab up until displayTabView or a caller sets a state.
		 */
		private int mCurState = STATE_IDLE_TAB_UP;

		public void setCurHintDataType(HintType curHintDataType) {
			this.curHintDataType = curHintDataType;
		}

		public void setCurHintViewType(HintType curHintViewType) {
			this.curHintViewType = curHintViewType;
		}

		/**
		 * This always overwrites curHintDataType too, so callers that only want to change the flag
		 * pass the type to keep, usually HintType.NULL.
		 */
		public void setHasHintData(boolean hasHintData, HintType type) {
			isHasHintData = hasHintData;
			this.curHintDataType = type;
		}

		/**
		 * The view type is copied from the current data type, so call this only after that type
		 * has been set for the new hint.
		 */
		public void setHasHintView(boolean hasHintView) {
			this.isHasHintView = hasHintView;
			curHintViewType = curHintDataType;
		}

		/**
		 * 改变状态机状态并刷新UI显示
		 * 
		 * @param state
		 */
		public void setState(int state) {
			// The state is stored before showHintPage reads it back through getCurState.
			// Exceptions from the page update are caught, so the new state stays recorded even if
			// the screen update stopped partway.
			this.mCurState = state;
			try {
				showHintPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public int getCurState() {
			return mCurState;
		}

		public void setWelcome(boolean isWelcome) {
			this.isWelcome = isWelcome;
		}

		public void setTabUp(boolean isTabUp) {
			this.isTabUp = isTabUp;
		}

		public void setHasFloat(boolean isHasFloat) {
			this.isHasFloat = isHasFloat;

		}

		public void setInputBusy(boolean isInputBusy) {
			this.isInputBusy = isInputBusy;
		}

		public void setVoiceBusy(boolean isVoiceBusy) {
			this.isVoiceBusy = isVoiceBusy;
		}

		public void setAboveShow(boolean isAboveShow) {
			this.isAboveShow = isAboveShow;
		}

		public void setFstTabIndex(int fstTabIndex) {
			this.fstTabIndex = fstTabIndex;
		}

		public void setHasSendMsg(boolean hasSendMsg) {
			this.hasSendMsg = hasSendMsg;
		}

		public HintType getCurHintDataType() {
			return curHintDataType;
		}

		public HintType getCurHintViewType() {
			return curHintViewType;
		}

		public boolean isInputBusy() {
			return isInputBusy;
		}

		public boolean isVoiceBusy() {
			return isVoiceBusy;
		}

		public boolean isHasFloat() {
			return isHasFloat;
		}

		public boolean isWelcome() {
			return isWelcome;
		}

		public boolean isAboveShow() {
			return isAboveShow;
		}

		public int getFstTabIndex() {
			return fstTabIndex;
		}

		public boolean isHasSendMsg() {
			return hasSendMsg;
		}
	}

	/**
	 * 根据当前状态控制数据的增删改，和页面的切换
	 */
	public void showHintPage() {
		// Reads the machine's current state. Each data-changing case loads the stored hint values
		// and returns early when they are null, leaving the list and the view unchanged.
		int hintState = mHintStateController.getCurState();
		Log.v("rty", "hintState" + hintState);
		switch (hintState) {
		// Appends a hint tab. curDataSize is the index the new entry will take: with 3 normal tabs
		// the hint is assembled as index 3 and then added as the fourth entry.
		case HintStateContorller.STATE_HINT_SHOW_TAB_UP: { // 页面显示结果
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);
			if (null == hintDatas) {
				return;
			}
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			// The list entry is added before addTabEnd, so the view can find the new entry when it
			// adds the tab.
			mTabHintView.addTabEnd(1, Integer.MAX_VALUE);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_BELLOW_TABVIEW, null);
		}
			break;
		// With no hint data, the view returns to the remembered first-level tab. Otherwise the
		// hint tab is appended with 0 as the second argument and no show relay is sent.
		case HintStateContorller.STATE_HINT_REBUILD: {
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);
			if (null == hintDatas) {
				mTabHintView.setTabPos(mHintStateController.getFstTabIndex());
				return;
			}
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.addTabEnd(1, 0);
			mHintStateController.setHasHintView(true);
		}
			break;
		// This is the same as REBUILD, but it also relays SHOW_BELLOW_TABVIEW after appending.
		case HintStateContorller.STATE_HINT_NO_TAB_UP: { // 直接显示，并展开
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);
			if (null == hintDatas) {
				mTabHintView.setTabPos(mHintStateController.getFstTabIndex());
				return;
			}
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.addTabEnd(1, 0);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_BELLOW_TABVIEW, null);
		}
			break;
		// Appends the hint tab and relays HIDE_BELLOW_TABVIEW, with the hint values as payload.
		case HintStateContorller.STATE_HINT_SHOW_TAB_DOWN: {// 添加显示，TAB收起
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);
			if (null == hintDatas) {
				return;
			}
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.addTabEnd(1, Integer.MAX_VALUE);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.HIDE_BELLOW_TABVIEW, hintDatas);
		}
			break;

		// Appends the hint tab and passes the hint values with SHOW_FLOAT_HINT_TAB_UP.
		case HintStateContorller.STATE_HINT_FLOAT_SHOW_TAB_UP: {
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);
			if (null == hintDatas) {
				return;
			}
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.addTabEnd(1, Integer.MAX_VALUE);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_FLOAT_HINT_TAB_UP, hintDatas);
		}
			break;
		// The order matters: the below view is made visible, the tab is added, the below view is
		// relayed as gone, and only then is the float hint shown. The list entry is added first,
		// as in the other append states.
		case HintStateContorller.STATE_HINT_FLOAT_SHOW_TAB_DOWN: {
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);
			if (null == hintDatas) {
				return;
			}
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);

			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.VISIBLE_BELLOW_TABVIEW, null);
			mTabHintView.addTabEnd(1, Integer.MAX_VALUE);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.GONE_BELLOWVIEW, null);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_FLOAT_HINT_TAB_DOWN, hintDatas);
		}
			break;

		// The first-tab states only move to tab 0 and relay; the list and the hint flags are
		// untouched.
		case HintStateContorller.STATE_HINT_FST_TAB_UP:
			mTabHintView.setTabPos(0);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.HINT_FST_TAB_UP, null);
			break;
		case HintStateContorller.STATE_HINT_FST_TAB_DOWN: // 弹窗消息，有窗体盖住时的处理
			mTabHintView.setTabPos(0);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.HINT_FST_TAB_DOWN, null);
			break;
		// The extra states, used for image popups, only relay; the list and the view position are
		// untouched.
		case HintStateContorller.STATE_HINT_EXTRA_UP:
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.HINT_EXTRA_TAB_UP, null);
			break;
		case HintStateContorller.STATE_HINT_EXTRA_DOWN: // 图片弹窗，指令控件显示时的处理
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.HINT_EXTRA_TAB_DOWN, null);
			break;
		// Replaces the hint tab. The last entry, the previous hint, is removed before the new one
		// is assembled, so it reuses the same index: 4 entries become 3, and the new hint is built
		// as index 3. The list must not be empty here.
		case HintStateContorller.STATE_HINT_UPDATE_TAB_UP: { // 更新HINT数据

			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);

			if (null == hintDatas) {
				return;
			}
			mTabDataController.mTabDataList
					.remove(mTabDataController.mTabDataList.size() - 1);
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.reloadHintPage(1, Integer.MAX_VALUE);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_BELLOW_TABVIEW, null);
		}
			break;
		// This is the same replacement as the up variant, but it relays HIDE_BELLOW_TABVIEW with
		// the hint values.
		case HintStateContorller.STATE_HINT_UPDATE_TAB_DOWN: {

			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);

			if (null == hintDatas) {
				return;
			}
			mTabDataController.mTabDataList
					.remove(mTabDataController.mTabDataList.size() - 1);
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.reloadHintPage(1, Integer.MAX_VALUE);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.HIDE_BELLOW_TABVIEW, hintDatas);
		}
			break;

		// Replaces the hint tab as in the update states and passes the hint values to the float-up
		// relay.
		case HintStateContorller.STATE_HINT_FLOAT_UPDATE_TAB_UP: {
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);

			if (null == hintDatas) {
				return;
			}
			mTabDataController.mTabDataList
					.remove(mTabDataController.mTabDataList.size() - 1);
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.reloadHintPage(1, Integer.MAX_VALUE);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_FLOAT_HINT_TAB_UP, hintDatas);
		}
			break;
		// Replaces the hint tab as in the update states and passes the hint values to the
		// float-down relay.
		case HintStateContorller.STATE_HINT_FLOAT_UPDATE_TAB_DOWN: {
			List<?> hintDatas = mHintDataController.getHintValueFromSP(
					mContext, mHintStateController);

			if (null == hintDatas) {
				return;
			}
			mTabDataController.mTabDataList
					.remove(mTabDataController.mTabDataList.size() - 1);
			int curDataSize = mTabDataController.mTabDataList.size();
			TabCellData cellData = mTabDataController.assembleHintData(
					mContext, mHintStateController.curHintDataType, hintDatas,
					curDataSize, mTabAdapter);
			mTabDataController.mTabDataList.add(cellData);
			mTabHintView.reloadHintPage(1, Integer.MAX_VALUE);
			mHintStateController.setHasHintView(true);
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_FLOAT_HINT_TAB_DOWN, hintDatas);
		}
			break;
		// The remain states keep the current list and only re-mark the hint view as shown before
		// or after relaying.
		case HintStateContorller.STATE_HINT_REMAIN_TAB_UP:
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.SHOW_BELLOW_TABVIEW, null);
			mHintStateController.setHasHintView(true);
			break;
		case HintStateContorller.STATE_HINT_REMAIN_TAB_DOWN:
			mTabRelaySender.relayIntent(mTabHintView,
					ActionType.HIDE_BELLOW_TABVIEW, null);
			mHintStateController.setHasHintView(true);
			break;

		// The list entry is removed only when the view reports that it removed its last tab, which
		// keeps the list and the view the same length.
		case HintStateContorller.STATE_HINT_DELETE_TAB_UP:
			if (mTabHintView.removeTabEnd(RESET_TAB_VIEW_POSITION)) {
				mTabDataController.mTabDataList
						.remove(mTabDataController.mTabDataList.size() - 1);
				mHintStateController.setHasHintData(false, HintType.NULL);
				mHintStateController.setHasHintView(false);
				mTabRelaySender.relayIntent(mTabHintView,
						ActionType.SHOW_BELLOW_TABVIEW, null);
			}
			break;
		// This is the same removal as the up variant, but it relays HIDE_BELLOW_TABVIEW.
		case HintStateContorller.STATE_HINT_DELETE_TAB_DOWN:
			if (mTabHintView.removeTabEnd(RESET_TAB_VIEW_POSITION)) {
				mTabDataController.mTabDataList
						.remove(mTabDataController.mTabDataList.size() - 1);
				mHintStateController.setHasHintData(false, HintType.NULL);
				mHintStateController.setHasHintView(false);
				mTabRelaySender.relayIntent(mTabHintView,
						ActionType.HIDE_BELLOW_TABVIEW, null);
			}
			break;
		}
	}

	/**
	 * Clamps an index into the list. With size 3, 7 becomes 2 and -4 becomes 0. An empty list
	 * gives size minus 1, which is -1, so the final guard returns 0. A null list throws.
	 */
	public int checkListBound(int index, List<?> list) {
		if (index < 0) {
			index = 0;
		}
		if (index >= list.size()) {
			index = list.size() - 1;
		}
		return index < 0 ? 0 : index;
	}

	public boolean isUpdatingData() {
		return isUpdatingData;
	}
}
