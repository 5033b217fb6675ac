/*
 * Shows a centered toast built from a custom layout, with text from a string or a string resource.
 * Both overloads share one static Toast, so each call swaps the view and duration of that one
 * toast rather than stacking new ones. A null context makes either call do nothing.
 */
package com.pelrania.example.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.simingtang.R;

public class ToastShow {
	private static Toast mToast = null;
	public static void showToast(Context context, String toast,int duration){  
        if (context != null) {  
            View mRoot = LayoutInflater.from(context).inflate(  
                    R.layout.toast_show_layout, null);  
            TextView text =(TextView)mRoot.findViewById(R.id.toast_show_txt);  
            text.setText(toast);  
              
            // Created only once; later calls keep using the toast built with the context passed on
            // that first call.
            if(mToast == null) {  
                mToast = new Toast (context);  
            }  
              
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(duration);  
            mToast.setView(mRoot);  
            mToast.show();
        }  
    }  

	public static void showToast(Context context, int str,int duration){  
		if (context != null) {  
			View mRoot = LayoutInflater.from(context).inflate(  
					R.layout.toast_show_layout, null);  
			TextView text =(TextView)mRoot.findViewById(R.id.toast_show_txt);  
			text.setText(str);  

			if(mToast == null) {  

				mToast = new Toast (context);
			}

			mToast.setGravity(Gravity.CENTER, 0, 0);  
			mToast.setDuration(duration);  
			mToast.setView(mRoot);  
			mToast.show();  
		}  
	}  
}
