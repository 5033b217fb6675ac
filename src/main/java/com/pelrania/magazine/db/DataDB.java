/*
 * Reads and writes the app's local SQLite tables through a DatabaseHelper: chat messages in
 * chatTable, cart rows in trolley, saved items in sc and vote ids in user. Each method gets its
 * own readable or writable SQLiteDatabase from the helper, and every method except getTrolleys
 * closes it before returning. Cart rows are matched by productId and saved items by dataId. Both
 * chat readers put one fixed greeting entry, not stored in any table, ahead of the stored
 * messages.
 */
package com.pelrania.magazine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dodola.model.TrolleyBean;
import com.pelrania.magazine.xmlbean.CollectionBean;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.renmelio.demo.ChatMsgEntity;

import java.util.ArrayList;

public class DataDB {
	private DatabaseHelper db;
	public DataDB(Context context){
		db = new DatabaseHelper(context);
	}
	
	public ArrayList<MenuBean> selectVideo(){
		ArrayList<MenuBean> arrayList=new ArrayList<MenuBean>(); 
		SQLiteDatabase sql=db.getReadableDatabase();
		Cursor cursor = sql.query("menuTable", null, null, null, null, null, null);
		while(cursor.moveToNext()){
		}
		cursor.close();
		sql.close();
		return arrayList;
	}
	
	
	/**
	 * Returns the fixed greeting entry followed by the chat rows of one window, which is counted
	 * back from the end of the table in steps of 20 per offset.
	 */
	public ArrayList<ChatMsgEntity> getLimitChatMsg(int offset){

    			ArrayList<ChatMsgEntity> arrayList=new ArrayList<ChatMsgEntity>(); 

    			ChatMsgEntity entitykf = new ChatMsgEntity();
    			entitykf.setDate("2013-08-21 15:12:10");
    			entitykf.setName("客服");
    			entitykf.setMsgType(true);
    			entitykf.setText("欢迎您和客服小秘书联系。如果您在使用中有任何建议或问题，记得给我们发信反馈哦！留下您的手机号，QQ或邮箱等联系方式，将方便我们更加及时地回复您，或者跟我们的客服人员在线交流！");
    			arrayList.add(entitykf);
    		
    			SQLiteDatabase sql=db.getReadableDatabase();  
    			String sql1="select * from chatTable";
    			Cursor cursor = sql.rawQuery(sql1, null);
       
    			// The row count alone decides the window. With 50 rows, offset 1 gives lastoffset
    			// 30 and "limit 30,50", the last 20 rows. Offset 3 gives -10 and "limit 0,50", all
    			// rows. With 20 rows or fewer, every row is read.
    			int count = cursor.getCount();
    			cursor.close();
    			int pagenum =20;      
    			int offsetx = offset*pagenum;
    			if(count > pagenum){
    				int lastoffset = count - offsetx;
    				if(lastoffset > 0){
    					sql1="select * from chatTable limit "+ lastoffset+","+count;
    				}else{
    					sql1="select * from chatTable limit 0,"+ count;
    				}
    				
    			}else{
    				sql1="select * from chatTable";
    			}
    			
    		
    			// The same database handle is reused for the second query after the counting
    			// cursor has been closed.
    			cursor = sql.rawQuery(sql1, null);  
    			while(cursor.moveToNext()){
    				ChatMsgEntity entity = new ChatMsgEntity();
    				entity.setDate(cursor.getString(cursor.getColumnIndex("sendtime")));

    				String send =cursor.getString(cursor.getColumnIndex("send")); 
    				// A send value of "1" marks the user's own message, shown as 我 with msgType
    				// false. Any other value is the service side, with msgType true.
    				if(send.equals("1")){
    					entity.setName("我"); 
            			 entity.setMsgType(false);
    				}else{
    					entity.setName("客服");
    					entity.setMsgType(true);  
    				}
    				String contString =cursor.getString(cursor.getColumnIndex("contString")); 
    				entity.setText(contString);
    				
    				arrayList.add(entity);

    			}
    			cursor.close();
    			sql.close();
    			return arrayList;
    		}
	
	
	
	/**
	 * Uses the same mapping as the paged reader, but returns every chatTable row after the
	 * greeting.
	 */
	public ArrayList<ChatMsgEntity> getAllChatMsg(){
		ArrayList<ChatMsgEntity> arrayList=new ArrayList<ChatMsgEntity>(); 
		ChatMsgEntity entitykf = new ChatMsgEntity();
		entitykf.setDate("2013-08-21 15:12:10");
		entitykf.setName("客服");
		entitykf.setMsgType(true);
		entitykf.setText("欢迎您和客服小秘书联系。如果您在使用中有任何建议或问题，记得给我们发信反馈哦！留下您的手机号，QQ或邮箱等联系方式，将方便我们更加及时地回复您，或者跟我们的客服人员在线交流！");
		arrayList.add(entitykf);
		SQLiteDatabase sql=db.getReadableDatabase();  
		Cursor cursor = sql.query("chatTable", null, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(cursor.getString(cursor.getColumnIndex("sendtime")));

			String send =cursor.getString(cursor.getColumnIndex("send")); 
			if(send.equals("1")){
				entity.setName("我"); 
    			 entity.setMsgType(false);
			}else{
				entity.setName("客服");
				entity.setMsgType(true);  
			}
			String contString =cursor.getString(cursor.getColumnIndex("contString")); 
			entity.setText(contString);
			
			arrayList.add(entity);

		}
		cursor.close();
		sql.close();
		return arrayList;
	}
	
	
	
