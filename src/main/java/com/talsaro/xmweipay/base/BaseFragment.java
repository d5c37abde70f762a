package com.talsaro.xmweipay.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.util.CommonUtil;

import java.lang.reflect.Field;

/**
 * Fragment基类
 * 
 * 
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Fragment内容View
	 */
	protected View contentView;
	/**
	 * 当前Fragment所依附的Activity
	 */
	protected WeiBaseAvtivity activity;

	Intent pendingIntent = null;

	@Override
	public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {
		// The host Activity must be a WeiBaseAvtivity, or the cast throws ClassCastException.
		activity = (WeiBaseAvtivity) getActivity();
		// Builds the view and runs init only once. Later calls reuse the cached view, so initData
		// does not run again.
		if (contentView == null) {
			contentView = createContentView(inflater, container,
					savedInstanceState);
			init();
		}
		// 缓存的contentView需要判断是否已经被加入到parent，
		// 如果已经加入parent, 则需要移除，不然会发生这个contentView已经有parent的错误。
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	/**
	 * 初始化
	 */
	protected void init() {
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) contentView.getParent()).removeView(contentView);
	}

	/**
	 * 创建contentView
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return created content view
	 */
	protected abstract View createContentView(LayoutInflater inflater,
											  ViewGroup container, Bundle savedInstanceState);

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored intent is delivered once, on the next onResume(), and then cleared so it is not
		// delivered twice.
		if (pendingIntent != null) {
			handleIntent(pendingIntent);
			pendingIntent = null;
		}

		//检测网络
		if (!CommonUtil.isNetworkAvailable(activity)) {
			Toast toast = Toast.makeText(activity, R.string.no_network,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void handleIntent(Intent intent) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射将Fragment的内部字段mChildFragmentManager置空
		try {
			// Looks up the field "mChildFragmentManager" by name on Fragment. If that field is missing,
			// NoSuchFieldException becomes a RuntimeException and crashes the caller.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
