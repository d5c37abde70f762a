/*
 * Wraps a platform Dialog that the constructor builds completely. It asks the subclass for a theme
 * through getDialogStyle(), where 0 means the static defaultStyle, and for its view through
 * createContentView(), then sizes that view and hides the soft keyboard. Both abstract methods run
 * inside the base constructor, so subclass field initializers have not run yet when they are
 * called. The public methods forward to the dialog, and the setters return this for chaining.
 */
package com.talsaro.xmweipay.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talsaro.xmweipay.R;

/**
 * 仿IOS样式的对话框
 * 
 * 
 */
public abstract class IosStyleDialog {

	private Dialog dialog;
	private Display display;
	protected Context context;
	/**
	 * Static, so changing it affects only dialogs constructed afterwards whose getDialogStyle()
	 * returns 0.
	 */
	public static int defaultStyle = R.style.dialog_ios_style;

	/**
	 * 创建Dialog
	 * 
	 * @param context
	 */
	public IosStyleDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		if (getDialogStyle() == 0) {
			dialog = new Dialog(context, defaultStyle);
		} else {
			dialog = new Dialog(context, getDialogStyle());
		}
		View contentView = createContentView();
		// Width is 80% of the display width, truncated: a 1080-pixel display gives 864; height
		// wraps the content.
		contentView.setLayoutParams(
				new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),
						FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(contentView, contentView.getLayoutParams());
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	protected abstract int getDialogStyle();

	/**
	 * 创建内容视图
	 * 
	 * @return
	 */
	protected abstract View createContentView();

	/**
	 * 设置对话框可取消
	 * 
	 * @param cancelable
	 * @return
	 */
	public IosStyleDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * 弹出
	 * 
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * 隐藏
	 * 
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 是否显示
	 * 
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * 设置对话框消失的监听事件
	 * 
	 * @param onDismissListener
	 * @return
	 */
	public IosStyleDialog setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		dialog.setOnDismissListener(onDismissListener);
		return this;
	}


}