	public void insertChatMsg(ChatMsgEntity entity){
		// msgType is stored inverted in send: true becomes "0" and false becomes "1", which the
		// readers map back.
		String send ="0";
		if(entity.getMsgType()){
			send = "0";
		}else{
			send = "1";
		}
		
		SQLiteDatabase sql=db.getWritableDatabase();   
		String insertSql="insert into  chatTable(contString,send,sendtime) values(?,?,?)";  
		sql.execSQL(insertSql, new Object[]{entity.getText(), send, entity.getDate()});
		sql.close();
	}
	
	/**
	 * 插入一个购物车商品
	 * @param tBean
	 */
	public long insertOrder(TrolleyBean tBean){
		// Inserts unconditionally, storing dataListId in the dataId column. Returns the new row
		// id, or -1 if the insert fails.
		SQLiteDatabase sd=db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("productId", tBean.productId);
		values.put("dataId", tBean.dataListId);
		values.put("imageurl", tBean.imageurl);
		values.put("title", tBean.title);
		values.put("subtitle", tBean.subtitle);
		values.put("num", tBean.num);
		values.put("price", tBean.price);
		values.put("vipId", tBean.vipId);
		values.put("selectNum", tBean.selectNum);
		values.put("postPrice", tBean.postPrice);
		long id = sd.insert("trolley", null, values);
		
		sd.close();
		return id;
	}
	
	/**
	 * 插入或更新购物车商品
	 * @param tBean
	 */
	public long insertOrUpdateTrolley(TrolleyBean tBean){
		long l = 0;
		SQLiteDatabase sd=db.getWritableDatabase();
		//先去数据库中查询有没该商品id
		Cursor cursor = sd.query("trolley", null, "productId = ?", new String[]{tBean.productId}, null, null, null);
		// Both the lookup and the update match on productId alone, not on vipId.
		int count = cursor.getCount();
		if(count > 0){//大于0表示数据库有此商品,该商品数量加1
			cursor.moveToFirst();
			// The stored selectNum grows by one and tBean.selectNum is ignored. Here l holds the
			// number of rows updated, while the insert branch returns a row id, so both branches
			// yield a positive value on success.
			int num = Integer.parseInt(cursor.getString(cursor.getColumnIndex("selectNum")));
			ContentValues values = new ContentValues();
			values.put("selectNum", String.valueOf(num+1));
			int id = sd.update("trolley", values, "productId = ?", new String[]{tBean.productId});
			sd.close();
			l = id;
		}else{//不在数据库里去，就添加一个该商品
			ContentValues values = new ContentValues();
			values.put("productId", tBean.productId);
			values.put("dataId", tBean.dataListId);
			values.put("imageurl", tBean.imageurl);
			values.put("title", tBean.title);
			values.put("subtitle", tBean.subtitle);
			values.put("num", tBean.num);
			values.put("price", tBean.price);
			values.put("vipId", tBean.vipId);
			values.put("selectNum", tBean.selectNum);
			values.put("postPrice", tBean.postPrice);
			long id = sd.insert("trolley", null, values);
			
			sd.close();
			l = id;
		}
		return l;
	}
	
	/**
	 * 向数据库插入footer中收藏的内容
	 */
	public long insertSC(ContentBean cBean, String clickType){
		// Adds a saved item, with the ContentBean id as dataId and clickType as type. No duplicate
		// check is made here; getSCfromDateid is the lookup for that.
		SQLiteDatabase sd = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("dataId", cBean.id);
		values.put("imageurl", cBean.titleimgurl);
		values.put("title", cBean.title);
		values.put("subtitle", cBean.subtitle);
		values.put("type", clickType);
		long id = sd.insert("sc", null, values);
		sd.close();
		return id;
	}
	/**
	 * 获取点击footer收藏的内容
	 * @param offset
	 */
	public ArrayList<CollectionBean> getSCcontents(int offset){

		// Paging works as in getLimitChatMsg, with 20 rows per offset counted back from the end of
		// sc, but no greeting entry is added.
		ArrayList<CollectionBean> arrayList=new ArrayList<CollectionBean>(); 

		SQLiteDatabase sql=db.getReadableDatabase();  
		String se="select * from sc";
		Cursor cursor = sql.rawQuery(se, null);

		int count = cursor.getCount();
		cursor.close();
		int pagenum =20;      
		int offsetx = offset*pagenum;
		if(count > pagenum){
			int lastoffset = count - offsetx;
			if(lastoffset > 0){
				se="select * from sc limit "+ lastoffset+","+count;
			}else{
				se="select * from sc limit 0,"+ count;
			}

		}else{
			se="select * from sc";
		}

		cursor = sql.rawQuery(se, null);  
		while(cursor.moveToNext()){
			CollectionBean entity = new CollectionBean();
			entity.id = cursor.getString(cursor.getColumnIndex("dataId"));
			entity.titleimgurl = cursor.getString(cursor.getColumnIndex("imageurl"));
			entity.title =cursor.getString(cursor.getColumnIndex("title")); 
			entity.subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
			entity.clickType = cursor.getString(cursor.getColumnIndex("type"));
			arrayList.add(entity);

		}
		cursor.close();
		sql.close();
		return arrayList;
	}
	
