/*
 * Asks the server to recover a password for an entered email. The submit listener checks that the
 * field is not empty and then passes it through the inherited isEmail check. findPassword shows a
 * dialog, sends the address to the configured URL and maps reply codes to toasts: "0" means no
 * such user, "1" means success and reveals a hidden text view, and "2" or "3" mean failure.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class FindMyPasswordActivity extends BaseImageLoaderActivity{
	
	private EditText emailTxt;
	private Button submit;
	private TextView hide;
	
	/**
	 * Endpoint for password recovery, read once per instance.
	 */
	String url = PropertyUtil.getProperty("FINDMYPASSWORD_ZH_PWD");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_mypassword);
		this.init("找回密码");
		findViewById();
	}
	
	public void findViewById(){
		
		emailTxt = (EditText)findViewById(R.id.email_edi);
		submit = (Button)findViewById(R.id.submit);
		hide = (TextView)findViewById(R.id.hide_txt);
		submit.setOnClickListener(new SubMitListener());
	}
	
	private class SubMitListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String email = emailTxt.getText().toString();
			// The input is not trimmed, so a lone space skips this check and is judged by isEmail.
			if("".equals(email)){
				Toast.makeText(FindMyPasswordActivity.this, "邮箱不能为空！！", Toast.LENGTH_SHORT).show();
			}else{
				if (isEmail(email)) {
					findPassword(email);
				}else {
					Toast.makeText(FindMyPasswordActivity.this,"你输入的邮箱格式不正确！！", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	}
	
	public void findPassword(String email){
		// Shown here and dismissed in both callbacks, so every finished request hides it.
		mLoadingDialog.setText("正在处理中,请稍候.....");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("email", email);
		
		TwitterRestClient.get(url,params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				// A reply other than "0" to "3" only dismisses the dialog, with no message.
				mLoadingDialog.dismiss();
				if("0".equals(content)){
					Toast.makeText(FindMyPasswordActivity.this, "没有该用户,请先注册", Toast.LENGTH_SHORT).show();
				}else if("1".equals(content)){
					Toast.makeText(FindMyPasswordActivity.this, "找回成功", Toast.LENGTH_SHORT).show();
					// Revealed only on "1" and never hidden again while this screen lives.
					hide.setVisibility(View.VISIBLE);
				}else if("2".equals(content)){
					Toast.makeText(FindMyPasswordActivity.this, "找回失败", Toast.LENGTH_SHORT).show();
				}else if("3".equals(content)){
					Toast.makeText(FindMyPasswordActivity.this, "找回失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// A network failure closes the dialog without telling the user.
				mLoadingDialog.dismiss();
				super.onFailure(error);
			}
			
		});
	}

}
