/*
 * Builds the tab strip and the paged sub-item grids of a tab-hint panel from a list of
 * TabCellData, taking icons from files unzipped under the app's files directory. Tab views come
 * from createTabView. Page views either come from constructNormalView, which lays out up to ten
 * sub-items in rows of five, or are taken ready-made from the tab's hint pages for the other tab
 * types. Tab instantiation, page instantiation and page counting clamp the tab index through
 * checkTabBoundOfList. Grid clicks and hint clicks both end in onSubItemClick.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.NormalClickInfo;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.SubCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils.TabhintConst;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.view.TabHintBaseAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *	Internal Using
 * 
 *	Internal DEFAULT UI Configuration
 */
public abstract class TabHintDefaultAdapter extends TabHintBaseAdapter implements View.OnClickListener{

	/**
	 * 子项全部数据
	 */
	private List<TabCellData> mCellDataList;
	
	/**
	 * 上下文对象
	 */
	private Context mContext;
	
	/**
	 * Relative directory placed after the app's files directory; every local icon path here is
	 * built as filesDir + this value + a "/nav_icons/..." suffix.
	 */
	private String SD_PATH = TabhintConst.NAV_UNZIP_DIR;
	
	/** * 是否第一次加载，第一次加载时同步加载子项图片。 */
	private boolean isFirstLoad = true;
	
	/**
	 * tab view page的缓存
	 */
	private Map<String, View> mTabPageViewCache = new HashMap<String, View>();
	
	/**
	 * @param data
	 * @param context
	 */
	public TabHintDefaultAdapter(Context context,
			List<TabCellData> data) {
		// The field holds the caller's list itself, so later changes to that list show up in tab
		// and page counts.
		mCellDataList = data;
		this.mContext = context;
	}
	

	@Override
	public int getTabCount() {
		return mCellDataList.size();
	}

	@Override
	public View instantiateTabItem(int pos) {
		View tab_view;
		
		// Clamps pos into the list's range so that get never receives a negative or too-large
		// index.
		pos = checkTabBoundOfList(pos);
		TabCellData data = mCellDataList.get(pos);
		try {
			tab_view = createTabView(data);
		} catch(Exception e) {
			e.printStackTrace();
			// If building the tab throws, a bare layout_cell_text view with no icon, name or red
			// dot set is shown instead.
			tab_view = DuerSDKImpl.getRes().inflate(mContext, R.layout.layout_cell_text,null);
		}
		
		return tab_view;
	}

	/**
	 * No-op: nothing is released here, and pages kept in mTabPageViewCache stay there until
	 * clearCache.
	 */
	@Override
	public void destroyPageItem(int pos, Object object) {

	}

	@Override
	public void destroyTabItem(int pos) {

	}
	
