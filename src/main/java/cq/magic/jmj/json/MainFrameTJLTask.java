/*
 * Posts a channel click-count record in the background. doInBackground sends city and type as form
 * pairs to AppConstants.addImfor through postQuery.postData and returns its String result, or null
 * if anything throws. onPostExecute ignores that result, so the caller learns nothing of success
 * or failure. The values come from the constructor, not from execute().
 */
package cq.magic.jmj.json;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainFrameTJLTask extends AsyncTask<String, String, String> {
	
	Context mconn;
	String city;
	String type;
	
	public MainFrameTJLTask(Context conn, String city, String type){
		mconn = conn;
		this.city = city;
		this.type = type;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
	}
	
	@Override
    protected String doInBackground(String... params) {
		
		String getMessageData = null;
		
		try {
			
			List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
			
			paramsValue.add(new BasicNameValuePair("city", city));
			paramsValue.add(new BasicNameValuePair("type", type));
			// The field is read at run time, so an endpoint reassigned before the task starts is
			// the one used.
			getMessageData = postQuery.postData(paramsValue, AppConstants.addImfor);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when postData threw, because the exception is only printed.
		return getMessageData;
	}
	
	@Override
    protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
    }
	
}
