/*
 * Builds the same tab strip and ten-per-page sub-item grid as TabHintDefaultAdapter, but passes
 * each icon string straight to ImageLoader as a URI instead of resolving it under a local unzip
 * directory. It keeps no page cache and no first-load flag, so every instantiatePageItem call
 * builds or fetches its page anew. Tab and page lookups clamp the tab index through
 * checkTabBoundOfList, and non-normal tab types reuse views from the tab's hint pages. Grid clicks
 * hide the item's red dot, and both grid and hint clicks are forwarded with their view to
 * onSubItemClick.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import android.content.Context;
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
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.listener.OnPageSubItemClickListener;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.NormalClickInfo;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.SubCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.view.TabHintBaseAdapter;

import java.util.List;

/**
 * 
 *	External Apply Using
 * 
 *	External Tab-Hint Adapter Configuration
 */
public abstract class TabHintSdkAdapter extends TabHintBaseAdapter implements View.OnClickListener, OnPageSubItemClickListener, OnHintItemClickListener{

	/**
	 * 子项全部数据
	 */
	private List<TabCellData> mCellDataList;
	
	/**
	 * 上下文对象
	 */
	private Context mContext;
	

	/**
	 * @param data
	 * @param context
	 */
	public TabHintSdkAdapter(Context context,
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
		
		// Clamps pos into range before get, so out-of-range positions show the first or last tab.
		pos = checkTabBoundOfList(pos);
		TabCellData data = mCellDataList.get(pos);

		try {
			tab_view = createTabView(data);
		} catch(Exception e) {
			e.printStackTrace();
			// If building the tab throws, a bare layout_cell_text view with nothing set on it is
			// used.
			tab_view = DuerSDKImpl.getRes().inflate(mContext, R.layout.layout_cell_text,null);
		}
		
		return tab_view;
	}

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
		
			try {
				// With no cache, a normal tab's grid is constructed on every call, while other
				// types return the hint page at pagePos.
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
				// Failures such as a page index past the hint pages yield an empty layout instead
				// of propagating.
				view_page = new LinearLayout(mContext);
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
			// Ceiling division by ten: 23 items give 3 pages, and an empty list gives (-1)/10+1 =
			// 1.
			resultPageCount =  (subItemlist.size() - 1) / 10 + 1;
		} catch (Exception e) {
			e.printStackTrace();
			resultPageCount = 1;
		}
		
		return resultPageCount;
	}

	@Override
	public void onTabCellStateChanged(int pos, View view, boolean selected) {
		try {
			String imagePath = "";
			if(selected) {
				
				// The selected state shows icon_select and the unselected state shows icon, both
				// used as given, so they must be URIs that ImageLoader can load.
				imagePath = mCellDataList.get(pos).getIcon_select();
				
				view.setSelected(true);
			} else {

				view.setSelected(false);
				
				imagePath = mCellDataList.get(pos).getIcon();

			}
			
			ImageView tabIcon = (ImageView)view.findViewById(R.id.icon);
				// A null path leaves the previous image in place.
				if (imagePath != null) {
					ImageLoader.getInstance().displayImage(imagePath, tabIcon);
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
			// With 23 items on page 2: start 20, end min(30, 23) = 23.
			int endPageSubIndex = Math.min(startSubIndex + 10, subItemlist.size());
			
			LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTools.dip2px(mContext, 140));
			pageLayout.setLayoutParams(pageParams);	
			pageLayout.setOrientation(LinearLayout.VERTICAL);
			pageLayout.setGravity(Gravity.TOP);
			
			// 两行
			if(endPageSubIndex - startSubIndex >= 5) {
				
				// Five or more items give a first row of five and a second row with the rest,
				// which is empty when there are exactly five.
				View line1View = createSingleLine(subItemlist,startSubIndex, startSubIndex + 5);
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
			String image_url = "";
			image_url = cellData.getIcon();
				// A null icon leaves the layout's default image.
				if (image_url != null) {
					ImageLoader.getInstance().displayImage(image_url, tabImage);
				}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		TextView tabTextView = (TextView)tabLayout.findViewById(R.id.text);
		tabTextView.setText(cellData.getName());
		
		// 红点是否显示
		if(cellData.isShouldShowRedDot() && 1 == cellData.getNotice()) {
			// The red dot shows only when the flag is set and notice equals 1.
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
		lineLayout.setLayoutParams(lineParam);
		
		for(int i = startIndex; i < endIndex; ++i) {
			
			// subItemIndex is the absolute list position, so page 1's first item carries 10.
			SubCellData itemData = (SubCellData) subItemlist.get(i);
			
			LinearLayout itemLayout = (LinearLayout) DuerSDKImpl.getRes().inflate(mContext, R.layout.tab_subitem_cell, null);
			
			// 给单个子项设置TAG信息
			NormalClickInfo clickInfo = new NormalClickInfo();
			clickInfo.tabIndex = itemData.getTabIndex();
			clickInfo.subItemIndex = i;
			itemLayout.setTag(clickInfo);
			
			// 点击子项
			itemLayout.setOnClickListener(this);
			
			// A fifth of the screen width per item lets five items fill a row.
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
			
			image_url = itemData.getIcon();
			try{
				// Icons load asynchronously on every page; a failure is only logged, and the item
				// keeps its layout icon.
				ImageLoader.getInstance().displayImage(image_url, icon);
			}catch(Exception e){
				e.printStackTrace();
			}

			itemLayout.setOnClickListener(this);
			lineLayout.addView(itemLayout);
		}
		return lineLayout;
	}
		
	@Override
	public void onClick(View v) {
		try{
			// Hides the red dot on screen before forwarding the click.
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
		 // Hint clicks are routed the same way as grid clicks.
		 onSubItemClick(item);
	}


	
	/**
	 * Tab数据列表边界检测
	 * @param pos
	 * @return
	 */
	private int checkTabBoundOfList (int pos) {
		
		// 首先检测是否合法获取
		if(pos < 0) {
			pos = 0;
		} else if ( pos >= mCellDataList.size() - 1 ) {
			// Positions at or past the last index map to it; an empty list gives -1, which the
			// next step lifts to 0.
			pos = mCellDataList.size() - 1;
		}
		
		pos = pos >= 0 ? pos:0;
		
		return pos;
	}
}
