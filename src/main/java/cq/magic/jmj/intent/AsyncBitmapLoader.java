/*
 * Loads images for ImageViews by URL from three layers in turn: a map of soft references in
 * memory, then files in the shouye folder under MapApplication.getFilePath(), then a download on a
 * new thread. A hit in the first two layers is returned at once. Otherwise loadBitmap returns null
 * and the image arrives later through ImageCallBack, on the thread that built the Handler.
 * Successful downloads enter the map and are written to disk, where later calls find them. Files
 * are matched only by the text after the URL's last "/".
 */
package cq.magic.jmj.intent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cq.magic.jmj.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")
public class AsyncBitmapLoader {
  // Download threads write to this map while the main thread reads it.
  private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = null;
  Context context;
  public AsyncBitmapLoader(Context context) {
	    this.context=context;
	    imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
  }
  
  /**
   * Builds a Handler, so it must run on a thread with a Looper; a null return means "wait for the
   * callback".
   */
  public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) 
  {
	    //如果缓存过就会从缓存中取出图像
	      if (imageCache.containsKey(imageURL)) 
	      {
	      	//缓存的Bitmap
	      	SoftReference<Bitmap> reference = imageCache.get(imageURL);
	      	Bitmap bitmap1=reference.get();
	      	// If the soft reference was cleared, control skips the disk check, which sits in the
	      	// else branch, and goes straight to a new download.
	      	if(bitmap1!=null){
	      		return bitmap1;
	      	}
	      }else{
	    	  	String bitmapName=imageURL.substring(imageURL.lastIndexOf("/")+1);
		  		File f2=new File(MapApplication.getFilePath()+"/shouye/");
		  		if(!f2.exists()){
		  			f2.mkdirs();
		  		}
		    	File file=new File(MapApplication.getFilePath()+"/shouye/");//获取目录下的所有图片
		    	File[] files=file.listFiles();
		    	if(files!=null){
		    		int index=0;
				    for(;index<files.length;index++){
				    	if(bitmapName.equals(files[index].getName())){
				    		break;
				    	}
				    }
				    // The loop leaves index equal to files.length when no name matched, so a
				    // smaller index means the file is present.
				    if(index<files.length){
				    	// A disk hit is decoded but not put into imageCache, so each call decodes
				    	// the file again.
				    	return BitmapFactory.decodeFile(MapApplication.getFilePath()+"/shouye/"+bitmapName);
				    }
				}
	      }


      //缓存中没有图像,则从互联网获取图像
      final Handler handler = new Handler()
      {
          @Override
          public void handleMessage(Message msg)
          {
          	//回调对象
          	Bitmap bitmap = (Bitmap)msg.obj;
              // msg.obj is either the downloaded bitmap or the default image from the catch block.
              imageCallBack.imageLoad(imageView, bitmap);
          }
      };
      
      //开启一个线程获取图片资源
      new Thread()
      {
          public void run()
          {
              Bitmap bitmap = null;
              try {
					// getStreamFromURL returns null on any failure instead of throwing.
					InputStream bitmapIs = HttpUtils.getStreamFromURL(imageURL);
					bitmap = BitmapFactory.decodeStream(bitmapIs);
					if (bitmapIs != null) {
						bitmapIs.close();
					}
					// A failed download is neither cached nor saved, so the next call tries again.
					if (bitmap == null) {
						throw new IOException("no image from " + imageURL);
					}
					
	              	//增加到缓存
	                  imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
	                  // Sent before the disk write, so an IOException while saving cannot hold
	                  // back the image.
	                  Message message = handler.obtainMessage(0, bitmap);
	                  handler.sendMessage(message);
	                  
	                  File f2=new File(MapApplication.getFilePath()+"/shouye/");
	      		  		if(!f2.exists()){
	      		  			f2.mkdirs();
	      		  		}
					
	                   File f=new File(MapApplication.getFilePath()+"/shouye/"+imageURL.substring(imageURL.lastIndexOf("/")+1));
	                   if (!f.exists()) {//防止重新创建  
	                         f.createNewFile();  
	                       } 
	                   FileOutputStream fos = new FileOutputStream(f);  
	                   try {
	                	   // Always saved as JPEG at quality 100, whatever the source format,
	                	   // under the URL's last segment as name.
	                	   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//进行文件保存
	                   } finally {
	                	   fos.close();
	                   }
					
			} catch (OutOfMemoryError error) {
				// After an OutOfMemoryError nothing is sent, so that call's callback never fires.
				error.printStackTrace();
			}
              catch (Exception e) {
            	  // A load that failed before its answer was sent answers with the default image.
            	  if (bitmap == null) {
            		  // Falls back to the app's default image resource.
            		  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moren);
            		  handler.sendMessage(handler.obtainMessage(0, bitmap));
            	  }
            	  e.printStackTrace();
			}
              
          }
      }.start();
      
      return null; 
  }
  
  //回调接口
  public interface ImageCallBack
  {
      public void imageLoad(ImageView imageView, Bitmap bitmap);
  }
  
  //Http请求的工具类
  public static class HttpUtils
  {
      /**
       * Any exception, such as a malformed URL or an HTTP error status raised by getInputStream,
       * yields null.
       */
      public static InputStream getStreamFromURL(String imageURL) 
      {
          InputStream in = null;
          try {
              URL url = new URL(imageURL);
              HttpURLConnection connection = (HttpURLConnection)url.openConnection();
              in = connection.getInputStream();
          } catch (Exception e) {
          }
          return in;
      }
  }
}
