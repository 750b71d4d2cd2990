/*
 * Wraps activity navigation, service start and stop, soft-keyboard control and deep copying. The
 * startActivity and finishActivity overloads fill in defaults (no finish,
 * ActivityAnimType.DEFAULT) and check their inputs. They then launch or finish and apply a
 * transition that the private jumpActivityAnim or finishActivityAnim picks from the anim type. Bad
 * input is logged and the call returns silently. cloneObject copies any List element by element,
 * recursing per element, and copies anything else by a Java serialization round trip, returning
 * the source itself if that fails.
 */
package com.veldanex.captain.common.app;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.veldanex.captain.R;
import com.veldanex.captain.exception.MException;
import com.zalsara.lbase.util.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** 
 * App工具类，包括activity启动停止动画、Service开启结束，
 * 软键盘的开启和关闭，序列化深度复制
 *    
 */
public class AppUtil {

	private static final String tag = AppUtil.class.getSimpleName();

	/**
	 * 启动activity，没有返回值
	 */
	public static void startActivity(Context context, Intent intent) {
		startActivity(context, intent, false, ActivityAnimType.DEFAULT);
	}

	/**
	 * 启动activity，没有返回值，并且设置跳转动画
	 * 
	 * @param jumpAnimType
	 *            @see ActivityAnimType
	 */
	public static void startActivity(Context context, Intent intent,
			int jumpAnimType) {
		startActivity(context, intent, false, jumpAnimType);
	}

	/**
	 * 启动activity，没有返回值，并且设置是否打开一个新的页面
	 * 
	 * @param isFinish
	 *            为true时，打开新的页面时将关闭前一个页面
	 */
	public static void startActivity(Context context, Intent intent,
			boolean isFinish) {
		startActivity(context, intent, isFinish, ActivityAnimType.DEFAULT);
	}

