/*
 * Loads one image per task. doInBackground reads the URL from the view's tag, downloads it into a
 * file under MapApplication.getFilePath() plus folder() when that file is missing, and decodes the
 * file. onPostExecute then sets the bitmap on the same view. Subclasses change only folder(), so
 * every variant shares this path.
 */
package cq.magic.jmj.intent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Shows the image whose URL is the ImageView's tag: from its cached file in the project images
 * folder, downloaded there first when absent. The floor-plan and news tasks give their folder.
 */
public class CanvasImageTaskXm extends AsyncTask<ImageView, Void, Bitmap> {

	/**
	 * Kept from doInBackground because onPostExecute receives only the bitmap and needs to know
	 * which view to fill.
	 */
	private ImageView imageView;

	protected String folder() {
		return "/xiangmu/";
	}

	@Override
	protected Bitmap doInBackground(ImageView... views) {
		imageView = views[0];
		String url = (String) imageView.getTag();
		try {
			File dir = new File(MapApplication.getFilePath() + folder());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The cache name is the text after the last slash, so "a/b/x.jpg" and "c/x.jpg" share
			// the one file x.jpg.
			File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
			if (!file.exists()) {
				HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
				// Returning before the output stream opens means a non-200 answer leaves no file
				// behind.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				InputStream in = response.getEntity().getContent();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int read;
				try {
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} catch (IOException e) {
					// a broken download leaves no file, so the next visit fetches it again
					file.delete();
					throw e;
				} finally {
					in.close();
					out.close();
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// A null tag or any I/O failure ends here as null, which onPostExecute ignores, so the
			// view keeps its old image.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
