/*
 * Stand-in for xUtils 2.x ViewUtils: sets the @ContentView layout, fills @ViewInject fields and binds
 * @OnClick / @OnItemClick methods by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Fills the annotated fields and methods of handler (a fragment, a view holder...) from the views
	 * under root.
	 */
	public static void inject(final Object handler, View root) {
		// Only @ViewInject fields and @OnClick or @OnItemClick methods are wired in this stub;
		// xUtils 2.x also fills @ResInject resource fields and binds its other event annotations,
		// such as @OnLongClick.
		Class<?> type = handler.getClass();
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject != null) {
				field.setAccessible(true);
				try {
					field.set(handler, root.findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (final Method method : type.getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(method, handler, v);
							}
						});
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				for (int id : onItemClick.value()) {
					AdapterView<?> view = (AdapterView<?>) root.findViewById(id);
					if (view != null) {
						view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
								invoke(method, handler, parent, v, position, rowId);
							}
						});
					}
				}
			}
		}
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