	/**
	 * 启动activity，没有返回值，并且设置是否打开一个新的页面，同时设置跳转动画
	 * 
	 * @param isFinish
	 *            为true时，打开新的页面时将关闭前一个页面
	 * @param jumpAnimType
	 *            @see ActivityAnimType
	 */
	public static void startActivity(Context context, Intent intent,
			boolean isFinish, int jumpAnimType) {
		// A null context or intent is logged and ignored rather than thrown.
		if (context == null || intent == null) {
			L.i(tag, "跳转Activity时，context或intent不能为空");
			return;
		}
		// The intent needs a target: either an explicit component or a non-empty action; an intent
		// carrying only data is rejected.
		if (intent.getComponent() == null
				&& TextUtils.isEmpty(intent.getAction())) {
			L.i(tag, "跳转Activity时，跳转目标不能为空");
			return;
		}
		// If the launch throws, for example when nothing matches the intent, the method returns
		// before finishing or animating, so the calling activity stays open.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			L.e("AppUtil", "startActivity error.", e);
			return;
		}
		// A non-Activity context, such as an application context, silently ignores isFinish.
		if (isFinish && context instanceof Activity) {
			((Activity) context).finish();
		}
		// The override is applied right after the launch so it affects this transition.
		jumpActivityAnim(context, jumpAnimType);
	}

	public static void startActivityForResult(Context context, Intent intent,
			int requestCode) {
		startActivityForResult(context, intent, requestCode,
				ActivityAnimType.DEFAULT);
	}

	/**
	 * 启动activity，有返回值
	 * 
	 * @param requestCode
	 *            请求的code，序列标识
	 * @param jumpAnimType
	 *            @see ActivityAnimType
	 */
	public static void startActivityForResult(Context context, Intent intent,
			int requestCode, int jumpAnimType) {
		if (context == null || intent == null) {
			L.i(tag, "跳转Activity时，context或intent不能为空");
			return;
		}
		// startActivityForResult exists only on Activity, so any other context is rejected.
		if (!(context instanceof Activity)) {
			L.i(tag, "跳转Activity并需要返回值时，context必须为Activity");
			return;
		}
		Activity activity = (Activity) context;
		ComponentName info = intent.getComponent();
		// Unlike startActivity, an action alone is not enough here; the intent must name an
		// explicit component. The launch is not wrapped in a try, so its exceptions reach the
		// caller.
		if (info == null) {
			L.i(tag, "跳转Activity时，跳转目标不能为空");
			return;
		}
		activity.startActivityForResult(intent, requestCode);
		jumpActivityAnim(context, jumpAnimType);
	}

	/**
	 * 关闭Activity
	 * 
	 * @param context
	 */
	public static void finishActivity(Context context) {
		finishActivity(context, ActivityAnimType.DEFAULT);
	}

	/**
	 * 销毁Activity，并弹出跳回的动画
	 * 
	 * @param jumpAnimType
	 *            跳转动画的类型
	 */
	public static void finishActivity(Context context, int jumpAnimType) {
		// Only an Activity can be finished; anything else is logged and ignored.
		if (context == null || !(context instanceof Activity)) {
			L.i(tag, "销毁Activity时，context不能为空或必须为Activity");
			return;
		}
		Activity activity = (Activity) context;
		activity.finish();
		// Called after finish() so the override sets the exit transition of this finish.
		finishActivityAnim(activity, jumpAnimType);
	}

	/**
	 * 设置Activity跳转动画
	 */
	private static void jumpActivityAnim(Context context, int jumpAnimType) {
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		// Non-Activity contexts get no transition, since overridePendingTransition belongs to
		// Activity.
		if (activity != null) {
			// Example: UP_GLIDE pairs the new screen's up-glide enter with the old screen's
			// up-glide exit; DEFAULT and any unknown value, such as 9, fall through to the default
			// pair.
			switch (jumpAnimType) {
			case ActivityAnimType.NONE:
				// Zero for both resources turns the transition off.
				activity.overridePendingTransition(0, 0);
				break;
			case ActivityAnimType.ALPHA:
				activity.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
				break;
			case ActivityAnimType.UP_GLIDE:
				activity.overridePendingTransition(
						R.anim.activity_new_enter_up_glide,
						R.anim.activity_old_exit_up_glide);
				break;
			case ActivityAnimType.SCALE:
				activity.overridePendingTransition(
						R.anim.activity_scale_new_open,
						R.anim.activity_scale_old_close);
				break;
			case ActivityAnimType.ALPHA_SLOW:
				activity.overridePendingTransition(R.anim.fade_in_slow,
						R.anim.fade_out_slow);
				break;
			default:
				activity.overridePendingTransition(
						R.anim.activity_new_enter_default,
						R.anim.activity_old_exit_default);
				break;
			}
		}
	}

	/**
	 * 设置Activity销毁动画
	 */
	private static void finishActivityAnim(Activity activity, int jumpAnimType) {
		// Mirrors jumpActivityAnim for going back: UP_GLIDE, SCALE and the default use the
		// old-enter and new-exit counterparts, while ALPHA and ALPHA_SLOW reuse the same fades in
		// both directions.
		switch (jumpAnimType) {
		case ActivityAnimType.NONE:
			activity.overridePendingTransition(0, 0);
			break;
		case ActivityAnimType.ALPHA:
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case ActivityAnimType.UP_GLIDE:
			activity.overridePendingTransition(
					R.anim.activity_old_enter_up_glide,
					R.anim.activity_new_exit_up_glide);
			break;
		case ActivityAnimType.SCALE:
			activity.overridePendingTransition(R.anim.activity_scale_old_open,
					R.anim.activity_scale_new_close);
			break;
		case ActivityAnimType.ALPHA_SLOW:
			activity.overridePendingTransition(R.anim.fade_in_slow,
					R.anim.fade_out_slow);
			break;
		default:
			activity.overridePendingTransition(
					R.anim.activity_old_enter_default,
					R.anim.activity_new_exit_default);
			break;
		}
	}

	public static void startService(Context context, Class<? extends Service> clazz) {
		// Explicit intent targeting the given Service class inside this context's package.
		Intent intent = new Intent(context, clazz);
		startService(context,intent);
	}
	
	public static void startService(Context context, Intent intent) {
		// Any Throwable from the platform is logged and swallowed, so the caller gets no signal
		// that the start failed.
		try {
			context.startService(intent);
		} catch (Throwable tr) {
			L.e(tag, "startService error.", tr);
		}
	}
	
	public static void stopService(Context context, Class<? extends Service> clazz) {
		Intent intent = new Intent(context, clazz);
		stopService(context,intent);
	}
	
	public static void stopService(Context context, Intent intent) {
		try {
			// As with startService, failures are only logged.
			context.stopService(intent);
		} catch (Throwable tr) {
			L.e(tag, "stopService error.", tr);
		}
	}
	
	/**
	 * 为该view开启软键盘
	 */
	public static void showSoftInput(Context context, View mInputText) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// The view is focused and reported as clicked before the show request so the keyboard
			// attaches to this view.
			mInputText.requestFocusFromTouch();
			inputMethodManager.viewClicked(mInputText);
			inputMethodManager.showSoftInput(mInputText, 0);
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	public static void hideSoftInput(Context context, View mInputText) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was explicitly forced open.
			inputMethodManager.hideSoftInputFromWindow(mInputText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 统一的 集合序列化的深复制 主要解决 arrayList和linkedList
	 * 
	 * @param source
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T cloneObject(final T source) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		Object result = null;

		// List按元素逐个深度复制
		if (source != null) {
			// LinkedList is tested first so it stays a LinkedList; every other List, whatever its
			// class, comes back as an ArrayList.
			if (source instanceof LinkedList) {
				try {
					return (T) cloneLinkedList((List) source);
				} catch (Exception e) {
					// If the element-wise copy throws, control falls through to serializing the
					// whole list.
					e.printStackTrace();
				}
			} else if (source instanceof List) {
				try {
					return (T) cloneArrayList((List) source);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 序列化
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// A null source skips the list branches; writing and reading null yields null.
			oos.writeObject(source);
			// 反序列化
			bais = new ByteArrayInputStream(baos.toByteArray());
			ois = new ObjectInputStream(bais);
			// Example: a Serializable object whose fields reference other objects comes back with
			// fresh copies of all of them, and references shared inside the graph stay shared in
			// the copy.
			result = ois.readObject();
		} catch (Exception e) {
			MException.printError(e);
			// A non-Serializable object makes writeObject throw, so the original reference is
			// returned uncopied and the caller cannot tell it got no copy.
			result = source;
		} finally {
			// Streams are closed in reverse order of opening; a failure while closing is only
			// logged.
			try {
				if (ois != null) {
					ois.close();
				}
				if (bais != null) {
					bais.close();
				}
				if (oos != null) {
					oos.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				MException.printError(e);
			}
		}
		return (T) result;
	}

	/**
	 * clone为ArrayList，并不会改变source 结果为深克隆
	 * 
	 * @param source
	 * @return
	 */
	private static List cloneArrayList(List source) {
		// The size is read once, and each element goes through cloneObject, so nested lists are
		// copied recursively and other elements by serialization.
		int len = source.size();
		List dest = new ArrayList();
		for (int i = 0; i < len; i++) {
			dest.add(cloneObject(source.get(i)));
		}
		return dest;
	}

	/**
	 * clone为LinkedList，并不会改变source 结果为深克隆
	 * 
	 * @param source
	 * @return
	 */
	private static List cloneLinkedList(List source) {
		int len = source.size();
		// Walks the source by index exactly like cloneArrayList; only the destination type
		// differs.
		List dest = new LinkedList();
		for (int i = 0; i < len; i++) {
			dest.add(cloneObject(source.get(i)));
		}
		return dest;
	}
}
