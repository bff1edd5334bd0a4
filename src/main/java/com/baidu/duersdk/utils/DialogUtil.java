/*
 * Builds a two-button alert dialog inside an Activity and shows it. The title or content view is
 * hidden when its text is empty, and a button keeps the label from the layout when no label is
 * passed. Each button calls the matching ClickCallBack method and then dismisses the dialog.
 * showSettingLocationDialog reuses this for a location prompt whose confirm button opens the
 * settings screen.
 */
package com.baidu.duersdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duersdk.R;

public class DialogUtil {

	public interface ClickCallBack {
		void okClick();

		void cancleClick();
	}

	public static void showAlertDialog(Activity context, final String title,
			String content, final String confirm_btn,
			final String cancel_button, final ClickCallBack ccb) {
		// A null Activity returns silently: nothing is built and no callback ever fires.
		if (context == null) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_style_01);
		dialog.setContentView(R.layout.ui_alert_dialog);
		if (dialog.isShowing()) {
			return;
		}
		TextView mTitle = (TextView) dialog.findViewById(R.id.alert_title);
		TextView mContent = (TextView) dialog.findViewById(R.id.alert_content);
		TextView mBtnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
		TextView mBtnConfirm = (TextView) dialog.findViewById(R.id.btn_confirm);
		if (mTitle != null) {
			if (TextUtils.isEmpty(title)) {
				mTitle.setVisibility(View.GONE);
			} else {
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText(title);
			}
		}

		if (mContent != null) {
			if (TextUtils.isEmpty(content)) {
				mContent.setVisibility(View.GONE);
			} else {
				mContent.setVisibility(View.VISIBLE);
				mContent.setText(content);
			}
		}

		if (mBtnConfirm != null) {
			if (!TextUtils.isEmpty(confirm_btn)) {
				mBtnConfirm.setText(confirm_btn);
			}

			mBtnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ccb must be non-null because it is called without a check. It runs before
					// the dialog is dismissed, so the dialog is still on screen while the callback
					// executes.
					ccb.okClick();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}

		if (mBtnCancel != null) {
			if (!TextUtils.isEmpty(cancel_button)) {
				mBtnCancel.setText(cancel_button);
			}

			mBtnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ccb.cancleClick();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}

		// Showing a dialog on a finishing Activity is skipped. Any exception from show() is
		// printed and swallowed, so the caller gets no signal that nothing appeared.
		if (!context.isFinishing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showSettingLocationDialog(final Context context) {

		String title = "打开定位开关";
		String content = "为了提供更好的服务，请允许度秘获取位置信息";
		String confirm_btn = "进入设置";
		String cancel_btn = "取消";
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		DialogUtil.showAlertDialog((Activity) context, title, content,
				confirm_btn, cancel_btn, new ClickCallBack() {

					@Override
					public void okClick() {
						AppUtil.startSettingActivity(context);

					}

					// Cancel does nothing beyond the dismissal that the button listener already
					// performs.
					@Override
					public void cancleClick() {

					}
				});
	}

}