	@Override
	public View instantiatePageItem(int tabPos, int pagePos) {
		View view_page = null;
		
		LinearLayout layout = null;
		
		tabPos = checkTabBoundOfList(tabPos);
		TabCellData data = mCellDataList.get(tabPos);
		
		// Pages are keyed by strings like "2_0" for tab 2, page 0; a missing map or a missing key
		// builds the page, and a hit returns the stored view.
		if(mTabPageViewCache == null || !mTabPageViewCache.containsKey(tabPos + "_" + pagePos)) {
			try {
				// Normal tabs get a generated grid of sub-items, while the other types hand back
				// the prebuilt view at the same index in the tab's hint pages.
				if(TabCellData.TAB_NORMAL == data.getTabType()){
					view_page = constructNormalView(tabPos, pagePos);
					return view_page;
				} else if (TabCellData.TAB_APPOPEN == data.getTabType() ) {
					view_page = mCellDataList.get(tabPos).getHintPages().get(pagePos);
				} else if (TabCellData.TAB_CHOICE == data.getTabType() ) {
					view_page = mCellDataList.get(tabPos).getHintPages().get(pagePos);
				} else if (TabCellData.TAB_FLOWTEXT == data.getTabType() ) {
					view_page = mCellDataList.get(tabPos).getHintPages().get(pagePos);
				} else if (TabCellData.TAB_POPUP == data.getTabType() || TabCellData.TAB_POPUP_IMG == data.getTabType() ) {
					// 弹出类型没有页面视图
				} else if (TabCellData.TAB_SELECT == data.getTabType()) {
					view_page = mCellDataList.get(tabPos).getHintPages().get(pagePos);
				} else {
					// Unknown tab types get an empty placeholder layout.
					view_page = new LinearLayout(mContext);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a page index past the end of the hint pages, yields an
				// empty LinearLayout instead of propagating.
				view_page = new LinearLayout(mContext);
			}
			
			// From here on, createSingleLine loads sub-item icons asynchronously instead of
			// blocking.
			isFirstLoad=false;
			
			// The map is re-created when it is null so that the put below cannot fail.
			if(mTabPageViewCache == null){
				mTabPageViewCache=new HashMap<String, View>();
			}
			if(TabCellData.TAB_NORMAL == data.getTabType()){
				mTabPageViewCache.put((tabPos + "_" +pagePos), view_page);
			}
		} else {
			try {
				view_page = mTabPageViewCache.get(tabPos + "_" + pagePos);
			} catch (Exception e) {
				view_page = new LinearLayout(mContext);
			}
			return view_page;
		}
		
		return view_page;
	}

	
	@Override
	public int getPageCountByTabIndex(int pos) {
		int resultPageCount = 1;
		
		pos = checkTabBoundOfList(pos);
		TabCellData tab_data = mCellDataList.get(pos);
		
		try { 
			List<? extends Object> subItemlist = mCellDataList.get(pos).getSubItemlist();
			// Ten sub-items fit on a page, so this is a ceiling division: 23 items give 22/10+1 =
			// 3 pages, 10 give 1, and an empty list gives (-1)/10+1 = 1, because Java integer
			// division truncates toward zero.
			resultPageCount =  (subItemlist.size() - 1) / 10 + 1;
			
		} catch (Exception e) {
			// A null sub-item list lands here, and the tab still reports one page.
			e.printStackTrace();
			resultPageCount = 1;
		}
		
		return resultPageCount;
	}

	@Override
	public void onTabCellStateChanged(int pos, View view, boolean selected) {
		try {
			String imagePathSD = "";
			if(selected) {
				
				int j = -1;
				String replacedSelectName = "";
				// Keeps icon_select from "main_active" onward and puts it under /nav_icons/, e.g.
				// "x/main_active_home.png" becomes "/nav_icons/main_active_home.png"; when the
				// marker is absent, substring(-1) throws and the catch leaves the icon unchanged.
				j = mCellDataList.get(pos).getIcon_select().indexOf("main_active");
				replacedSelectName = "/nav_icons/"+mCellDataList.get(pos).getIcon_select().substring(j);
				imagePathSD = mContext.getFilesDir().getPath()+SD_PATH+ replacedSelectName;
				
				view.setSelected(true);
			} else {
				
				view.setSelected(false);
				
				int j = -1;
				// The unselected state uses the plain icon, cut from its first "main".
				j = mCellDataList.get(pos).getIcon().indexOf("main");
				String replacedName = "/nav_icons/"+mCellDataList.get(pos).getIcon().substring(j);
				imagePathSD = mContext.getFilesDir().getPath()+SD_PATH+ replacedName;
			}
			
			ImageView tabIcon = (ImageView)view.findViewById(R.id.icon);
			File imageFile = new File(imagePathSD);
			// The icon is only replaced when the unzipped file exists; otherwise the ImageView
			// keeps its current image.
			if (imageFile.exists()) {
					ImageLoader.getInstance().displayImage("file://" + imagePathSD, tabIcon);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 构建通用的View
	 * @param tabPos 
	 * @param pageIndex
	 * @return
	 */
	private View constructNormalView(int tabPos, int pageIndex) {
		
		TableLayout pageLayout = new TableLayout(mContext);
		
		try {
			List<? extends Object> subItemlist = mCellDataList.get(tabPos).getSubItemlist();
			
			// 计算本页的范围，一页10个
			int startSubIndex = 10*pageIndex;
			// With 23 items on page 2: start 20, end min(30, 23) = 23, so three items.
			int endPageSubIndex = Math.min(startSubIndex + 10, subItemlist.size());
			
			// The fixed 140dp height holds two rows of 70dp items.
			LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTools.dip2px(mContext, 140));
			pageParams.topMargin = 6;
			pageLayout.setLayoutParams(pageParams);	
			pageLayout.setOrientation(LinearLayout.VERTICAL);
			pageLayout.setGravity(Gravity.TOP);
			
			// 两行
			if(endPageSubIndex - startSubIndex >= 5) {
				
				// Five or more items split into a first row of exactly five and a second row with
				// the rest; with exactly five, the second row is an empty LinearLayout.
				View line1View = createSingleLine(subItemlist,startSubIndex, startSubIndex + 5);
				// Only the first row gets 16 px of top padding.
				line1View.setPadding(0, 16, 0, 0);
				pageLayout.addView(line1View);
				View line2View = createSingleLine(subItemlist,startSubIndex + 5, endPageSubIndex);
				pageLayout.addView(line2View);
			} else {
				// 一行内容
				View line1View = createSingleLine(subItemlist,startSubIndex, endPageSubIndex);
				pageLayout.addView(line1View);
			}
				
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return pageLayout;
	}
	
	/**
	 * 创建Tab的view
	 * @param cellData
	 * @return
	 */
	private View createTabView (TabCellData cellData) {
		LinearLayout tabLayout = null;
		tabLayout = (LinearLayout) DuerSDKImpl.getRes().inflate(mContext, R.layout.layout_cell_text,null);
		ImageView tabImage = (ImageView) tabLayout.findViewById(R.id.icon);
		
		try {
			int i = -1;
			String image_url = "";
			
			// The icon string is cut from its first "main" and resolved under the unzipped
			// nav_icons directory; if "main" is absent, substring(-1) throws and the tab keeps the
			// layout's default icon.
			i = cellData.getIcon().indexOf("main");
			image_url = "/nav_icons/"+cellData.getIcon().substring(i);
			
			String imagePathSD = mContext.getFilesDir().getPath()+SD_PATH+image_url;
			
			File imageFile = new File(imagePathSD);
			if (imageFile.exists()) {
					ImageLoader.getInstance().displayImage("file://" + imagePathSD, tabImage);
			}
				
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		TextView tabTextView = (TextView)tabLayout.findViewById(R.id.text);
		tabTextView.setText(cellData.getName());
		
		// 红点是否显示
		if(cellData.isShouldShowRedDot() && 1 == cellData.getNotice()) {
			// The red dot needs both the flag and a notice value of exactly 1.
			tabLayout.findViewById(R.id.red_new_hint).setVisibility(View.VISIBLE);
		} else {
			tabLayout.findViewById(R.id.red_new_hint).setVisibility(View.GONE);
		}
		
		return tabLayout;
	}
	
	/**
	 * 构建单行布局视图
	 * @param subItemlist
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	private View createSingleLine(List<? extends Object> subItemlist, int startIndex, int endIndex) {
		
		LinearLayout lineLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParam.topMargin = DeviceTools.dip2px(mContext, 16);
		lineLayout.setLayoutParams(lineParam);
		
		for(int i = startIndex; i < endIndex; ++i) {
			
			// Items are cast to SubCellData, and subItemIndex is the absolute position in the
			// tab's list, e.g. the first item on page 1's second row carries 15.
			SubCellData itemData = (SubCellData) subItemlist.get(i);
			
			LinearLayout itemLayout = (LinearLayout) DuerSDKImpl.getRes().inflate(mContext, R.layout.tab_subitem_cell, null);
			
			// 给单个子项设置TAG信息
			NormalClickInfo clickInfo = new NormalClickInfo();
			clickInfo.tabIndex = itemData.getTabIndex();
			clickInfo.subItemIndex = i;
			itemLayout.setTag(clickInfo);
			
			// 点击子项
			itemLayout.setOnClickListener(this);
			
			// Each item takes a fifth of the screen width (1080 px gives 216), so five items fill
			// one row.
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(DeviceTools.getScreenWidth(mContext) / 5,
					DeviceTools.dip2px(mContext, 70));
			itemLayout.setLayoutParams(llp);
			
			TextView itemName = (TextView)itemLayout.findViewById(R.id.guide_name);
			itemName.setGravity(Gravity.CENTER_HORIZONTAL);
			itemName.setText(itemData.getName());
			ImageView redDotHint = (ImageView) itemLayout.findViewById(R.id.guide_red_dot_hint);

			//设置红点
			if( itemData.isShouldShowRedDot() && 1==itemData.getNotice() ) {
				redDotHint.setVisibility(View.VISIBLE);
			} else {
				redDotHint.setVisibility(View.INVISIBLE);
			}
			
			ImageView icon = (ImageView)itemLayout.findViewById(R.id.guide_icon);
			String image_url = "";
			int subIndex = -1;
			
			subIndex = itemData.getIcon().indexOf("sub/");
			try{
				// The icon is cut from "sub/"; if that is absent, substring throws and image_url
				// stays empty.
				image_url = "/nav_icons/"+itemData.getIcon().substring(subIndex);
			}catch(Exception e){
				e.printStackTrace();
			}
			String filePath = mContext.getFilesDir().getPath()+SD_PATH+image_url;
			File iconFile = new File(filePath);
			if(iconFile.exists()){
				// While the first page is being built, icons are decoded synchronously so they are
				// present when it first shows; afterwards ImageLoader displays them
				// asynchronously.
				if(isFirstLoad){
					Bitmap imagebit=ImageLoader.getInstance().loadImageSync("file://" + filePath);
					icon.setImageBitmap(imagebit);
				}else{
					ImageLoader.getInstance().displayImage("file://" + filePath, icon);
				}
			}
			
			itemLayout.setOnClickListener(this);
			lineLayout.addView(itemLayout);
		}
		return lineLayout;
	}
		
	@Override
	public void onClick(View v) {
		try{
			// Hides the item's red dot on screen before routing the view, whose tag is its
			// NormalClickInfo, to onSubItemClick.
			if(v.findViewById(R.id.guide_red_dot_hint).getVisibility() == View.VISIBLE ){
				v.findViewById(R.id.guide_red_dot_hint).setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		onSubItemClick(v);
	}


	@Override
	public void OnHintItemClick(View item) {
		// Clicks from hint pages take the same route as grid sub-items.
		onSubItemClick(item);
	}
	
	public void clearCache(){
		if(mTabPageViewCache != null){
			// Cleared pages are rebuilt on the next instantiatePageItem call for their key.
			mTabPageViewCache.clear();
		}
	}
	
	/**
	 * Tab数据列表边界检测
	 * @param pos
	 * @return
	 */
	private int checkTabBoundOfList (int pos) {
		
		// 首先检测是否合法获取
		if(pos < 0) {
			// Negative positions become 0; with four tabs, 7 becomes 3.
			pos = 0;
		} else if ( pos >= mCellDataList.size() - 1 ) {
			pos = mCellDataList.size() - 1;
		}
		
		// With an empty list the clamp above yields -1, which this lifts to 0.
		pos = pos >= 0 ? pos:0;
		
		return pos;
	}
}
