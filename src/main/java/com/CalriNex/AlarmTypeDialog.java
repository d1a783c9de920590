/*
 * Shows a list of alarm exception types that the user can check or uncheck, and stores the choice
 * when the dialog closes. onCreate reads the access token and the previously saved selection from
 * SharedPreferencesUtils, binds the list to an empty model, then runs AsyncExceptionType to fetch
 * the types off the main thread. onPostExecute merges the saved check states into the fetched list
 * and refreshes the adapter. dismiss turns the checked items into a comma-separated type list and
 * writes both that list and the full model back to preferences.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SybeLia.ExceptionTypeListAdapter;
import com.EvvoNix.ExceptionTypeDAL;
import com.QuavaTia.ExcdeptionTypeModel;
import com.QuavaTia.ReturnExceptionTypeModel;
import com.RalveTra.Constant;
import com.RalveTra.ResolveData;
import com.RalveTra.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.evverix.ecar.R;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;
import java.util.concurrent.Executors;

public class AlarmTypeDialog extends Dialog {

	public interface DialogOnClick{
		void onDialogClick();
	}

	public void setOnClick(DialogOnClick onClick){
		mDialogOnClick=onClick;
	}

	private DialogOnClick mDialogOnClick;

	/**
	 * Kept for reading preferences, sending the confirm broadcast and showing the network-error
	 * toast.
	 */
	private Context context;
	private TextView confirmTv;
	private ExceptionTypeDAL exceptionTypeDAL;
	private ExcdeptionTypeModel excdeptionTypeModel;
	private Gson gson;
	private AsyncExceptionType asyncExceptionType;
	/**
	 * Model the list shows and dismiss saves; it starts empty and is replaced only when the fetch
	 * succeeds with State_0.
	 */
	private ReturnExceptionTypeModel returnExceptionTypeModel;
	/**
	 * Selection saved by an earlier dismiss, used only to restore IsCheck flags onto freshly
	 * fetched items.
	 */
	private ReturnExceptionTypeModel saveReturnExceptionTypeModel;
	private ListView exceptiontype_ListView;
	private ExceptionTypeListAdapter exceptionTypeListAdapter;
    
    public AlarmTypeDialog(Context context) {
	    super(context);
	    this.context=context;
	    }
    

    public AlarmTypeDialog(Context context, int theme) {
	    super(context, theme);
	    this.context = context;
    }
    
    protected AlarmTypeDialog(Context context, boolean cancelable,
    		DialogInterface.OnCancelListener cancelListener) {
	    super(context, cancelable, cancelListener);
	    this.context=context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_alarm_type);
	    setCanceledOnTouchOutside(true);
	    exceptiontype_ListView=findViewById(R.id.alarm_listview);
	    excdeptionTypeModel=new ExcdeptionTypeModel();
	    // Used only by dismiss to serialise the model; java.sql.Date values go through
	    // SQLDateSerializer.
	    gson=new GsonBuilder()
		.registerTypeAdapter(Date.class, new SQLDateSerializer())
		.setDateFormat(DateFormat.LONG).create();
	    
	    excdeptionTypeModel.Token=SharedPreferencesUtils.getAccessToken(context);
	    exceptionTypeDAL=new ExceptionTypeDAL();
	    asyncExceptionType=new AsyncExceptionType();
	    returnExceptionTypeModel=new ReturnExceptionTypeModel();
	    String returnExceptionTypeJson=SharedPreferencesUtils.getReturnExceptionTypeModel(context);
	    saveReturnExceptionTypeModel = new ResolveData().returnReturnExceptionTypeModel(returnExceptionTypeJson);
	    // Builds the adapter on the still-empty model, so the list is empty until onPostExecute
	    // calls updateListView.
	    getView();
	    asyncExceptionType=new AsyncExceptionType();
	    // Runs the fetch on a new cached thread pool instead of AsyncTask's default serial
	    // executor.
	    asyncExceptionType.executeOnExecutor(Executors.newCachedThreadPool());
    }



    private void getView() {
	    confirmTv=findViewById(R.id.confirm_tv);
	    confirmTv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The broadcast goes out first, then dismiss persists the current selection.
			context.sendBroadcast(new Intent(Constant.INTENT_ACITON_DEVICE_AlARM_MESSAGE));
		    dismiss();
		    
		}
	    });
	    
	    exceptionTypeListAdapter =new ExceptionTypeListAdapter(context, returnExceptionTypeModel);
	    exceptiontype_ListView.setAdapter(exceptionTypeListAdapter);
    }

	class AsyncExceptionType extends AsyncTask<Integer, String, String>{

		@Override
		protected String doInBackground(Integer... params) {
			exceptionTypeDAL = new ExceptionTypeDAL();
			return exceptionTypeDAL.ExceptionType(excdeptionTypeModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				if (exceptionTypeDAL.returnState() == Constant.State_0) {
					returnExceptionTypeModel=exceptionTypeDAL.returnReturnExceptionTypeModel();
					try {
						// The very first completed fetch checks every type.
						if(SharedPreferencesUtils.getIsFirstSelectAlarmType(context)){
							for (int i = 0; i < returnExceptionTypeModel.Items.size(); i++) {
								returnExceptionTypeModel.Items.get(i).IsCheck = true;
							}
						}else{
							// Otherwise the saved IsCheck is copied onto each fetched item with
							// the same Type; fetched types absent from the saved list keep the
							// flag they arrived with.
							if(saveReturnExceptionTypeModel.Items.size()>0){
								for (int j = 0; j < saveReturnExceptionTypeModel.Items.size(); j++) {
									for (int i = 0; i < returnExceptionTypeModel.Items.size(); i++) {
										if(saveReturnExceptionTypeModel.Items.get(j).Type==returnExceptionTypeModel.Items.get(i).Type){
											returnExceptionTypeModel.Items.get(i).IsCheck = saveReturnExceptionTypeModel.Items.get(j).IsCheck;
										}
									}
								}
							}
						}
					}catch (Exception e){
						// Any failure while merging is only printed, and the adapter is still
						// refreshed with the fetched list.
						e.printStackTrace();
					}
					exceptionTypeListAdapter.updateListView(returnExceptionTypeModel);
				}else {
					Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				}
			}
			// Cleared on every outcome, including a network error, so the check-all branch can run
			// at most on the first completed fetch.
			SharedPreferencesUtils.saveIsFirstSelectAlarmType(context,false);
		}
	}

    public class SQLDateSerializer implements JsonSerializer<Date> {  
        @Override    
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {    
            // java.sql.Date.toString yields the yyyy-mm-dd form.
            return new JsonPrimitive(src.toString());  
        }
    } 
    
    
    
    /**
     * Joins the Type of every checked item with commas. For example, items of types 2, 5 and 7
     * with 2 and 7 checked give "2,7". With nothing checked it returns "-1".
     */
    private String getExclude(){
    	String exclude="";
    	boolean isChoose=false;
    	for (int i = 0; i <returnExceptionTypeModel.Items.size(); i++) {
    		if (returnExceptionTypeModel.Items.get(i).IsCheck) {
    			if ("".equals(exclude)) {
    				exclude=exclude+returnExceptionTypeModel.Items.get(i).Type;
				} else {
					exclude=exclude+","+ returnExceptionTypeModel.Items.get(i).Type;
				}
    			isChoose=true;
			}
		}
    	if (isChoose) {
    		return exclude;
		}else {
			return "-1";
		}
    }



	@Override
	public void dismiss() {
		// Saving happens after the window closes. The model JSON lets the next onCreate restore
		// the check states, and the joined string is stored separately.
		super.dismiss();
		String exclude=getExclude();

		String returnExceptionTypeJson=gson.toJson(returnExceptionTypeModel);
		SharedPreferencesUtils.saveReturnExceptionTypeModel(context,returnExceptionTypeJson);
		SharedPreferencesUtils.saveExclude(context, exclude);
	}
}
