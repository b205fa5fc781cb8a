/*
 * Wraps one form POST. The constructor pairs up the name and value arguments, and onPreExecute
 * shows the loading dialog on the main thread. doInBackground calls postQuery.postData, and
 * onPostExecute dismisses the dialog before passing the parsed answer to the subclass's onAnswer.
 * Like any AsyncTask, a task runs only once.
 */
package cq.magic.jmj.json;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cq.magic.jmj.intent.Loadingprogressdialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts name and value pairs to an address behind the loading dialog and hands the answer to
 * onAnswer; no answer shows 网络访问失败, an unreadable one the failure text.
 */
public abstract class PostTask extends AsyncTask<String, String, String> {
	protected final Activity mconn;
	private final String url;
	private final String failure;
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();
	private Loadingprogressdialog progressDialog = null;

	public PostTask(Activity context, String url, String failure, String... namesAndValues) {
		mconn = context;
		this.url = url;
		this.failure = failure;
		// Arguments are read as name, value, name, value; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
	}

	protected abstract void onAnswer(JSONObject json) throws Exception;

	@Override
	protected void onPreExecute() {
		progressDialog = Loadingprogressdialog.createDialog(mconn);
		// Back dismisses only the dialog; the request still completes and onAnswer still runs.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... values) {
		try {
			return postQuery.postData(params, url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		if (result == null) {
			Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			onAnswer(new JSONObject(result));
		} catch (Exception e) {
			// Exceptions thrown by onAnswer land here too. A subclass can therefore read keys that
			// may be missing, and a missing key ends in the failure toast.
			e.printStackTrace();
			Toast.makeText(mconn, failure, Toast.LENGTH_SHORT).show();
		}
	}
}
