/*
 * Keeps internet reachability in the static isconnected flag, shared by all instances. check
 * starts a watcher thread, which runs an HTTP GET in a second thread and polls every 100 ms for up
 * to 5 seconds. The result sets isconnected and shows or removes an alert through MainARActivity.
 * isOnline sets the same flag from the active network state alone.
 */
package com.zenrerix.bratatec.mainClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenrerix.bratatec.activity.MainARActivity;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConnectionDetector {

    public Context _context;
    private Thread t;
    /**
     * Set by the request thread and cleared when the wait ends, so a probe from any instance
     * blocks new ones.
     */
    static public volatile boolean started=false;
    static public volatile boolean isconnected=true;
    public ConnectionDetector(Context context){
        this._context = context;
    }
    
    public boolean isConnectedtointernet(){
    	return isconnected;
    }
    
    // Probes the internet with a request and waits up to 5 seconds for an answer
    public void check(){
    	Log.v("check","check start");
    	// t is never cleared, so each instance starts at most one probe.
    	if(!started && t==null){
	    	Log.v("check","check start in if");
    		t =  new Thread() {
	    		
	    		// Written by the request thread and read by the watcher, hence volatile.
	    		private volatile boolean responded = false;

			    public void run() {
			    	Thread t2 = new Thread() {
			        	
			            public void run() {
			        		started=true;
				            	HttpGet requestForTest = new HttpGet("http://google.com");
				            	DefaultHttpClient client = new DefaultHttpClient();
				            	try {
				            		client.execute(requestForTest);
				            		responded=true;
				            	} catch (Exception e) {
				            		String s = "";
				            		String msg = ""+s;
				            	} finally {
				            		client.getConnectionManager().shutdown();
				            	}
			            }
			    	};
			        t2.start();
					
					int waited=0;
			        try {
			        	// With no reply, waited reaches 5000 after 50 sleeps of 100 ms, ending the
			        	// loop after about 5 seconds.
			        	while(!responded &&waited<1000*5){
							sleep(100);
				            if(!responded ) 
				            	waited+=100;
			        	}
			            
			        } catch (InterruptedException e) {
			        }finally{
			        	// The request thread is not stopped; a reply arriving later sets
			        	// responded, but the flag and alert decided here stay.
			        	started=false;
	                    if(!responded ){
	                    	isconnected=false;
				            Log.v("check","Net is Ozma");
				            MainARActivity.setAlertmessage("عدم اتصال","لطفا اتصال به اینترنت را چک کنید.");
	                    }else{
				            Log.v("check","Net is OK");
				            MainARActivity.removeAlert();
	                    	isconnected=true;
	                    }
			        }
			    }
			};
			t.start();
    	}
    }

    public void isOnline(Context mContext) {
        ConnectivityManager cm =
            (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
     
        // getActiveNetworkInfo returns null when no network is active, which is treated as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
        	isconnected=true;
        }
        else{
	    	isconnected=false;
        }
    }
}
