/*
 * Bottom-anchored, full-width dialog with save and cancel buttons for storing a remote image in
 * the camera folder of external storage. Callers set the URL and the allow flag before the user
 * taps save. If allowed, ZCoolHttpUtils downloads the image to a timestamped .jpg; a file whose
 * content is GIF is renamed to .gif, and the media scanner is told about the result. A failed
 * download posts message 100 to the inner handler, which repeats the download with a new name
 * while the retry counter allows. savePhotoToSDCard and renameFile are public helpers that write a
 * bitmap as PNG or rename a file in place.
 */
package com.milera.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.milera.community.R;
import com.milera.community.http.AjaxCallBack;
import com.milera.community.http.ZCoolHttpUtils;
import com.milera.community.utils.FileType;
import com.milera.community.utils.FileTypeJudge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogToSave extends Dialog {
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * save starts the download or refuses it; cacle only dismisses.
	 */
	private Button save,cacle;
	
	private View view;
    private ImageView imageView;
    private String url;
    /**
     * Defaults to false, so save shows the protection toast and downloads nothing unless
     * setIsAllow(true) ran first.
     */
    private boolean allow;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * builds the dialog, and retry messages run on that thread.
     */
    private MyHandler handler = new MyHandler();
    /**
     * Retry budget for failed downloads: it starts at 1 and retries while it is at most 5, which
     * gives five retries and six downloads in all. It lives on the dialog instance and is shared
     * by every save tap on it.
     */
    private int count_retry = 1;

	public DialogToSave(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dialog_save, null);
		// initView only uses the inflated view and the window, so calling it before or after
		// setContentView gives the same result.
		initView();
        setContentView(view);
	}

   	public DialogToSave(Context context){
   		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dialog_save, null);
		this.setContentView(view);
		
		initView();
	}
	
	public DialogToSave(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_save,null);
        this.setContentView(view);
        
        initView(); 
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);  
      
    } 
    
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
    
    /**
     * Read when save is tapped and again on each retry, so it must be set before the user can tap
     * save.
     */
    public void setImageUrl(String url) {
        this.url = url;
    }
    
    public void setIsAllow(boolean isAllow) {
        this.allow = isAllow;
    }
    
    private void initView() {

	    save = (Button) view.findViewById(R.id.save);
	    cacle = (Button) view.findViewById(R.id.cacle);
	    
	    save.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (allow) {
                    

                    ZCoolHttpUtils httpUtils = new ZCoolHttpUtils();
                    // A new ZCoolHttpUtils is made per tap, and the target name is the current
                    // time in milliseconds plus .jpg, so taps in different milliseconds write
                    // different files.
                    final String  fileName =System.currentTimeMillis()+".jpg";
                    // The callbacks below run after dismiss has already closed the dialog, so they
                    // reach the UI only through the stored context.
                    httpUtils.download(url, Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+fileName, new AjaxCallBack<File>(){
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(File t) {

                            try {
                                // FileTypeJudge inspects the saved file's content. An IOException
                                // from it leaves t as the .jpg, and the toast and scan still
                                // follow.
                                FileType fileType = FileTypeJudge.getType(t.getAbsolutePath());
                                Log.v("downloadimage", "fileType == "+FileTypeJudge.getType(t.getAbsolutePath()));
                                if (fileType == FileType.GIF) {
                                    Log.v("downloadimage", "downloadimage == GIF");

                                    String gifName = System.currentTimeMillis()+".gif";
                                    // The path already ends with a slash and renameFile adds
                                    // another; java.io.File collapses the doubled separator. The
                                    // gif takes a fresh timestamp, so <t>.jpg can become
                                    // <t+n>.gif.
                                    renameFile(Environment.getExternalStorageDirectory()+"/DCIM/Camera/", fileName, gifName);
                                    File gifFile = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera/", gifName);
                                    // renameFile ignores the result of renameTo, so the existence
                                    // of the new file is the check. If the rename did not happen,
                                    // t still names the .jpg and that file is scanned.
                                    if (gifFile.exists()) {
                                        t = gifFile;
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            Toast toast = Toast.makeText(context, "图片已保存到系统相册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI asks
                            // the media scanner to index it, so the image appears in the gallery.
                            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            final Uri uri = Uri.fromFile(t);
                            intent.setData(uri);
                            context.sendBroadcast(intent);

                        }

                        @Override
                        public void onFailure(Throwable t,int errorNo, String strMsg) {
                            Log.v("downloadimage", "strMsg == "+strMsg);
                            // Hands the retry to MyHandler instead of retrying inline; 100 is the
                            // only message code it acts on.
                            handler.sendEmptyMessage(100);

                        }

                    });
                    
                }else {
                    System.out.println("");
                    Toast toast = Toast.makeText(context, "该作品已加保护，无法保存。", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    
                }
                
                // Runs as soon as the download has started, not when it finishes, on both the
                // allowed and the refused path.
                dismiss();
                
                
            }
        });
	    
	    cacle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                dismiss();
                
                
            }
        });
	    
	    // lp is the window's own attribute object and is edited in place: bottom-centred and as
	    // wide as the display in pixels. onWindowAttributesChanged then notifies the dialog of the
	    // change.
	    Window window= getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	    lp.width=context.getResources().getDisplayMetrics().widthPixels;  
	    onWindowAttributesChanged(lp);
    
	}    
    
    
    /**
     * Returns the written file's path, or an empty string when storage is not mounted, the bitmap
     * is null or compression fails. For path /a/b and photoName x it writes /a/b/x.png, creating
     * missing directories first.
     */
    public String savePhotoToSDCard(Bitmap photoBitmap, String path,   
            String photoName) {   
        String photoFile = "";   
        if (checkSDCard()) {   
            File dir = new File(path);   
            if (!dir.exists()) {   
                dir.mkdirs();   
            }   
            File file = new File(path, photoName + ".png");   
            FileOutputStream fileOutputStream = null;   
            try {   
                fileOutputStream = new FileOutputStream(file);   
                if (photoBitmap != null) {   
                    // PNG is lossless, so the quality argument of 100 has no effect. When compress
                    // returns false, the toast, the scan and the returned path are all skipped.
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,   
                            fileOutputStream)) {   
                        fileOutputStream.flush();   
                        photoFile = file.toString();   
                        Toast toast = Toast.makeText(context, "图片已保存到系统相册", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        System.out.println(photoFile);
                        
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(photoFile)));
                        context.sendBroadcast(intent);
                    }   
                }   
            } catch (FileNotFoundException e) {   
                file.delete();   
                e.printStackTrace();   
            } catch (IOException e) {   
                file.delete();   
                e.printStackTrace();   
            } finally {   
                try {   
                    if (fileOutputStream != null) {
                        fileOutputStream.close();   
                    }
                } catch (IOException e) {   
                    e.printStackTrace();   
                }   
            }   
        }   
        return photoFile;   
    }
    
    /**
     * Renames path/oldname to path/newname only when the names differ, the old file exists and the
     * new name is free. Otherwise it prints a message or does nothing.
     */
    public void renameFile(String path, String oldname, String newname) {
        if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名

            File oldfile = new File(path + "/" + oldname);
            File newfile = new File(path + "/" + newname);
            if (oldfile.exists()) {// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
                if (newfile.exists())
                    System.out.println(newname + "已经存在！");
                else {
                    oldfile.renameTo(newfile);
                }
            }
        } else {
            System.out.println("新文件名和旧文件名相同...");
        }
    }
    
    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and fails the
     * check.
     */
    public boolean checkSDCard() {
        return android.os.Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED);  
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {  
                case 100:
                    // Each retry first bumps the counter. Failures at counts 1 through 5 each
                    // start a new download, and the failure that arrives at count 6 ends the
                    // chain.
                    if (count_retry<=5) {
                        count_retry++;

                        ZCoolHttpUtils httpUtils = new ZCoolHttpUtils();
                        // Repeats the save-button download with a new timestamped name. Its
                        // failure callback posts 100 again, which chains retries until the counter
                        // runs out.
                        final String  fileName =System.currentTimeMillis()+".jpg";
                        httpUtils.download(url, Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+fileName, new AjaxCallBack<File>(){
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(File t) {

                                try {
                                    FileType fileType = FileTypeJudge.getType(t.getAbsolutePath());
                                    Log.v("downloadimage", "fileType == "+FileTypeJudge.getType(t.getAbsolutePath()));
                                    if (fileType == FileType.GIF) {
                                        Log.v("downloadimage", "downloadimage == GIF");

                                        String gifName = System.currentTimeMillis()+".gif";
                                        renameFile(Environment.getExternalStorageDirectory()+"/DCIM/Camera/", fileName, gifName);
                                        File gifFile = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera/", gifName);
                                        if (gifFile.exists()) {
                                            t = gifFile;
                                        }
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Toast toast = Toast.makeText(context, "图片已保存到系统相册", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(t);
                                intent.setData(uri);
                                context.sendBroadcast(intent);

                            }

                            @Override
                            public void onFailure(Throwable t,int errorNo, String strMsg) {
                                Log.v("downloadimage", "strMsg == "+strMsg);
                                handler.sendEmptyMessage(100);

                            }

                        });
                    }
                    break;
            }
        }
    }
	
}