	/**
	 * 根据内容id去数据库查是否已存在
	 * @param dataid
	 */
	public int getSCfromDateid(String dataid){
		SQLiteDatabase sql=db.getReadableDatabase(); 
		Cursor cursor = sql.query("sc", null, "dataId = ?", new String[]{dataid}, null, null, null);
		// The count of saved rows with this dataId, so 0 means the item is not saved.
		int i = cursor.getCount();

		cursor.close();
		sql.close();
		return i;
	}
	
	
	/**
	 * 删除购物车产品id
	 * @param productId
	 */
	public int deleteTrolley(String productId){
		SQLiteDatabase sd=db.getWritableDatabase();
		// Returns the number of rows deleted; the cart adapter removes its row only when this is
		// above 0.
		int id = sd.delete("trolley", "productId = ?", new String[]{productId});
		sd.close();
		return id;
	}
	
	/**
	 * 根据用户id获取购物车列表
	 * @param vipId
	 */
	public ArrayList<TrolleyBean> getTrolleys(String vipId){
		ArrayList<TrolleyBean> list = new ArrayList<TrolleyBean>();
		SQLiteDatabase sd=db.getReadableDatabase();
		// Every column comes back as a string, and vipId selects whose cart rows are returned.
		Cursor cursor = sd.query("trolley", null, "vipId = ?", new String[]{vipId}, null, null, null);
		if(cursor != null){
			while (cursor.moveToNext()) {
				TrolleyBean bean = new TrolleyBean();
				bean.productId = cursor.getString(cursor.getColumnIndex("productId"));
				bean.dataListId = cursor.getString(cursor.getColumnIndex("dataId"));
				bean.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
				bean.title = cursor.getString(cursor.getColumnIndex("title"));
				bean.subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
				bean.num = cursor.getString(cursor.getColumnIndex("num"));
				bean.price = cursor.getString(cursor.getColumnIndex("price"));
				bean.vipId = cursor.getString(cursor.getColumnIndex("vipId"));
				bean.selectNum = cursor.getString(cursor.getColumnIndex("selectNum"));
				bean.postPrice = cursor.getString(cursor.getColumnIndex("postPrice"));
				list.add(bean);
			}
			cursor.close();
			return list;
		}
		// null is returned only when the query yields no cursor; an empty cart gives an empty
		// list.
		return null;
	}
	/**
	 * 删除已收藏的内容
	 * @param dataid
	 */
	public int deleteSC(String dataid){
		SQLiteDatabase sd=db.getWritableDatabase();
		// Removes every saved row with this dataId and returns how many were removed.
		int id = sd.delete("sc", "dataId = ?", new String[]{dataid});
		sd.close();
		return id;
	}
	
	/**
	 * 根据productId更新选购数量
	 */
	public int updateTrolley(String productId, String num){
		SQLiteDatabase sd=db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Overwrites selectNum on every row with this productId and returns the number of rows
		// changed.
		values.put("selectNum", num);
		int id = sd.update("trolley", values, "productId = ?", new String[]{productId});
		sd.close();
		return id;
	}
	
	/**
	 * 把投票的wtid插入数据
	 * @param wtid
	 */
	public void insertTouPiao(String wtid){
		SQLiteDatabase sql=db.getWritableDatabase();
		// Records a vote id; the same wtid can be inserted more than once.
		String insertSql="insert into  user(wtid) values(?)";
		sql.execSQL(insertSql, new Object[]{wtid});
		sql.close();
	}
	
	/**
	 * 判断数据库是否存在某wtid用户
	 * @param wtid
	 */
	public boolean istoupiao(String wtid){
		// Only the wtid column is fetched. A null wtid drops the where clause, so the result is
		// true whenever the user table has any row. moveToFirst is false on an empty result, so
		// the flag tells whether any row matched.
		String[] strs = {"wtid"};
		SQLiteDatabase sql=db.getReadableDatabase();
		Cursor cursor = sql.query("user", strs, wtid == null ? null : "wtid = ?",
				wtid == null ? null : new String[]{wtid}, null, null, null);
		
		//判断结果是否为空，
		boolean flag = cursor.moveToFirst();
		
		cursor.close();
		sql.close();
		return flag;
	}
}
